/*
 * Picks which stock-row holder StockRecyclerAdapterBase gets, based on which of four constructors
 * built the adapter. Each constructor stores its own subset of request type, tracking, agent
 * licence, unread and previous-price settings and records a type code from 1 to 4.
 * onCreateStockViewHolder then switches on that code to build the matching holder with those
 * settings.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.view.View;

import com.belvotec.mrinfo.custom.viewholder.AgentRecommendStockListViewHolder;
import com.belvotec.mrinfo.custom.viewholder.StockListViewHolder;
import com.belvotec.mrinfo.custom.viewholder.StockViewHolder;
import com.belvotec.mrinfo.custom.viewholder.UnreadStockListViewHolder;

import java.util.List;

import unnamed.StockRecyclerAdapterBase;

public class StockListRecyclerViewAdapter extends StockRecyclerAdapterBase {

    String mTrackingCategory;
    String mTrackingLabel;
    String mRequestVXType;
    String mForceAgentLicenceNo;
    boolean mIsAgentRecommend;
    /*unread stock*/
    boolean mShowUnreadIndicator;
    String criteriaId;

    boolean mShowPrevPrice;

    /**
     * Codes: 1 list row, 2 list row with the previous-price flag, 3 agent-recommended row, 4
     * unread-aware row; every constructor here replaces the initial -1.
     */
    int type = -1;


    public StockListRecyclerViewAdapter(Context context, List stocks, int layoutId, String requestType, String trackingCategory, String trackingLabel) {
        super(context, stocks, layoutId);
        mRequestVXType = requestType;
        mTrackingCategory = trackingCategory;
        mTrackingLabel = trackingLabel;
        type = 1;
    }

    /**
     * Seven parameters ending in a boolean set this overload apart from the six-parameter ones;
     * mRequestVXType stays null, and the licence number goes to the agent holder instead.
     */
    public StockListRecyclerViewAdapter(Context context, List stocks, int layoutId, String forceAgentLicenceNo, String trackingCategory, String trackingLabel, boolean isAgentRecommend) {
        super(context, stocks, layoutId);
        mTrackingCategory = trackingCategory;
        mTrackingLabel = trackingLabel;
        mForceAgentLicenceNo = forceAgentLicenceNo;
        mIsAgentRecommend = isAgentRecommend;
        type = 3;
    }

    /*unread stock*/
    public StockListRecyclerViewAdapter(Context context, List stocks, int layoutId, String requestType, String criteriaId, boolean showUnreadIndicator, String trackingCategory, String trackingLabel) {
        super(context, stocks, layoutId);
        mRequestVXType = requestType;
        this.criteriaId = criteriaId;
        mShowUnreadIndicator = showUnreadIndicator;
        mTrackingCategory = trackingCategory;
        mTrackingLabel = trackingLabel;
        type = 4;
    }

    /**
     * Sets no tracking label, so type 2 holders receive a null mTrackingLabel.
     */
    public StockListRecyclerViewAdapter(Context context, List stocks, int layoutId, boolean showPrevPrice, String requestType, String trackingCategory) {
        super(context, stocks, layoutId);
        mShowPrevPrice = showPrevPrice;
        mRequestVXType = requestType;
        mTrackingCategory = trackingCategory;
        type = 2;
    }

    @Override
    public StockViewHolder onCreateStockViewHolder(View v, int viewType) {
        switch (type) {
            case 1:
                return new StockListViewHolder(v, mContext, mRequestVXType, mTrackingCategory, mTrackingLabel);
            case 2:
                return new StockListViewHolder(v, mContext, mShowPrevPrice, mRequestVXType, mTrackingCategory, mTrackingLabel);
            case 3:
                return new AgentRecommendStockListViewHolder(v, mContext, mForceAgentLicenceNo, mTrackingCategory, mTrackingLabel);
            case 4:
                return new UnreadStockListViewHolder(v, mContext, mRequestVXType, criteriaId, mShowUnreadIndicator, mTrackingCategory, mTrackingLabel);
        }

        // Reached only when type holds a value outside 1 to 4; this holder gets no request type.
        return new StockListViewHolder(v, mContext, mTrackingCategory, mTrackingLabel);
    }

}
