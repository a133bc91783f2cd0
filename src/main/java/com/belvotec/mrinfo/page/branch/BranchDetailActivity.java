/*
 * Shows one branch's detail header above a paged list of its stocks, for the department in
 * departmentId. setupViews runs once the views are bound. It configures the recycler, the shared
 * adapter and an endless scroll listener, then resetAndLoad sends a detail request and stock page
 * 1 together. Each callback sets its own loaded flag on both success and failure, and hides the
 * progress bar only if the other flag is already set, so the bar stays up until both requests end.
 * Further pages are requested by the scroll listener until a null or empty page sets allLoaded.
 */
package com.belvotec.mrinfo.page.branch;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.BranchDetailAdapter;
import com.belvotec.mrinfo.custom.viewholder.StockListViewHolder;
import com.belvotec.mrinfo.model.branch.BranchDetailDataObject;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BranchDetailRequest;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockListRequest;

public class BranchDetailActivity extends AbsBookmarkActionActivity {

    /**
     * Sent with both requests; the subclass fills it from the DEPT_ID intent extra before
     * setupViews runs.
     */
    String departmentId;
    ProgressBar progressBar;
    RecyclerView stockRecycler;

    private List<Stock> stocks;
    /**
     * Set once a stock page comes back null or empty; after that onLoadMore stops requesting
     * pages.
     */
    private boolean allLoaded = false;
    private BranchDetailAdapter adapter;
    /**
     * Cleared when the matching request is sent and set by both its success and failure paths;
     * each callback reads the other flag to decide whether to hide the progress bar.
     */
    private boolean detailLoaded = false;
    private boolean stocksLoaded = false;


    @Override
    protected void onBookmarkResult(Intent data) {

    }

    @Override
    protected void refreshViews() {
        stockRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void reloadBookmarks() {

    }

    void closeActivity() {
        finish();
    }

    protected void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_branch));
        }

        // Stays hidden until the first callback of either request makes it visible.
        stockRecycler.setVisibility(View.GONE);

        stocks = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stockRecycler.setLayoutManager(layoutManager);

        // The adapter gets the same list instance that the stock callback appends to.
        adapter = new BranchDetailAdapter(this, stocks, R.layout.listviewitem_stock_rect, StockListViewHolder.class, "Branch Detail", "");
        stockRecycler.setAdapter(adapter);

        // Every page after page 1 comes only from this listener, which supplies the page number.
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (!allLoaded) loadPage(page);
            }
        };
        stockRecycler.setOnScrollListener(endlessScrollListener);
        Log.v("xavier", "DEPT_ID "+ departmentId);
        resetAndLoad();


        setupLiveChat();
    }

    /**
     * Page 1 is fetched directly rather than through loadPage, so the progress bar is not made
     * visible here.
     */
    private void resetAndLoad() {
        stocks.clear();
        fetchDetail();
        fetchStocks(1);
    }

    private void loadPage(int page) {
        progressBar.setVisibility(View.VISIBLE);
        fetchStocks(page);
    }

    private void fetchDetail() {
        detailLoaded = false;
        // The language preference, defaulting to "zh", goes with the department id.
        spiceManager.execute(new BranchDetailRequest(AppUtils.getPreferenceString(this, "app_language", "zh"), departmentId), new DetailCallback());
    }

    private void fetchStocks(int pageNo) {
        stocksLoaded = false;
        // Requests 20 items per page for the given page number.
        spiceManager.execute(new StockListRequest(AppUtils.getPreferenceString(this, "app_language", "zh"), departmentId, 20, pageNo), new StockListCallback());


    }

    //Handle Requests
    final class DetailCallback implements RequestListener {

        private DetailCallback() {
        }

        public void handleResults(BranchDetailDataObject data) {
            stockRecycler.setVisibility(View.VISIBLE);
            detailLoaded = true;
            // If the stock list is still pending, its callback hides the bar instead.
            if(stocksLoaded) progressBar.setVisibility(View.GONE);
            // A null result still counts as loaded; the adapter keeps whatever detail it had.
            if (data == null) return;
            try {
                adapter.setBranchDetail(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(BranchDetailActivity.this, "failure", Toast.LENGTH_SHORT).show();
            detailLoaded = true;
            if(stocksLoaded) progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            // The cast relies on the detail request producing a BranchDetailDataObject.
            handleResults((BranchDetailDataObject) o);
        }
    }

    final class StockListCallback implements RequestListener {

        private StockListCallback() {
        }

        public void handleResults(StockList data) {
            stockRecycler.setVisibility(View.VISIBLE);
            stocksLoaded = true;
            if(detailLoaded) progressBar.setVisibility(View.GONE);

            try {
                // A null or empty page marks the end, for example pages of 20, 20 and then 0 leave
                // 40 stocks and set allLoaded; the adapter is refreshed in every case.
                if (data != null && data.size() != 0)
                    stocks.addAll(data);
                else
                    allLoaded = true;
                adapter.setStockList(stocks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            stocksLoaded = true;
            Log.v("xavier", "failure "+spiceException);
            if(detailLoaded) progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleResults((StockList) o);
        }
    }
}
