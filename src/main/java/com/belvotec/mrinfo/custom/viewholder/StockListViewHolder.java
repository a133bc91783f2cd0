/*
 * Binds one Stock into a list row. The constructor looks up every child view once, and then
 * updateView fills those views from mStock, which the StockViewHolder base class holds along with
 * mContext. mRequestVXType is set by the longer constructors and is passed to the Stock price
 * helpers. It also decides whether onItemViewClick opens the detail screen itself or leaves the
 * tap to the base class. Each current price block is shown or hidden first, and the previous-price
 * step then reads those visibilities, so that order must hold. Failures are caught and printed
 * rather than thrown.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

/**
 * Relies on the base class for mStock, mContext and addToFavImageView; the constructor assigns the
 * last of these, and binding reads the first two.
 */
public class StockListViewHolder extends StockViewHolder {

  public  interface OnStockSelectedListener {
        public void onStockSelected(Stock mStock);
    }

    TextView stockNameTextView;
    TextView stockPriceTextView;
    TextView stockHosPriceTextView;
    TextView stockRentTextView;
    ImageView removeFromBookmarkImageView;

    TextView tvActualArea;
    TextView tvConstructArea;
    TextView tvLevel;
    TextView tvRoom;
    TextView tvDesc;
    ImageView stockImageView;
    LinearLayout llHosRiseDrop;
    LinearLayout llRiseDrop;
    LinearLayout llRentRiseDrop;
    LinearLayout llHosPrice;
    LinearLayout llPrice;
    LinearLayout llRent;
    TextView tvHosPriceUnit;
    TextView tvPriceUnit;

    TextView preHosPriceTextView;
    TextView prePriceTextView;
    TextView preRentTextView;

    LinearLayout priceHosOverAreaLayout;
    LinearLayout priceOverAreaLayout;
    LinearLayout rentOverAreaLayout;

    TextView priceOverNetAreaTextView;
    TextView priceOverAreaTextView;
    TextView priceHosOverNetAreaTextView;
    TextView priceHosOverAreaTextView;
    TextView rentOverNetAreaTextView;
    TextView rentOverAreaTextView;

    ImageView ivStock360;
    ImageView ivPlayBtn;
    ImageView ivVRBtn;
    ImageView ivMatterportBtn;

    /**
     * Row layout this holder expects. Every id looked up in the constructor must exist in it,
     * because findViewById returns null for a missing id and most later uses have no null check.
     */
    final static public int LAYOUT_ID = R.layout.listviewitem_stock_rect;

    /**
     * Passed to the Stock display helpers and to the detail screen. While it stays "B", the base
     * class handles the tap.
     */
    String mRequestVXType = "B";

    /**
     * When false, updateView skips the struck-through previous prices and their rise/drop views;
     * only the six-argument constructor changes it.
     */
    boolean mShowPrevPrice = true;

    /**
     * Delegates first to the four-argument constructor, which binds removeFromBookmarkImageView,
     * so the hide below has a view to act on. Every row built this way hides the remove-bookmark
     * icon.
     */
    public StockListViewHolder(View itemView, Context pContext, String requestTXType, String pTitle, String pPageType) {
        this(itemView,pContext, pTitle, pPageType);

        mRequestVXType = requestTXType;


        removeFromBookmarkImageView.setVisibility(View.GONE);

    }

    /**
     * Same as the five-argument form, and it also sets whether previous prices are drawn.
     */
    public StockListViewHolder(View itemView, Context pContext, boolean pShowPrevPrice, String requestTXType, String pTitle, String pPageType) {
        this(itemView,pContext, pTitle, pPageType);

        mShowPrevPrice = pShowPrevPrice;
        mRequestVXType = requestTXType;
        removeFromBookmarkImageView.setVisibility(View.GONE);

    }

    /**
     * Binds each child view by id and keeps the default type "B". A row built only with this
     * constructor leaves the click to the base class and leaves the remove-bookmark icon as the
     * layout sets it.
     */
    public StockListViewHolder(View itemView, Context pContext, String pTitle, String pPageType) {
        super(itemView, pContext, pTitle, pPageType);

        stockNameTextView = itemView.findViewById(R.id.stockNameTextView);
        stockPriceTextView = itemView.findViewById(R.id.stockPriceTextView);
        stockHosPriceTextView = itemView.findViewById(R.id.stockHosPriceTextView);
        stockRentTextView = itemView.findViewById(R.id.stockRentTextView);

        // Assigns the field declared in the base class, not one declared here.
        addToFavImageView = itemView.findViewById(R.id.addToFavImageView);
        removeFromBookmarkImageView = itemView.findViewById(R.id.removeFromBookmarkImageView);

        tvActualArea = itemView.findViewById(R.id.tvActualArea);
        tvConstructArea = itemView.findViewById(R.id.tvConstructArea);
        tvLevel = itemView.findViewById(R.id.tvLevel);
        tvRoom = itemView.findViewById(R.id.tvRoom);
        tvDesc = itemView.findViewById(R.id.tvDesc);
        stockImageView = itemView.findViewById(R.id.stockImageView);
        llRiseDrop = itemView.findViewById(R.id.llRiseDrop);
        llHosRiseDrop = itemView.findViewById(R.id.llHosRiseDrop);
        llRentRiseDrop = itemView.findViewById(R.id.llRentRiseDrop);
        llHosPrice = itemView.findViewById(R.id.llHosPrice);
        llPrice = itemView.findViewById(R.id.llPrice);
        llRent = itemView.findViewById(R.id.llRent);
        tvHosPriceUnit = itemView.findViewById(R.id.tvHosPriceUnit);
        tvPriceUnit = itemView.findViewById(R.id.tvPriceUnit);

        preHosPriceTextView = itemView.findViewById(R.id.preHosPriceTextView);
        prePriceTextView = itemView.findViewById(R.id.prePriceTextView);
        preRentTextView = itemView.findViewById(R.id.preRentTextView);

        priceHosOverAreaLayout = itemView.findViewById(R.id.priceHosOverAreaLayout);
        priceOverAreaLayout = itemView.findViewById(R.id.priceOverAreaLayout);
        rentOverAreaLayout = itemView.findViewById(R.id.rentOverAreaLayout);

        priceOverNetAreaTextView = itemView.findViewById(R.id.priceOverNetAreaTextView);
        priceOverAreaTextView = itemView.findViewById(R.id.priceOverAreaTextView);
        priceHosOverNetAreaTextView = itemView.findViewById(R.id.priceHosOverNetAreaTextView);
        priceHosOverAreaTextView = itemView.findViewById(R.id.priceHosOverAreaTextView);
        rentOverNetAreaTextView = itemView.findViewById(R.id.rentOverNetAreaTextView);
        rentOverAreaTextView = itemView.findViewById(R.id.rentOverAreaTextView);

        ivStock360 = itemView.findViewById(R.id.ivStock360);
        ivPlayBtn = itemView.findViewById(R.id.ivPlayBtn);
        ivVRBtn = itemView.findViewById(R.id.ivVRBtn);
        ivMatterportBtn = itemView.findViewById(R.id.ivPlayDeluxeBtn);
    }

    /**
     * Shows a per-area price as "@$" plus the value plus an optional suffix. The view is hidden
     * when the value is null, empty or exactly "0"; "0.0" would still show. For example, "12,000"
     * with an empty suffix shows "@$12,000". pSubStr must not be null, since isEmpty is called on
     * it, so callers pass "" when there is no suffix.
     */
    private void setIfShowPriceOverArea(TextView pTextView, String pValueStr, String pSubStr){
        if(pValueStr != null && !pValueStr.isEmpty() && !pValueStr.equals("0")) {
            pTextView.setVisibility(View.VISIBLE);
            if(pSubStr.isEmpty()) {
                pTextView.setText("@$" + pValueStr);
            } else {
                // The preference falls back to LANGUAGE_CODES[0] when unset. Only a stored value
                // equal to LANGUAGE_CODES[2] puts the suffix on its own line; other values append
                // it directly.
                if(AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])){
                    pTextView.setText("@$" + pValueStr + "\n" + pSubStr);
                } else {
                    pTextView.setText("@$" + pValueStr + pSubStr);
                }
            }
        } else {
            pTextView.setVisibility(View.GONE);
        }
    }

    /**
     * With a bound stock, this records the browse and the estate id, then opens the detail screen
     * for result with request code 301. mContext must be an Activity, or the cast throws. When
     * mRequestVXType is "B", the base class handles the click.
     */
    @Override
    protected void onItemViewClick(View vv){
        if (!mRequestVXType.equals("B")) {
            if (mStock != null) {
                // Records the browse through the stock and through AppUtils before the detail
                // screen starts.
                mStock.OnBrowse(mContext);
                AppUtils.addBrowsedEstate(mStock.getEstate_id(), mContext);
                ((Activity) mContext).startActivityForResult(new Intent().setClass(mContext, StockDetailActivity_.class)
                        .putExtra("TX_TYPE", mRequestVXType)
                        .putExtra("STOCK_ID", mStock.getSerial_no())
                        .putExtra("STOCK_NAME", mStock.getStock_name())
                        .putExtra("ESTATE_NAME", mStock.getEstate_name()), 301);
            }
        } else {
            super.onItemViewClick(vv);
        }
    }

    /**
     * Fills the row from mStock. The whole body sits in one try, so an exception stops the update
     * at that point. A null mStock or a non-numeric area is one such exception, and the remaining
     * views then keep what they showed for the previous stock bound to this recycled row.
     */
    @Override
    public void updateView() {
        try {
            String lbl_construct_area = mContext.getResources().getString(R.string.lbl_construct_area);
            String lbl_actual_area = mContext.getResources().getString(R.string.lbl_actual_area);
            String lbl_area_unit = mContext.getResources().getString(R.string.lbl_area_unit);
            String lbl_room_format = mContext.getResources().getString(R.string.lbl_tv_rooms_unit);

            // An area is either "-" or a number, and the fraction is dropped. "45.8" shows as 45,
            // and "0.4" counts as 0 and hides the label. A null or empty value hides it too; other
            // non-numeric text throws here.
            if(TextUtils.isEmpty(mStock.getNet_area()) || mStock.getNet_area().equals("-") || (int)Double.parseDouble(mStock.getNet_area()) == 0) {
                tvActualArea.setVisibility(View.GONE);
            }else {
                tvActualArea.setVisibility(View.VISIBLE);
                tvActualArea.setText(Html.fromHtml(lbl_actual_area + " " + (int)Double.parseDouble(mStock.getNet_area()) + lbl_area_unit));
            }

            // The construction area follows the same parsing and hiding rules as the net area
            // above.
            if(TextUtils.isEmpty(mStock.getArea()) || mStock.getArea().equals("-") || (int)Double.parseDouble(mStock.getArea()) == 0) {
                tvConstructArea.setVisibility(View.GONE);
            }else {
                tvConstructArea.setVisibility(View.VISIBLE);
                tvConstructArea.setText(Html.fromHtml(lbl_construct_area + " " + (int)Double.parseDouble(mStock.getArea()) + lbl_area_unit));
            }

            if (mStock.getOutlook_wan_doc_path() != null && !mStock.getOutlook_wan_doc_path().isEmpty()) {
                    // Requests an image sized for the thumbnail slot: the width is screenWidth /
                    // 3.5 and the height is 0.74 of that, both truncated. A screen width of 1080
                    // gives 308 by 228. Picasso shows the loading drawable while fetching and
                    // no_photo on error.
                    Picasso.with(mContext).load(AppUtils.buildImageUrl(mContext, (int) (AppUtils.screenWidth / 3.5), (int) ((AppUtils.screenWidth / 3.5) * 0.74), mStock.getOutlook_wan_doc_path()))
                            .placeholder(R.drawable.loading).error(R.drawable.no_photo).fit().centerInside().into(stockImageView);
            }
            else {
                // Cancelling matters for recycled rows, because a load started for the previous
                // stock could otherwise finish later and replace the no_photo image.
                Picasso.with(mContext).cancelRequest(stockImageView);
                stockImageView.setImageResource(R.drawable.no_photo);
            }


            // Only the name view is null-checked, so the layout may omit it without breaking the
            // bind.
            if(stockNameTextView != null){
                stockNameTextView.setText(mStock.getStock_name());
            }

            // The rise/drop containers are emptied on each bind because views are added to them
            // below. Without this, a reused row would pile up indicators from earlier stocks.
            llRiseDrop.removeAllViews();
            llHosRiseDrop.removeAllViews();
            llRentRiseDrop.removeAllViews();
            LinearLayout riseDropView;

            // Index 0 of the display price array drives the price block, index 1 the hos price
            // block and index 2 the rent block. The string "0" hides the whole block, including
            // its per-area line and rise/drop row. The array is fetched again for each use rather
            // than stored.
            if (mStock.getDisplayPriceArray(mRequestVXType, mContext)[0].equals("0")) {
                llPrice.setVisibility(View.GONE);
                priceOverAreaLayout.setVisibility(View.GONE);
                llRiseDrop.setVisibility(View.GONE);
            } else {
                llPrice.setVisibility(View.VISIBLE);
                priceOverAreaLayout.setVisibility(View.VISIBLE);
                stockPriceTextView.setText(mStock.getDisplayPriceArray(mRequestVXType, mContext)[0]);
                // Has its own try, so a failure in the unit or per-area text still leaves the
                // price itself shown.
                try{
                    // parseBoolean is true only for "true" in any letter case, so a null or any
                    // other value takes the plain branch without the premium suffix.
                    if(Boolean.parseBoolean(mStock.getIs_premium_waived())){
                        tvPriceUnit.setText(mStock.getDisplayPriceUnitArray(mContext, false)[0] +  mContext.getResources().getString(R.string.lbl_with_prem));
                        setIfShowPriceOverArea(priceOverNetAreaTextView, mStock.getPrice_over_net_area(), mContext.getResources().getString(R.string.lbl_with_prem));
                        setIfShowPriceOverArea(priceOverAreaTextView, mStock.getPrice_over_area(), mContext.getResources().getString(R.string.lbl_with_prem));
                    } else {
                        tvPriceUnit.setText(mStock.getDisplayPriceUnitArray(mContext, false)[0]);
                        setIfShowPriceOverArea(priceOverNetAreaTextView, mStock.getPrice_over_net_area(), "");
                        setIfShowPriceOverArea(priceOverAreaTextView, mStock.getPrice_over_area(), "");
                    }
                }catch (Exception e){e.printStackTrace();}

            }



            // Same pattern as the price block for the hos price, with the lbl_prem_wavied suffix
            // in place of lbl_with_prem.
            if (mStock.getDisplayPriceArray(mRequestVXType, mContext)[1].equals("0")) {
                llHosPrice.setVisibility(View.GONE);
                priceHosOverAreaLayout.setVisibility(View.GONE);
                llHosRiseDrop.setVisibility(View.GONE);
            } else {
                llHosPrice.setVisibility(View.VISIBLE);
                priceHosOverAreaLayout.setVisibility(View.VISIBLE);
                stockHosPriceTextView.setText(mStock.getDisplayPriceArray(mRequestVXType, mContext)[1]);
                try{
                    if(Boolean.parseBoolean(mStock.getIs_premium_waived())){
                        tvHosPriceUnit.setText(mStock.getDisplayPriceUnitArray(mContext, false)[1] + mContext.getResources().getString(R.string.lbl_prem_wavied));

                        setIfShowPriceOverArea(priceHosOverNetAreaTextView, mStock.getPrice_hos_over_net_area(), mContext.getResources().getString(R.string.lbl_prem_wavied));
                        setIfShowPriceOverArea(priceHosOverAreaTextView, mStock.getPrice_hos_over_area(), mContext.getResources().getString(R.string.lbl_prem_wavied));
                    } else {
                        tvHosPriceUnit.setText(mStock.getDisplayPriceUnitArray(mContext, false)[1]);

                        setIfShowPriceOverArea(priceHosOverNetAreaTextView, mStock.getPrice_hos_over_net_area(), "");
                        setIfShowPriceOverArea(priceHosOverAreaTextView, mStock.getPrice_hos_over_area(), "");
                    }
                }catch (Exception e){e.printStackTrace();}

            }

            // Rent gets no unit text and never gets a premium suffix.
            if (mStock.getDisplayPriceArray(mRequestVXType, mContext)[2].equals("0")) {
                llRent.setVisibility(View.GONE);
                rentOverAreaLayout.setVisibility(View.GONE);
                llRentRiseDrop.setVisibility(View.GONE);
            } else {
                llRent.setVisibility(View.VISIBLE);
                rentOverAreaLayout.setVisibility(View.VISIBLE);
                stockRentTextView.setText(mStock.getDisplayPriceArray(mRequestVXType, mContext)[2]);
                try{
                    setIfShowPriceOverArea(rentOverNetAreaTextView, mStock.getRent_over_net_area(), "");
                    setIfShowPriceOverArea(rentOverAreaTextView, mStock.getRent_over_area(), "");
                }catch (Exception e){e.printStackTrace();}

            }

            if (mShowPrevPrice) {

                String preHosPrice;

                String prePrice;

                String preRent;

                // Previous prices are read once and indexed like the current ones: 0 is price, 1
                // is hos price and 2 is rent.
                String[] mPrePriceArray = mStock.getDisplayPrevPriceArray(mContext);
                // Type "L" skips the price and hos previous values, and type "S" skips the rent
                // one. Any other type, including "B", runs both parts.
                if (!mRequestVXType.equals("L")) {

                    // A previous value appears only when it is not "0" and its current price block
                    // was made visible above; moving this step earlier would read stale
                    // visibility. It shows as "$" plus the value plus the previous-price unit (the
                    // true argument), struck through.
                    if (!mPrePriceArray[1].equals("0") && llHosPrice.getVisibility() == View.VISIBLE) {
                        preHosPrice = "$" + mPrePriceArray[1] + mStock.getDisplayPriceUnitArray(mContext, true)[1];

                        preHosPriceTextView.setVisibility(View.VISIBLE);
                        preHosPriceTextView.setText(preHosPrice);
                        // The strike flag is OR-ed in, so any other paint flags the view already
                        // has are kept.
                        preHosPriceTextView.setPaintFlags(preHosPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        llHosRiseDrop.setVisibility(View.VISIBLE);
                        riseDropView = AppUtils.createPercentageView(mContext, mStock.getDisplayChangeArray(mRequestVXType)[1]);
                        // createPercentageView can return null; the container then stays visible
                        // but empty.
                        if (riseDropView != null) {
                            llHosRiseDrop.addView(riseDropView);
                        }
                    } else {
                        llHosRiseDrop.setVisibility(View.GONE);
                        preHosPriceTextView.setVisibility(View.GONE);

                    }

                    if (!mPrePriceArray[0].equals("0") && llPrice.getVisibility() == View.VISIBLE) {
                        prePrice = "$" + mPrePriceArray[0] + mStock.getDisplayPriceUnitArray(mContext, true)[0];

                        prePriceTextView.setVisibility(View.VISIBLE);
                        prePriceTextView.setText(prePrice);
                        prePriceTextView.setPaintFlags(prePriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        llRiseDrop.setVisibility(View.VISIBLE);
                        riseDropView = AppUtils.createPercentageView(mContext, mStock.getDisplayChangeArray(mRequestVXType)[0]);
                        if (riseDropView != null) {
                            llRiseDrop.addView(riseDropView);
                        }
                    } else {
                        llRiseDrop.setVisibility(View.GONE);
                        prePriceTextView.setVisibility(View.GONE);

                    }
                }

                if (!mRequestVXType.equals("S")) {
                    if (!mPrePriceArray[2].equals("0") && llRent.getVisibility() == View.VISIBLE) {
                        // The previous rent has no unit suffix, unlike the two price values.
                        preRent = "$" + mPrePriceArray[2];

                        preRentTextView.setVisibility(View.VISIBLE);
                        preRentTextView.setText(preRent);
                        preRentTextView.setPaintFlags(preRentTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        llRentRiseDrop.setVisibility(View.VISIBLE);
                        riseDropView = AppUtils.createPercentageView(mContext, mStock.getDisplayChangeArray(mRequestVXType)[2]);
                        if (riseDropView != null) {
                            llRentRiseDrop.addView(riseDropView);
                        }
                    } else {
                        llRentRiseDrop.setVisibility(View.GONE);
                        preRentTextView.setVisibility(View.GONE);

                    }
                }
            }

            // Level is always shown, with "-" for a null or empty floor level.
            tvLevel.setVisibility(View.VISIBLE);

            if (mStock.getFloor_level() != null && !mStock.getFloor_level().isEmpty()) {
                tvLevel.setText(AppUtils.getLevelLabel(mContext, mStock.getFloor_level()));
            } else {
                tvLevel.setText("-");
            }

            tvRoom.setVisibility(View.VISIBLE);
            // A bedroom value that is not a plain integer, such as null or "2.5", falls to the
            // catch and shows "-", and so does 0. A value of "3" shows as 3 followed by the room
            // label.
            try {
                int roomInt = Integer.valueOf(mStock.getFormattedBedRoom());
                if (roomInt == 0) {
                    tvRoom.setText("-");
                }else{
                    tvRoom.setText(roomInt + lbl_room_format);
                }
            } catch (Exception e) {
                tvRoom.setText("-");
            }

            // Remarks are not shown
            tvDesc.setVisibility(View.GONE);
            // The 360 and VR icons are always hidden. After that, at most one of the Matterport
            // and play icons is shown.
            ivStock360.setVisibility(View.GONE);
            ivVRBtn.setVisibility(View.GONE);
            ivPlayBtn.setVisibility(View.GONE);

            // Matterport wins when the stock is flagged 360 and its source is exactly
            // "MATTERPORT"; the constant-first equals keeps a null source from throwing. Otherwise
            // the play icon follows the video flag.
            if(Boolean.parseBoolean(mStock.getIs_photo_360_stock()) && "MATTERPORT".equals(mStock.getPhoto_360_source())){
                ivMatterportBtn.setVisibility(View.VISIBLE);
            } else {
                ivMatterportBtn.setVisibility(View.GONE);
                if(Boolean.parseBoolean(mStock.getVideo_stock())){
                    ivPlayBtn.setVisibility(View.VISIBLE);
                } else {
                    ivPlayBtn.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
