/*
 * Shows an estate's transaction records in a paged list with pull-to-refresh and a two-button
 * switch between "MR" and "LAND" records. setupViews wires the list, scroll paging, radio group
 * and swipe refresh, then starts the first load. reloadStock empties the list and fetches page 1,
 * and loadMore fetches later pages; both go through loadPage, which sends the request and hands
 * the reply to a StockCallback. Each callback remembers the reload generation it was made in, so
 * replies from before the latest reload are dropped. The radio group stays hidden until the first
 * non-empty reply picks the starting tab from the data's source.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.StockRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.viewholder.StockTransactionViewHolder;
import com.belvotec.mrinfo.model.estate.TransactionStock;
import com.belvotec.mrinfo.model.estate.TransactionStockData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.TransactionStockRequest;

public class EstateTransactionFragment extends Fragment{
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RadioGroup radioGroup;
    RadioButton mrRadioButton;
    RadioButton govRadioButton;
    TextView noRecordTextView;
    ProgressBar progressBar;

    String estateId;

    /**
     * Sent as-is on the first request, before any tab is chosen; the radio listener later replaces
     * it with "MR" or "LAND".
     */
    String transactionType = "DEFAULT";

    /**
     * Set once a reply is empty or fails, and it blocks further page loads until reloadStock
     * clears it.
     */
    boolean endReached = false;
    /**
     * True until the first non-empty reply; while it is true the radio group is hidden and tab
     * changes start no reload.
     */
    boolean firstLoad = true;

    /**
     * Bumped by reloadStock. Replies to requests started before the latest reload are ignored.
     */
    int requestGeneration = 0;

    EndlessScrollListener scrollListener;
    List<TransactionStock> stockList = new ArrayList<>();

    /**
     * Builds the EstateTransactionFragment_ subclass, which binds the views and calls setupViews;
     * onCreate reads the id back out of the arguments.
     */
    public static EstateTransactionFragment newInstance(String estateId) {
        EstateTransactionFragment fragment = new EstateTransactionFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("estate_id", estateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs only once the view fields are bound, since every step below touches them.
     */
    void setupViews() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new StockRecyclerViewAdapter<>(getActivity(), stockList, R.layout.listviewitem_stock_transaction, StockTransactionViewHolder.class, "", ""));

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override public void onLoadMore(int currentPage) {
                // Loads a further page only while the last reply had records and the list is not
                // empty; otherwise the listener is reset so that it can fire again.
                if (!endReached && stockList.size() != 0) {
                    loadMore(currentPage);
                } else {
                    scrollListener.resetState(0, false);
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);

        reloadStock();

        // On a rebuilt view where a tab was already chosen, firstLoad is false and the switch
        // shows at once.
        radioGroup.setVisibility(firstLoad ? View.GONE : View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mrTransactionButton:
                        transactionType = "MR";
                        break;
                    case R.id.govTransactionButton:
                        transactionType = "LAND";
                        break;
                }

                // While firstLoad is true the tab is being set by handleStock as it applies a
                // reply, so no reload is started.
                if (!firstLoad) {
                    progressBar.setVisibility(View.VISIBLE);
                    reloadStock();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadStock();
            }
        });
    }

    void loadMore(int page) {
        progressBar.setVisibility(View.VISIBLE);
        loadPage(page);
    }

    /**
     * Order matters: the list is emptied and the adapter told before the request goes out, so old
     * rows vanish at once, and the generation is bumped before loadPage so the new callback
     * captures the new value. For example, with requestGeneration at 1 a reload makes it 2, and a
     * late reply to a generation-1 callback is ignored.
     */
    void reloadStock() {
        noRecordTextView.setVisibility(View.GONE);
        stockList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(0);

        scrollListener.resetState(0, false);
        endReached = false;
        requestGeneration++;
        loadPage(1);
    }

    /**
     * The language comes from the "app_language" preference and falls back to the first entry of
     * SettingFragment.LANGUAGE_CODES; the hosting activity must be an AbsActivity for the cast to
     * hold.
     */
    private void loadPage(int page) {
        TransactionStockRequest request = new TransactionStockRequest(
                AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                estateId, transactionType, page
        );
        ((AbsActivity) getActivity()).getSpiceManager().execute(request, new StockCallback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            estateId = getArguments().getString("estate_id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the rows so a rebuilt view starts empty, and setupViews then reloads from page 1.
        stockList.clear();
    }

    final class StockCallback implements RequestListener {
        /**
         * Captured when the callback is built in loadPage, after any increment made by
         * reloadStock.
         */
        private final int generation = requestGeneration;

        private StockCallback() {}

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (generation != requestGeneration) return;
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            // A failure also stops paging until the next reload.
            endReached = true;
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object stockData) {
            if (generation != requestGeneration) return;
            handleStock((TransactionStockData) stockData);
        }

        public void handleStock(TransactionStockData stockData) {
            try {
                // A null or empty page means there are no more records; rows already loaded are
                // kept.
                if (stockData.getStock() == null || stockData.getStock().size() == 0) {
                    endReached = true;
                } else {
                    // On the first result, select the tab that matches the data's source
                    if (firstLoad) {
                        if (stockData.getSource() != null) {
                            // Any source other than "LAND" selects the MR tab, and so does a null
                            // source. setChecked fires the radio listener, which sets
                            // transactionType; firstLoad is still true then, so no second reload
                            // starts.
                            if (!stockData.getSource().equals("LAND")) mrRadioButton.setChecked(true);
                            else govRadioButton.setChecked(true);
                        } else mrRadioButton.setChecked(true);

                        // Cleared only after the tab is checked, for the reason above.
                        firstLoad = false;
                        radioGroup.setVisibility(View.VISIBLE);
                    }

                    stockList.addAll(stockData.getStock());
                }

                // The no-record text shows only when nothing at all has loaded, not when a later
                // page comes back empty.
                if (stockList.size() == 0) {
                    noRecordTextView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noRecordTextView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        }
    }
}
