/*
 * Shows a paged list of stock for the id stored in its arguments, 20 items per request, with
 * pull-to-refresh and endless scrolling. refresh resets paging and asks for page 1 to replace the
 * list, while loadMore asks for later pages to append. Requests go through the hosting
 * AbsActivity's spice manager. StockCallback's isAppend flag chooses between replacing and
 * appending, and both update the shared stocks list and noMoreStocks flag. onDataChanged only
 * redraws the current list without reloading it, and the agent detail screen calls it after
 * bookmarks change.
 */
package com.belvotec.mrinfo.page.agent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.StockListRecyclerViewAdapter;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DataChangeListener;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockRequest;

public class AgentStockFragment extends Fragment implements DataChangeListener {

    RecyclerView rvAgentStock;

    SwipeRefreshLayout srlAgentStock;

    ProgressBar pbAgentStock;

    String deptId;

    EndlessScrollListener scrollListener;

    List<Stock> stocks = new ArrayList<>();

    boolean noMoreStocks = false;

    /**
     * Creates the AgentStockFragment_ subclass, which does the view binding, and stores the value
     * under the "deptId" argument key.
     */
    public static AgentStockFragment newInstance(String deptId) {
        AgentStockFragment fragment = new AgentStockFragment_();
        Bundle arg = new Bundle();
        arg.putString("deptId", deptId);
        fragment.setArguments(arg);
        return fragment;
    }

    void setupViews() {
        // Read first because both the adapter and every request use deptId.
        setDeptId(getArguments().getString("deptId"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAgentStock.setLayoutManager(layoutManager);
        StockListRecyclerViewAdapter stockAdapter = new StockListRecyclerViewAdapter(getActivity(), stocks, R.layout.listviewitem_stock_rect, deptId, "Agent detail", "Stock", true);
        rvAgentStock.setAdapter(stockAdapter);

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Once an empty page has set noMoreStocks, scrolling makes no more requests until
                // the next refresh.
                if (!noMoreStocks)
                    loadMore(page);
            }
        };
        rvAgentStock.setOnScrollListener(scrollListener);

        srlAgentStock.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The first load goes through the same path as a swipe refresh.
        refresh();
    }

    private void loadMore(int page) {
        // Only appended pages show this progress bar; a refresh shows none.
        pbAgentStock.setVisibility(View.VISIBLE);
        requestStocks(true, page);
    }

    private void requestStocks(boolean isAppend, int page) {
        // The host activity must be an AbsActivity for this cast.
        AbsActivity activity = (AbsActivity) getActivity();
        StockRequest stockRequest = new StockRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), deptId, page, 20);
        activity.getSpiceManager().execute(stockRequest, new StockCallback(isAppend));
    }

    private void refresh() {
        // Clears the end-of-list flag and the scroll listener's state before asking again for page
        // 1.
        noMoreStocks = false;
        scrollListener.resetState(0, false);
        rvAgentStock.getLayoutManager().scrollToPosition(0);
        requestStocks(false, 1);
    }

    private void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public void onDataChanged() {
        rvAgentStock.getAdapter().notifyDataSetChanged();
    }

    final class StockCallback implements RequestListener {

        /**
         * True for pages loaded by scrolling, false for a refresh.
         */
        private boolean isAppend;

        public StockCallback(boolean isAppend) {
            this.isAppend = isAppend;
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleStocks((StockList)o);
        }

        @Override
        public void onRequestFailure(SpiceException e) {

            Log.v("robin", "failure " + e);

            // The views are gone once the fragment's view has been destroyed
            if(pbAgentStock != null)
                pbAgentStock.setVisibility(View.GONE);

            if(srlAgentStock != null && srlAgentStock.isRefreshing()) {
                srlAgentStock.setRefreshing(false);
            }
        }

        public void handleStocks(StockList stockList) {
            // The views are null once the fragment's view is destroyed, hence the checks.
            if(pbAgentStock != null)
                pbAgentStock.setVisibility(View.GONE);

            if(srlAgentStock != null && srlAgentStock.isRefreshing()) {
                srlAgentStock.setRefreshing(false);
            }
            try {
                if(stockList != null) {
                    // On a refresh, an empty page keeps the old list and stops paging, while a
                    // non-empty page replaces the list.
                    if(!isAppend) {
                        if(stockList.size() == 0) {
                            noMoreStocks = true;
                        } else {
                            stocks.clear();
                            stocks.addAll(stockList);
                        }
                    } else {
                        // When appending, an empty page marks the end of the list, while a
                        // non-empty page is added after the loaded items.
                        if(stockList.size() == 0) {
                            noMoreStocks = true;
                        } else {
                            stocks.addAll(stockList);
                        }
                    }
                    rvAgentStock.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
