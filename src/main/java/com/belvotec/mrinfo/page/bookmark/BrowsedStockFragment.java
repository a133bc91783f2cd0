/*
 * Reuses the bookmarked-stock list for browsing history: ids are stored under browsed_stock, the
 * history title is shown, and loading goes through this class's own loadStocks and
 * HistoryListCallback. The parent's loadStocks is private, so loadBookmarks is overridden to reach
 * this copy, and it skips the host state calls the parent makes. HistoryListCallback builds the
 * list in stored-id order and prunes ids the same way, but leaves the unread flag and the host
 * alone, and the adapter is always built with fromMain false.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import unnamed.AppUtils;
import unnamed.HistoryListRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class BrowsedStockFragment extends BookmarkedStockFragment {

    /**
     * Same request as the parent's, but the result goes to HistoryListCallback; an empty ids
     * string only hides the progress bar and stops refreshing.
     */
    private void loadStocks(int page, String ids) {
        if (!ids.isEmpty()) {
            // built request
            String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
            HistoryListRequest request = new HistoryListRequest(language, ids, page, 30);

            // execute and retrieve result
            ((AbsActivity) getActivity()).getSpiceManager().execute(request, new HistoryListCallback());
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Returns BrowsedStockFragment_, whose onViewChanged assigns the view fields.
     */
    public static BrowsedStockFragment newBrowsedInstance() {
        return new BrowsedStockFragment_();
    }

    /**
     * Unlike the parent, it never calls updateBookmarkedState or setFragmentEditMode; clearing
     * first still matters because the callback appends.
     */
    @Override
    public void loadBookmarks(boolean mostRead) {
        if (mostRead) {
            progressBar.setVisibility(View.VISIBLE);
        }
        stocks.clear();
        recyclerView.getAdapter().notifyDataSetChanged();

        recyclerView.getLayoutManager().scrollToPosition(0);

        String ids = Stock.getStockIds(getActivity(), getPreferenceKey());
        loadStocks(1, ids);
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // No host cast is needed, and fromMain is always false here.
        return new StockAdapter(getActivity(), mEditMode, removeListener,false);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_history_stock);
    }

    @Override
    protected String getPreferenceKey() {
        return "browsed_stock";
    }

    final class HistoryListCallback implements RequestListener {
        private HistoryListCallback() {
        }

        public void onHistoryLoaded(StockList stocks) {
            try {
                if (stocks != null) {
                    Gson gson = new Gson();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String strIds = sp.getString(getPreferenceKey(), "");
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> ids = gson.fromJson(strIds, listType);
                    if (ids == null)
                        ids = new ArrayList<>();

                    boolean found;
                    // keep the stored order and drop ids that are no longer returned, unless the
                    // response is a full page of 30: ids past the first page were never requested
                    for (ListIterator<String> idIter = ids.listIterator(); idIter.hasNext(); ) {
                        String id = idIter.next();
                        found = false;
                        for (ListIterator<Stock> stockIter = stocks.listIterator(); stockIter.hasNext(); ) {
                            Stock stock = stockIter.next();
                            if (stock.getSerial_no().equals(id)) {
                                found = true;
                                // Rows are added as each stored id is matched, so the list follows
                                // stored order: stored [C, A, B] with a response of A, B, C shows
                                // C, A, B, and an unmatched id adds no row.
                                BrowsedStockFragment.this.stocks.add(stock);
                                break;
                            }
                        }

                        // With fewer than 30 stocks returned an unmatched id is removed for good;
                        // with 30 it is kept as possibly on a later page.
                        if (!found && stocks.size() < 30) {
                            idIter.remove();
                        }
                    }

                    strIds = gson.toJson(ids);
                    sp.edit().putString(getPreferenceKey(), strIds).apply();

                }
                // No host refresh or hasUnreadStock update, unlike the bookmarked list.
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("BrowsedStockFragment", "Failed to load browsed stocks", e);
            }

            progressBar.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            progressBar.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            // The cast is outside the try block, so a result of another type throws instead of
            // being logged.
            onHistoryLoaded((StockList) o);
        }
    }
}
