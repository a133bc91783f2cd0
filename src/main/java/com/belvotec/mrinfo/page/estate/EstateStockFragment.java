/*
 * Lists stock for one estate in a paged RecyclerView, with a sale/rent toggle and pull-to-refresh.
 * The EstateStockFragment_ subclass binds the views and calls setupViews, which installs an
 * endless-scroll listener and reloads at once. Each reload clears stocks, sets a new adapter and
 * requests page 1, and later pages are requested as the list scrolls. Each StockCallback adds its
 * page only if no reload has happened since the request was made. noMoreData, stocks,
 * transactionType and generation are shared by the scroll listener, the radio toggle, the refresh
 * handler and the callbacks.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import unnamed.StockListRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class EstateStockFragment extends Fragment implements DataChangeListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RadioGroup radioGroup;
    RadioButton saleButton;
    RadioButton rentButton;
    ProgressBar progressBar;
    TextView noRecordText;

    /**
     * Stays empty when the fragment has no arguments; see onCreate.
     */
    String estateId = "";

    // "S" for sale, "L" for rent
    String transactionType = "S";
    /**
     * Set by an empty page or by a failed request, and cleared only by reload.
     */
    boolean noMoreData = false;
    List<Stock> stocks = new ArrayList<>();
    EndlessScrollListener scrollListener;
    /**
     * Bumped by reload. A response whose request was made under an earlier value is ignored.
     */
    int generation = 0;

    /**
     * The estate_id key must match the one read in onCreate.
     */
    public static EstateStockFragment newInstance(String estId) {
        EstateStockFragment fr = new EstateStockFragment_();
        Bundle args = new Bundle();
        args.putString("estate_id", estId);
        fr.setArguments(args);
        return fr;
    }

    void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override public void onLoadMore(int page) {
                // Paging stops after an empty or failed page, and also when nothing has loaded
                // yet, such as while page 1 is still pending.
                if (!noMoreData && stocks.size() != 0) {
                    loadMore(page);
                } else {
                    scrollListener.resetState(0, false);
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
        // The listener must be set before reload, because reload calls resetState on it.
        reload();

        // The sale button is checked before the change listener is attached, so this does not
        // cause a second reload.
        saleButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.saleButton:
                        transactionType = "S";
                        break;
                    case R.id.rentButton:
                        transactionType = "L";
                        break;
                }
                // Shows the progress bar for the switch; a pull-to-refresh shows the layout's own
                // indicator instead.
                progressBar.setVisibility(View.VISIBLE);
                reload();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                reload();
            }
        });
    }

    void reload() {
        generation++;
        noMoreData = false;
        // The list is cleared in place rather than replaced, because the new adapter and
        // handleStocks both use this same list object.
        stocks.clear();
        recyclerView.getLayoutManager().scrollToPosition(0);
        scrollListener.resetState(0, false);
        recyclerView.setAdapter(new StockListRecyclerViewAdapter(getActivity(), stocks, R.layout.listviewitem_stock_rect, transactionType, "", ""));
        // Pages are numbered from 1 with 20 items each, and the request also carries the
        // app_language preference, which defaults to the first SettingFragment language code.
        requestStocks(1);
    }

    void loadMore(int page) {
        progressBar.setVisibility(View.VISIBLE);
        requestStocks(page);
    }

    private void requestStocks(int page) {
        ((AbsActivity)getActivity()).getSpiceManager().execute(
                new StockListRequest(AppUtils.getPreferenceString((Context) getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), estateId, transactionType, page, 20),
                new StockCallback());
    }

    @Override
    public void onDataChanged() {
        // Redraws the current adapter from stocks without making a new request.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    final class StockCallback implements RequestListener<StockList> {

        /**
         * Taken when requestStocks builds the callback. For example, if sale page 2 is pending at
         * generation 1 and the user switches to rent, reload sets generation to 2, and the late
         * sale response is dropped.
         */
        private final int requestGeneration = generation;

        private StockCallback() {}

        @Override public void onRequestSuccess(StockList stockList) {
            if (requestGeneration != generation) {
                return;
            }
            handleStocks(stockList);
        }

        @Override public void onRequestFailure(SpiceException error) {
            if (requestGeneration != generation) {
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility((View.GONE));
            }
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // After a failed page no further pages are requested until the next reload.
            noMoreData = true;
        }

        public void handleStocks(StockList stockList) {
            try {
                // A null or empty page marks the end of the data and adds nothing.
                if (stockList != null && stockList.size() != 0) {
                    stocks.addAll(stockList);
                } else {
                    noMoreData = true;
                }
                // The no-record text only shows when nothing has loaded at all, for example when
                // page 1 comes back empty.
                if (stocks.size() == 0) {
                    noRecordText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noRecordText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the try, so the progress bar and refresh indicator stop even if
            // updating the views threw.
            if (progressBar != null) {
                progressBar.setVisibility((View.GONE));
            }
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the default empty estateId when no arguments were set.
        if (getArguments() != null) {
            estateId = getArguments().getString("estate_id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("StockDebug", "onDestroyView");
        // The loaded stocks are cleared with the view, and setupViews for the next view starts
        // again from page 1.
        stocks.clear();
    }
}
