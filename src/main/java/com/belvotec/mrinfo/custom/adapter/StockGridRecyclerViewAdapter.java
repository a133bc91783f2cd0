/*
 * Supplies StockRecyclerAdapterBase with StockGridViewHolder rows, passing on the request type and
 * tracking strings given at construction.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvotec.mrinfo.custom.viewholder.StockGridViewHolder;
import com.belvotec.mrinfo.custom.viewholder.StockViewHolder;

import java.util.List;

import unnamed.StockRecyclerAdapterBase;

public class StockGridRecyclerViewAdapter extends StockRecyclerAdapterBase {
    String mRequestVXType, mTrackingCategory, mTrackingLabel, mTrackingAction;

    public StockGridRecyclerViewAdapter(Context context, List data, int layoutId, String requestVXType, String trackingCategory, String trackingLabel) {
        super(context, data, layoutId);
        mRequestVXType = requestVXType;
        mTrackingCategory = trackingCategory;
        mTrackingLabel = trackingLabel;
    }

    /**
     * Chains to the six-argument form and adds a tracking action; the other constructor leaves it
     * null.
     */
    public StockGridRecyclerViewAdapter(Context context, List data, int layoutId, String requestVXType, String trackingCategory, String trackingAction, String trackingLabel) {
        this(context, data, layoutId, requestVXType, trackingCategory, trackingLabel);
        mTrackingAction = trackingAction;
    }

    @Override
    public StockViewHolder onCreateStockViewHolder(View v, int viewType) {
        // TextUtils.isEmpty treats null and an empty string alike, so the action is passed to the
        // holder only when it has text; otherwise the holder constructor without an action is
        // used.
        return !TextUtils.isEmpty(mTrackingAction) ? new StockGridViewHolder(v, mContext, mRequestVXType, mTrackingCategory, mTrackingAction, mTrackingLabel) : new StockGridViewHolder(v, mContext, mRequestVXType, mTrackingCategory, mTrackingLabel);
    }

}
