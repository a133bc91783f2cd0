/*
 * Stock list row that can show an unread dot and carry a search criteria id into the detail
 * screen. In its bookmark-list form it swaps the add-bookmark icon for a remove button. The first
 * constructor stores the criteria id and the unread flag; the second builds on it with tracking
 * category "B" and no criteria id. Taps open StockDetailActivity_ for result with extras that
 * depend on these settings, and updateView adds the unread dot after the inherited row update.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;

import unnamed.AppUtils;
import unnamed.LocationStore;

public class UnreadStockListViewHolder extends StockListViewHolder {

    ImageView stockUnreadImageView;

    /**
     * When false, the unread dot is always hidden and the bookmark extras are left out of the
     * detail Intent.
     */
    boolean mShowUnreadIndicator = false;

    String mCriteriaId;

    public UnreadStockListViewHolder(View v, final Context aContext, final String trackingCategory,
                                     final String criteriaId, final boolean showUnreadTag, final String trackingLabel, final String trackingExtra) {
        super(v, aContext, trackingCategory, trackingLabel, trackingExtra);

        this.mCriteriaId = criteriaId;

        stockUnreadImageView = (ImageView) v.findViewById(R.id.stockUnreadImageView);
        this.mShowUnreadIndicator = showUnreadTag;
    }

    public UnreadStockListViewHolder(View v, final Context aContext, final boolean showUnreadIndicator,
                                     final String trackingLabel, final String trackingExtra, final boolean showDeleteButton,
                                     final OnStockSelectedListener removeClickListener) {
        this(v, aContext, "B", "", showUnreadIndicator, trackingLabel, trackingExtra);

        // The bookmark-list form never shows the add icon. The inherited
        // removeFromBookmarkImageView is made visible and wired only when showDeleteButton is
        // true.
        addToFavImageView.setVisibility(View.GONE);

        if (showDeleteButton) {
            removeFromBookmarkImageView.setVisibility(View.VISIBLE);

            removeFromBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkConnected(mContext)) {
                        AppUtils.showNetworkErrorDialog(mContext);
                    } else {
                        // Removal needs a network connection, a listener and a bound stock. The
                        // toast appears before the listener is called with the current stock.
                        if (removeClickListener != null && mStock != null) {
                            Toast
                                    .makeText(mContext,
                                            mContext.getResources().getString(R.string.lbl_record_remove),
                                            Toast.LENGTH_SHORT).show();
                            removeClickListener.onStockSelected(mStock);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onItemViewClick(View v) {
        if (mStock != null) {
            mStock.OnBrowse(mContext);
            AppUtils.addBrowsedEstate(mStock.getEstate_id(), mContext);

            Intent intent = new Intent().setClass(mContext, StockDetailActivity_.class);

            // IS_FROM_BOOKMARK and UDID are sent only when the unread indicator is on, and
            // CRITERIA_ID only when it is non-empty. TX_TYPE always comes from the inherited
            // mRequestVXType.
            if (mShowUnreadIndicator) {
                intent.putExtra("IS_FROM_BOOKMARK", true);
                intent.putExtra("UDID", MrinfoApplication.getUdid(mContext));
            }
            if (!TextUtils.isEmpty(mCriteriaId)) {
                intent.putExtra("CRITERIA_ID", mCriteriaId);
            }
            intent.putExtra("TX_TYPE", mRequestVXType);
            intent.putExtra("STOCK_ID", mStock.getSerial_no());
            intent.putExtra("STOCK_NAME", mStock.getStock_name());
            intent.putExtra("ESTATE_NAME", mStock.getEstate_name());

            ((Activity) mContext).startActivityForResult(intent, 301);
        } else {
            // With no bound stock, the tap goes to the inherited handler.
            super.onItemViewClick(v);
        }
    }

    @Override
    public void updateView() {
        // The inherited update runs first, so the logic below only sets the unread image's
        // visibility.
        super.updateView();

        if (!mShowUnreadIndicator) {
            stockUnreadImageView.setVisibility(View.GONE);
        } else {
            // A null read flag or "Y" counts as read. An unread stock still hides the dot if its
            // serial number appears in the comma-separated LocationStore readStockSerials. For
            // example, readStockSerials "A1,B2" and serial "B2" hide it.
            if (mStock.getRead() == null || mStock.getRead().equals("Y")) {
                stockUnreadImageView.setVisibility(View.GONE);
            } else {
                // The dot is made visible first, and the loop below may hide it again on a
                // matching serial.
                stockUnreadImageView.setVisibility(View.VISIBLE);
                String list[] = LocationStore.getInstance().getReadStockSerials().split(",");
                for (String value : list) {
                    if (mStock.getSerial_no().equals(value)) {
                        stockUnreadImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
