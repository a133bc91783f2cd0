/*
 * Binds a Stock to a RecyclerView row, keeps the row's bookmark icon in step with the stock's
 * bookmark state, and opens the stock detail screen when the row is tapped. The four-argument
 * constructor wires both click listeners. bind stores the stock those listeners later read, then
 * calls the subclass's updateView to fill the rest of the row. Both click paths cast the context
 * to Activity, so the holder must be built with an Activity context.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;

import unnamed.AppUtils;

public abstract class StockViewHolder extends RecyclerView.ViewHolder {

    /**
     * Optional bookmark toggle; it is null when the row layout has no addToFavImageView or when
     * only the two-argument constructor is used.
     */
    ImageView addToFavImageView;

    Context mContext;

    /**
     * Stock last passed to bind; it is null until then, and both click handlers skip the stock
     * work while it is null.
     */
    Stock mStock;

    public StockViewHolder(View itemView, Context aContext) {
        super(itemView);

        mContext = aContext;
    }

    public StockViewHolder(View v, final Context aContext, final String trackingCategory, final String trackingLabel) {
        this(v, aContext);

        addToFavImageView = (ImageView) v.findViewById(R.id.addToFavImageView);

        if (addToFavImageView != null) {
            addToFavImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(trackingCategory)) {
                        // Tracking runs only for a non-empty category. With no label, the fixed
                        // text goes to trackEventWithLabel; otherwise trackEventWithAction also
                        // receives the label.
                        if (TextUtils.isEmpty(trackingLabel)) {
                            AppUtils.trackEventWithLabel(mContext, trackingCategory, "Bookmark stock");
                        } else {
                            AppUtils.trackEventWithAction(mContext, trackingCategory, "Bookmark stock", trackingLabel);
                        }
                    }

                    if (!AppUtils.isNetworkConnected(mContext)) {
                        AppUtils.showNetworkErrorDialog(mContext);
                    } else {
                        if (mStock != null) {
                            mStock.onBookmarkClicked(mContext);

                            // The selected state is read back from isBookmarked after
                            // onBookmarkClicked, so the icon shows whatever state the stock
                            // reports after the toggle.
                            if (mStock.isBookmarked(mContext)) {
                                addToFavImageView.setSelected(true);
                            } else {
                                addToFavImageView.setSelected(false);
                            }
                            // After any bookmark toggle the hosting Activity's result is set to
                            // RESULT_OK; mContext must be an Activity or the cast fails.
                            Log.v("devtrace", mContext + " setResult()");
                            ((Activity) mContext).setResult(Activity.RESULT_OK);
                        }
                    }
                }
            });
        }

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemViewClick(v);
            }
        });
    }

    public void bind(Stock vo) {
        this.mStock = vo;

        // Each step has its own try, so a row without the bookmark icon, where addToFavImageView
        // is null, still reaches updateView.
        try {
            if (mStock.isBookmarked(mContext)) {
                addToFavImageView.setSelected(true);
            } else {
                addToFavImageView.setSelected(false);
            }
        } catch (Exception e) {
        }

        try {
            updateView();
        } catch (Exception e) {
        }
    }

    /**
     * Default tap handler that subclasses may override. It records the browse, then starts
     * StockDetailActivity_ for result with request code 301, passing the serial number, stock name
     * and estate name.
     */
    protected void onItemViewClick(View v) {
        if (mStock != null) {
            mStock.OnBrowse(mContext);
            AppUtils.addBrowsedEstate(mStock.getEstate_id(), mContext);

            Intent intent = new Intent().setClass(mContext, StockDetailActivity_.class)
                    .putExtra("STOCK_ID", mStock.getSerial_no()).putExtra("STOCK_NAME", mStock.getStock_name())
                    .putExtra("ESTATE_NAME", mStock.getEstate_name());

            ((Activity) mContext).startActivityForResult(intent, 301);
        }
    }

    public abstract void updateView();

}
