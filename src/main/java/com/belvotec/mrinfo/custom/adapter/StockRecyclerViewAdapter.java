/*
 * Generic RecyclerView adapter for a list of Stock subclasses whose row holder class is given at
 * construction and created by reflection; each row is bound by passing the stock at its position
 * to the holder's bind. Its context, list, layout and tracking fields are read directly by
 * subclasses such as BranchDetailAdapter.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.custom.viewholder.StockViewHolder;
import com.belvotec.mrinfo.model.stock.Stock;

import java.lang.reflect.Constructor;
import java.util.List;

public class StockRecyclerViewAdapter<T extends Stock, R extends StockViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    List<T> mStocks;
    protected int mLayoutId;
    Class<R> mViewHolderClass;
    String mTrackingCategory;
    String mTrackingLabel;

    /**
     * Leaves the holder class and tracking strings null; onCreateViewHolder then fails its lookup,
     * prints the error and returns null unless a subclass overrides it.
     */
    public StockRecyclerViewAdapter(Context context, List<T> stocks, int layoutId) {
        mContext = context;
        mStocks = stocks;
        mLayoutId = layoutId;
    }

    public StockRecyclerViewAdapter(Context context, List<T> stocks, int layoutId, Class<R> viewHolderClass, String trackingCategory, String trackingLabel) {
        mContext = context;
        mStocks = stocks;
        mLayoutId = layoutId;
        mViewHolderClass = viewHolderClass;
        mTrackingCategory = trackingCategory;
        mTrackingLabel = trackingLabel;
    }

    @Override
    public int getItemCount() {
        return mStocks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mStocks != null) ((StockViewHolder) holder).bind(mStocks.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        StockViewHolder vh = null;
        try {
            // Requires a public (View, Context, String, String) constructor, which receives the
            // tracking category and label in that order.
            Constructor<?> ctor = mViewHolderClass.getConstructor(View.class, Context.class, String.class, String.class);
            vh = (StockViewHolder) ctor.newInstance(new Object[]{v, mContext, mTrackingCategory, mTrackingLabel});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
}
