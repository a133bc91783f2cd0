/*
 * Grid-cell form of StockViewHolder. The constructors size the cell and look up its views,
 * updateView fills them from the inherited mStock, and onItemViewClick decides what a tap does. A
 * transaction type, "B" by default, selects which prices getDisplayPriceArray returns and whether
 * taps are handled here or by the base class. Special tracking values, set only through the
 * six-argument constructor, add an extra tracked event on each tap.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

public class StockGridViewHolder extends StockViewHolder {

    public static int LAYOUT_ID = R.layout.gridviewitem_stock;

    /**
     * Sent as TX_TYPE and used to pick the prices; taps under "B" go to the base class's click
     * handling.
     */
    String mRequestVXType = "B";

    TextView stockNameTextView;

    TextView stockPriceTextView;

    ImageView stockImageView;

    TextView stockNetAreaTextView;

    TextView stockAreaTextView;

    TextView stockHosPriceTextView;

    TextView stockRentTextView;

    TextView dollarUnitTextView;

    TextView dollarHosUnitTextView;

    TextView premiumWaivedTextView, withPremiumTextView;

    TextView stockLeftLabelTextView;

    TextView stockCenterLabelTextView;

    LinearLayout priceLayout;

    LinearLayout hosPriceLayout;

    LinearLayout rentLayout;

    ImageView ivStockGrid360;

    ImageView ivPlayBtn;

    ImageView ivVRBtn;

    ImageView ivMatterportBtn;

    /**
     * The extra tap event fires only when all three of these are non-empty.
     */
    String mSpecialTrackingCategory;
    String mSpecialTrackingAction;
    String mSpecialTrackingLabel;

    public StockGridViewHolder(View v, Context context, String trackingCategory, String trackingAction) {
        super(v, context, trackingCategory, trackingAction);

        stockNameTextView = (TextView) v.findViewById(R.id.stockNameTextView);
        stockPriceTextView = (TextView) v.findViewById(R.id.stockPriceTextView);

        //Override listitem width
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        // The width is two fifths of the screen, divided before multiplying: a 1080 px screen
        // gives 216 * 2 = 432 px.
        lp.width = (AppUtils.screenWidth / 5) * 2;
        v.setLayoutParams(lp);

        stockImageView = (ImageView) v.findViewById(R.id.stockImageView);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) stockImageView.getLayoutParams();
        // The image height is 0.74 of that cell width: 0.74 * 432 = 319.68, cut to 319 px.
        lp2.height = (int) (0.74 * ((AppUtils.screenWidth / 5) * 2));
        stockImageView.setLayoutParams(lp2);
        stockNetAreaTextView = (TextView) v.findViewById(R.id.stockNetAreaTextView);
        stockAreaTextView = (TextView) v.findViewById(R.id.stockAreaTextView);
        stockPriceTextView = (TextView) v.findViewById(R.id.stockPriceTextView);
        stockHosPriceTextView = (TextView) v.findViewById(R.id.stockHosPriceTextView);
        stockRentTextView = (TextView) v.findViewById(R.id.stockRentTextView);
        dollarUnitTextView = (TextView) v.findViewById(R.id.dollarUnitTextView);
        dollarHosUnitTextView = (TextView) v.findViewById(R.id.dollarHosUnitTextView);
        premiumWaivedTextView = (TextView) v.findViewById(R.id.premiumWaivedTextView);
        withPremiumTextView = (TextView) v.findViewById(R.id.withPremiumTextView);
        stockLeftLabelTextView = (TextView) v.findViewById(R.id.stockLeftLabelTextView);
        stockCenterLabelTextView = (TextView) v.findViewById(R.id.stockCenterLabelTextView);
        priceLayout = (LinearLayout) v.findViewById(R.id.priceLayout);
        hosPriceLayout = (LinearLayout) v.findViewById(R.id.hosPriceLayout);
        rentLayout = (LinearLayout) v.findViewById(R.id.rentLayout);
        ivStockGrid360 = (ImageView) v.findViewById(R.id.ivStockGrid360);
        ivPlayBtn = (ImageView) v.findViewById(R.id.ivPlayBtn);
        ivVRBtn = (ImageView) v.findViewById(R.id.ivVRBtn);
        ivMatterportBtn = (ImageView) v.findViewById(R.id.ivPlayDeluxeBtn);
    }

    public StockGridViewHolder(View v, Context context, String type, String trackingCategory, String trackingAction) {
        this(v, context, trackingCategory, trackingAction);

        // Differs from the four-argument constructor only in the type; the tracking values still
        // go to the base class.
        mRequestVXType = type;
    }

    public StockGridViewHolder(View v, Context context, String type, String trackingCategory, String trackingAction, String specialTrackingLabel) {
        // The base class gets empty tracking strings. The given category and action go into the
        // special fields instead, which onItemViewClick uses together with the label.
        this(v, context, type, "", "");

        mSpecialTrackingCategory = trackingCategory;
        mSpecialTrackingAction = trackingAction;
        mSpecialTrackingLabel = specialTrackingLabel;
    }

    @Override
    protected void onItemViewClick(View v) {
        // The extra event carries the adapter position as its value, so it records where in the
        // grid the tap happened.
        if (!TextUtils.isEmpty(mSpecialTrackingCategory) && !TextUtils.isEmpty(mSpecialTrackingAction)
                && !TextUtils.isEmpty(mSpecialTrackingLabel))
            AppUtils.trackEventWithValue(mContext, mSpecialTrackingCategory, mSpecialTrackingAction, mSpecialTrackingLabel, getAdapterPosition());

        // For any type other than "B", a tap with a bound stock records the browse through
        // OnBrowse and addBrowsedEstate, then opens the detail screen with request code 301, so
        // the result comes back to the host. mContext must be an Activity here.
        if (!mRequestVXType.equals("B")) {
            if (mStock != null) {
                mStock.OnBrowse(mContext);
                AppUtils.addBrowsedEstate(mStock.getEstate_id(), mContext);
                ((Activity) mContext).startActivityForResult(
                        new Intent().setClass(mContext, StockDetailActivity_.class)
                                    .putExtra("TX_TYPE", mRequestVXType)
                                    .putExtra("STOCK_ID", mStock.getSerial_no())
                                    .putExtra("STOCK_NAME", mStock.getStock_name())
                                    .putExtra("ESTATE_NAME", mStock.getEstate_name()),
                        301);
            }
        } else super.onItemViewClick(v);
    }

    @Override
    public void updateView() {
        try {
            String lbl_construct_area_str = mContext.getResources().getString(R.string.lbl_construct_area);
            String lbl_actual_area_str = mContext.getResources().getString(R.string.lbl_actual_area);
            String lbl_area_unit_str = mContext.getResources().getString(R.string.lbl_area_unit);
            String lbl_rooms = mContext.getResources().getString(R.string.lbl_tv_rooms_unit);
            try {
                // A null or empty outlook path skips the request; otherwise the image is requested
                // at the cell width, two fifths of the screen. This inner catch lets a failed
                // image step fall through to the text fields below.
                if (mStock.getOutlook_wan_doc_path() != null && !mStock.getOutlook_wan_doc_path().isEmpty() ) {
                    Picasso.with(mContext)
                            .load(AppUtils.buildImageUrlNoHeight(mContext, AppUtils.screenWidth / 5 * 2, mStock.getOutlook_wan_doc_path()))
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.no_photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(stockImageView);
                } else {
                    // Cancels any load still pending for this recycled view, so it cannot replace
                    // the fallback image.
                    Picasso.with(mContext).cancelRequest(stockImageView);
                    stockImageView.setImageResource(R.drawable.no_photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty value, "-" or a value that truncates to 0 hides the text but keeps its
            // space. "0.4" is cast to 0 and hidden, while "650.8" shows as 650. A non-numeric
            // value throws into the outer catch, which ends updateView at this point.
            if (TextUtils.isEmpty(mStock.getNet_area()) || mStock.getNet_area().equals("-") || (int) Double.parseDouble(mStock.getNet_area()) == 0) {
                stockNetAreaTextView.setVisibility(View.INVISIBLE);
            } else {
                stockNetAreaTextView.setVisibility(View.VISIBLE);
                // Under LANGUAGE_CODES[2] an apostrophe follows the number; other languages append
                // lbl_area_unit.
                if( AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
                    stockNetAreaTextView.setText(Html.fromHtml(lbl_actual_area_str + " " + (int) Double.parseDouble(mStock.getNet_area()) + "'"));
                } else {
                    stockNetAreaTextView.setText(Html.fromHtml(lbl_actual_area_str + " " + (int) Double.parseDouble(mStock.getNet_area()) + lbl_area_unit_str));
                }
            }
            // Same rules as the net area, applied to the construction area with
            // lbl_construct_area.
            if (TextUtils.isEmpty(mStock.getArea()) || mStock.getArea().equals("-") || (int) Double.parseDouble(mStock.getArea()) == 0) {
                stockAreaTextView.setVisibility(View.INVISIBLE);
            } else {
                stockAreaTextView.setVisibility(View.VISIBLE);
                if( AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
                    stockAreaTextView.setText(Html.fromHtml(lbl_construct_area_str + " " + (int) Double.parseDouble(mStock.getArea()) + "'"));
                } else {
                    stockAreaTextView.setText(Html.fromHtml(lbl_construct_area_str + " " + (int) Double.parseDouble(mStock.getArea()) + lbl_area_unit_str));
                }
            }

            stockLeftLabelTextView.setVisibility(View.VISIBLE);
            // A null or empty floor level shows "-", so the previous stock's label never stays.
            if (mStock.getFloor_level() != null && !mStock.getFloor_level().isEmpty()) {
                stockLeftLabelTextView.setText(AppUtils.getLevelLabel(mContext, mStock.getFloor_level()));
            }
            else {
                stockLeftLabelTextView.setText("-");
            }

            try {
                // "3" shows as 3 followed by lbl_tv_rooms_unit. A value that parses to 0 or fails
                // to parse shows "-", and the label stays visible in every case.
                int bedroom = Integer.parseInt(mStock.getFormattedBedRoom());
                stockCenterLabelTextView.setVisibility(View.VISIBLE);
                if (bedroom != 0) {
                    stockCenterLabelTextView.setText(bedroom + lbl_rooms);
                }
                else {
                    stockCenterLabelTextView.setText("-");
                }
            } catch (Exception e) {
                stockCenterLabelTextView.setText("-");
                stockCenterLabelTextView.setVisibility(View.VISIBLE);
            }

            if (stockNameTextView != null)
                stockNameTextView.setText(mStock.getStock_name());

            // Both premium labels start hidden on each update, so a recycled cell drops its
            // previous stock's labels; only the price sections below can turn them back on.
            premiumWaivedTextView.setVisibility(View.GONE);
            withPremiumTextView.setVisibility(View.GONE);

            // The price array is read by index: 0 fills priceLayout, 1 hosPriceLayout and 2
            // rentLayout, and a "0" entry hides that layout. getDisplayPriceArray is called anew
            // for each check and each text.
            if (mStock.getDisplayPriceArray(mRequestVXType, mContext)[0].equals("0")){
                priceLayout.setVisibility(View.GONE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
                stockPriceTextView.setText(mStock.getDisplayPriceArray(mRequestVXType, mContext)[0]);
                dollarUnitTextView.setText(mStock.getDisplayPriceUnitArray(mContext, false)[0]);
                // When is_premium_waived parses as "true" (any case), premiumWaivedTextView goes
                // with the first price and withPremiumTextView with the second.
                if (Boolean.parseBoolean(mStock.getIs_premium_waived()))
                    premiumWaivedTextView.setVisibility(View.VISIBLE);
            }
            if (mStock.getDisplayPriceArray(mRequestVXType, mContext)[1].equals("0")){
                hosPriceLayout.setVisibility(View.GONE);
            }else {
                hosPriceLayout.setVisibility(View.VISIBLE);
                stockHosPriceTextView.setText(mStock.getDisplayPriceArray(mRequestVXType, mContext)[1]);
                dollarHosUnitTextView.setText(mStock.getDisplayPriceUnitArray(mContext, false)[1]);
                if(Boolean.parseBoolean(mStock.getIs_premium_waived())) {
                    withPremiumTextView.setVisibility(View.VISIBLE);
                }
            }
            if (mStock.getDisplayPriceArray(mRequestVXType, mContext)[2].equals("0")) {
                rentLayout.setVisibility(View.GONE);
            }else {
                rentLayout.setVisibility(View.VISIBLE);
                stockRentTextView.setText(mStock.getDisplayPriceArray(mRequestVXType, mContext)[2]);
            }

            // All four icons are hidden first, and at most one is then shown: the Matterport
            // button for a 360 stock sourced "MATTERPORT", otherwise the play button for a video
            // stock. ivStockGrid360 and ivVRBtn stay hidden here.
            ivStockGrid360.setVisibility(View.GONE);
            ivVRBtn.setVisibility(View.GONE);
            ivPlayBtn.setVisibility(View.GONE);
            ivMatterportBtn.setVisibility(View.GONE);

            if (Boolean.parseBoolean(mStock.getIs_photo_360_stock())
                    && "MATTERPORT".equals(mStock.getPhoto_360_source())) {
                ivMatterportBtn.setVisibility(View.VISIBLE);
            }
            else if (Boolean.parseBoolean(mStock.getVideo_stock())) {
                ivPlayBtn.setVisibility(View.VISIBLE);
            }
            else {

                ivPlayBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure after the image step is logged and ends the update; views not yet reached
            // keep what they showed before.
            e.printStackTrace();
        }
    }
}
