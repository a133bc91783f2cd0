/*
 * Shows the stocks that match one saved search criteria as an endlessly scrolling list, loaded
 * twenty per page by a search request that the host activity's spice manager runs. setupViews
 * reads the criteria from the arguments, wires the sort and sell/rent footer to reload, and starts
 * the first load. reload clears the stocks list, resets scrolling, sets a fresh adapter and asks
 * for page 1; the scroll listener then asks for later pages through loadPage. The callback appends
 * each page to the same list the adapter reads, so a notify is enough. All view fields must be
 * bound before setupViews runs.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.StockListRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.view.StockSearchSortingLayout;
import com.belvotec.mrinfo.model.search.SearchCriteria;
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
import unnamed.LocationStore;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockSearchRequest;

/**
 * Implements DataChangeListener so outside changes refresh the visible rows; subclasses change the
 * request, views and adapter through loadPage, prepareViews and createAdapter.
 */
public class BookmarkedSearchResultFragment extends Fragment implements DataChangeListener {
    /**
     * Creates the underscore subclass, which binds the views, and stores the criteria under
     * "ARG_CRITERIA", the key setupViews reads back.
     */
    public static BookmarkedSearchResultFragment newInstance(SearchCriteria criteria) {
        BookmarkedSearchResultFragment fragment = new BookmarkedSearchResultFragment_();
        Bundle arg = new Bundle();
        arg.putParcelable("ARG_CRITERIA", criteria);
        fragment.setArguments(arg);
        return fragment;
    }

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    TextView noResultText;
    StockSearchSortingLayout sortingLayout;

    protected SearchCriteria criteria;
    EndlessScrollListener scrollListener;
    /**
     * Transaction type sent with each request: the footer sets "S" for sell and "L" for rent, and
     * setupViews first replaces it with the criteria's own type.
     */
    String txType = "S";
    /**
     * The adapter is handed this same list, so it is cleared and appended in place and never
     * reassigned.
     */
    List<Stock> stocks = new ArrayList<>();
    /**
     * Set when a page comes back null or empty; reload clears it.
     */
    boolean reachedEnd;

    @Override
    public void onDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Hook called by reload and the scroll listener; loadResults is private, so a subclass sends
     * its own request by overriding this.
     */
    protected void loadPage(int page){
        loadResults(page);
    }

    /**
     * Marks unread stocks with this serial as read and appends the serial to the stored
     * readStockSerials once. For example, "A1,B2" with serial "C3" becomes "A1,B2,C3", and serial
     * "B2" leaves it unchanged. A stock already marked "Y" leaves readStockSerials untouched.
     */
    public void markAsRead(String serial){
        Log.v("quinn", "updateReadStock");
        // The loop does not stop at the first match, so a serial listed twice is marked in both
        // rows, while the split check keeps the stored string free of repeats.
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getSerial_no().equals(serial) && stocks.get(i).getRead().equals("N" )) {
                Log.v("quinn", "getRead == N");
                stocks.get(i).setRead("Y");
                // The read serial numbers are kept as one comma-separated string
                if (LocationStore.getInstance().getReadStockSerials().isEmpty())
                    LocationStore.getInstance().setReadStockSerials(stocks.get(i).getSerial_no());
                else {
                    String[] allLabels = LocationStore.getInstance().getReadStockSerials().split(",");
                    boolean addLabel = true;

                    for (String s : allLabels) {
                        if (s.equals(stocks.get(i).getSerial_no()) )
                            addLabel = false;
                    }

                    if (addLabel)
                        LocationStore.getInstance().setReadStockSerials(LocationStore.getInstance().getReadStockSerials().concat("," + stocks.get(i).getSerial_no()));
                }
                // getActivity is null once the fragment is detached; when attached, the activity's
                // count is refreshed once for each stock marked.
                if (isAdded()) {
                    ((BookmarkedSearchResultActivity) getActivity()).updateCriteriaCount();
                }
            }
        }
        // Notifies even when no stock matched.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    void setupViews() {
        // Without the key, criteria keeps its earlier value, and the getTx_type call below needs
        // it to be non-null.
        if (getArguments().containsKey("ARG_CRITERIA")) {
            criteria = getArguments().getParcelable("ARG_CRITERIA");
        }

        // Runs before the adapter is made so a subclass can adjust the bound views; the unread
        // subclass hides the no-result text here.
        prepareViews();
        txType = criteria.getTx_type();
        sortingLayout.updateTxType(txType);
        sortingLayout.disableSellRentOption();

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.requestFocus();

        // createAdapter reads txType, so it has to run after txType is taken from the criteria
        // above.
        createAdapter();
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // The listener follows the layout manager's scroll position and calls onLoadMore with the
        // page number to fetch; reload resets it through resetState.
        scrollListener = new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }
        };

        recyclerView.setOnScrollListener(scrollListener);

        // Pull-to-refresh is turned off, though the callbacks still call setRefreshing(false).
        refreshLayout.setEnabled(false);

        sortingLayout.setOnFooterActionListener(new StockSearchSortingLayout.FooterActionListener() {
            @Override
            public void onRentClicked() {
                // A type change restarts from page 1, which drops the rows of the other type.
                txType = "L";
                reload();
            }

            @Override
            public void onSellClicked() {
                txType = "S";
                reload();
            }
        });

        sortingLayout.setOnSortListener(new StockSearchSortingLayout.SortListener() {
            @Override
            public void onSortChanged(String sortKey) {
                // The sort key is not stored; loadResults reads it from the sorting layout for
                // every request.
                reload();
            }
        });

        // Loads page 1 as soon as setup is done.
        reload();
    }

    /**
     * Empty hook for subclasses, called after the criteria is read and before the adapter is made.
     */
    protected void prepareViews() {

    }

    protected void createAdapter(){
        recyclerView.setAdapter(new StockListRecyclerViewAdapter(
                getActivity(),
                stocks,
                R.layout.listviewitem_stock_rect,
                txType,
                criteria.getId(),
                ((BookmarkedSearchResultActivity) getActivity()).canReadAll(),
                "",
                ""));
    }

    /**
     * Builds a new adapter over the same stocks list, so the values it captures, such as txType
     * and canReadAll, are read again.
     */
    public void refreshAdapter() {
        createAdapter();
    }

    /**
     * Resets the list, the scroll position, the scroll listener and the end flag, so paging starts
     * over from page 1.
     */
    public void reload() {
        noResultText.setVisibility(View.GONE);
        stocks.clear();
        recyclerView.getLayoutManager().scrollToPosition(0);
        scrollListener.resetState(0, false);
        reachedEnd = false;

        recyclerView.setAdapter(new StockListRecyclerViewAdapter(
                getActivity(),
                stocks,
                R.layout.listviewitem_stock_rect,
                txType,
                criteria.getId(),
                ((BookmarkedSearchResultActivity)getActivity()).canReadAll(),
                "",
                ""));

        loadPage(1);
    }

    /**
     * Each request carries the current sort value and txType, a fixed "C" and a page size of 20,
     * with the language taken from the app_language preference or, if that is unset, the first
     * entry of SettingFragment.LANGUAGE_CODES.
     */
    private void loadResults(int page) {
        progressBar.setVisibility(View.VISIBLE);

        StockSearchRequest request = new StockSearchRequest(
                AppUtils.getPreferenceString(getActivity(), "app_language",
                        SettingFragment.LANGUAGE_CODES[0]),
                criteria.getAreaFrom(),
                criteria.getAreaTo(),
                criteria.getAreaType(),
                criteria.getBedroom(),
                AppUtils.joinItemIds(criteria.getEstate()),
                AppUtils.joinItemIds(criteria.getDistrict()),
                criteria.getFeature(),
                criteria.getPriceFrom(),
                criteria.getPriceTo(),
                sortingLayout.getSortValueStr(),
                txType,
                criteria.getId(),
                "C",
                page,
                20);

        ((AbsActivity) getActivity()).getSpiceManager().execute(request, new BookmarkedSearchResultFragment.StockListCallback());
    }

    /**
     * Inner class, so it reaches the fragment's fields; each handler checks getView first because
     * onDestroyView nulls the bound views.
     */
    final class StockListCallback implements RequestListener {
        public void onStockListLoaded(StockList stockList) {
            if (getView() == null) {
                return;
            }
            try {
                // A null or empty page marks the end; any other page is appended after the rows
                // already shown.
                if (stockList == null || stockList.size() == 0) reachedEnd = true;
                else stocks.addAll(stockList);

                // Shown only when nothing has been loaded at all, for example when page 1 comes
                // back empty.
                if (stocks.size() == 0) noResultText.setVisibility(View.VISIBLE);

                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try so the progress bar is hidden even when a step inside it
            // throws.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("quinn", "failure " + spiceException);
            if (getView() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            // The result arrives as Object and is cast to StockList before it is handled.
            onStockListLoaded((StockList) o);
        }
    }
}
