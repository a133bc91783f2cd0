/*
 * Lists one branch's details and its stock in a single RecyclerView, loading stock in pages of 20
 * as the user scrolls. setupList runs after the views are bound; it builds a BranchDetailAdapter
 * over the shared stocks list and starts two requests through the host AbsActivity's spice
 * manager: branch detail and stock page 1. The two callbacks share the branchLoaded and
 * stockLoaded flags, so the progress bar is hidden only after both have answered. Paging stops
 * once reachedEnd is set by an empty or failed page, or when fewer than 20 stocks have arrived in
 * total.
 */
package com.belvotec.mrinfo.page.agent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.BranchDetailAdapter;
import com.belvotec.mrinfo.custom.viewholder.StockListViewHolder;
import com.belvotec.mrinfo.model.branch.BranchDetailDataObject;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BranchDetailRequest;
import unnamed.DataChangeListener;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockListRequest;

public class AgentBranchFragment extends Fragment implements DataChangeListener {

    RecyclerView recyclerView;

    ProgressBar progressBar;

    /**
     * A single list instance shared with the adapter: loadBranch clears it and the stock callback
     * appends to it.
     */
    List<Stock> stocks;
    BranchDetailAdapter adapter;

    /**
     * Each load flag is reset when its request starts and set when it answers, whether it
     * succeeded or failed.
     */
    boolean reachedEnd = false;
    boolean branchLoaded = false;
    boolean stockLoaded = false;

    public static AgentBranchFragment newInstance(String deptId){
        AgentBranchFragment fragment = new AgentBranchFragment_();
        Bundle arg = new Bundle();
        arg.putString("deptId",deptId);
        fragment.setArguments(arg);
        return fragment;
    }

    void setupList(){
        stocks = new ArrayList<>();
        final String deptId = getArguments().getString("deptId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BranchDetailAdapter(getActivity(), stocks, R.layout.listviewitem_stock_rect,StockListViewHolder.class,"Agent detail/Branch info","");
        recyclerView.setAdapter(adapter);
        loadBranch(deptId);
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // If fewer than 20 stocks have arrived in total, the first page was short and no
                // more pages exist. For example, 13 stocks after page 1 stops paging, while 20
                // allows page 2 to be requested.
                if(stocks.size()<20) reachedEnd = true;
                if(!reachedEnd) loadStockPage(deptId,page);
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Clears the list before both requests so a reload does not append to old rows; the adapter
     * sees the cleared list only when the stock reply arrives.
     */
    public void loadBranch(String deptId){
        stocks.clear();
        requestBranchDetail(deptId);
        requestStocks(deptId,1);
    }

    private void loadStockPage(String deptId, int page){
        progressBar.setVisibility(View.VISIBLE);
        requestStocks(deptId,page);
    }

    /**
     * Resetting stockLoaded keeps a branch reply that arrives in the meantime from hiding the
     * progress bar. The page size of 20 matches the threshold in onLoadMore, and the language
     * falls back to the first LANGUAGE_CODES entry.
     */
    private void requestStocks(String deptId, int page){
        stockLoaded = false;
        ((AbsActivity)getActivity()).getSpiceManager().execute(
                new StockListRequest(AppUtils.getPreferenceString((Context) getActivity(),"app_language", SettingFragment.LANGUAGE_CODES[0]),
                        deptId,20,page),
                new StockListCallback());
    }

    private void requestBranchDetail(String deptId) {
        branchLoaded = false;
        ((AbsActivity)getActivity()).getSpiceManager().execute(
                new BranchDetailRequest(AppUtils.getPreferenceString((Context) getActivity(),"app_language",
                        SettingFragment.LANGUAGE_CODES[0]), deptId),
                new BranchDetailCallback());
    }

    /**
     * Each callback marks its request done before checking getView(), so the flag stays correct
     * even when the view is already gone.
     */
    final class StockListCallback implements RequestListener {

        private StockListCallback() {}

        public void onStocksLoaded(StockList stockList) {
            stockLoaded = true;
            if(getView() == null) {
                return;
            }
            if(branchLoaded) {
                progressBar.setVisibility(View.GONE);
            }
            try {
                // A null or empty page marks the end; otherwise the rows are appended and the
                // whole list is handed to the adapter again.
                if (stockList == null || stockList.size() == 0) {
                    reachedEnd = true;
                } else {
                    stocks.addAll(stockList);
                }
                adapter.setStockList(stocks);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * A failed page adds nothing and stops further paging.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            stockLoaded = true;
            if(getView() == null) {
                return;
            }
            Log.v("quinn","request failure "+spiceException);
            if(branchLoaded) {
                progressBar.setVisibility(View.GONE);
            }
            reachedEnd = true;
        }

        @Override
        public void onRequestSuccess(Object o) {
            onStocksLoaded((StockList) o);
        }
    }

    final class BranchDetailCallback implements RequestListener {

        private BranchDetailCallback() {}

        public void onBranchLoaded(BranchDetailDataObject branchDetailDataObject) {
            branchLoaded = true;
            if(getView() == null) {
                return;
            }
            if(stockLoaded){
                progressBar.setVisibility(View.GONE);
            }
            // A null detail leaves the adapter's branch section as it was.
            if(branchDetailDataObject != null) {
                try {
                    adapter.setBranchDetail(branchDetailDataObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            branchLoaded = true;
            if(getView() == null) {
                return;
            }
            if(stockLoaded){
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            onBranchLoaded((BranchDetailDataObject)o);
        }
    }


    /**
     * Called through DataChangeListener; it redraws every row from the adapter's current data.
     */
    @Override
    public void onDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
