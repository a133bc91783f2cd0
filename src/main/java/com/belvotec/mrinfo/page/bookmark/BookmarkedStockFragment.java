/*
 * Shows the bookmarked stocks in a list. loadBookmarks clears the shared stocks list, reads the
 * stored ids under getPreferenceKey and sends a HistoryListRequest for page 1, and
 * StockListCallback prunes the stored ids against the response, fills the list and refreshes the
 * host activity. StockAdapter renders that same list plus one trailing footer row, so each change
 * to the list is followed by notifyDataSetChanged. Several methods cast getActivity() to
 * MainActivity or BookmarkedActivity, so the fragment expects one of those two hosts.
 * LocationStore's unread flag is cleared and recomputed when a non-null response arrives or a
 * stock is marked read, and resetAdapter clears it.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.FooterTextViewHolder;
import com.belvotec.mrinfo.custom.viewholder.StockListViewHolder;
import com.belvotec.mrinfo.custom.viewholder.StockViewHolder;
import com.belvotec.mrinfo.custom.viewholder.UnreadStockListViewHolder;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.main.MainActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import unnamed.AppUtils;
import unnamed.LocationStore;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.HistoryListRequest;

public class BookmarkedStockFragment extends AbsBookmarkedFragment {

    /**
     * Read by the adapter and written by the callback, which appends to it, so loadBookmarks
     * clears it first or rows would repeat.
     */
    List<Stock> stocks = new ArrayList<>();

    /**
     * Row removal action: deletes the stock from storage under getPreferenceKey, drops it from the
     * in-memory list, redraws, and sets RESULT_OK so an activity that started this host for a
     * result sees a change.
     */
    protected StockListViewHolder.OnStockSelectedListener removeListener = new StockListViewHolder.OnStockSelectedListener() {
        @Override
        public void onStockSelected(Stock stock) {
            stock.removeFromBookmarkAndHistory(getActivity(), getPreferenceKey());
            stocks.remove(stock);
            recyclerView.getAdapter().notifyDataSetChanged();
            getActivity().setResult(Activity.RESULT_OK);
        }
    };

    /**
     * Asks for one page of 30 in the language stored under app_language, or the first
     * LANGUAGE_CODES entry by default; StockListCallback's full-page check relies on that 30. With
     * an empty ids string there is nothing to fetch, so it only hides the progress bar and stops
     * the refresh spinner.
     */
    private void loadStocks(int page, String ids) {
        if (!ids.isEmpty()) {
            // built request
            String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
            HistoryListRequest request = new HistoryListRequest(language, ids, page, 30);

            // execute and retrieve result
            ((AbsActivity) getActivity()).getSpiceManager().execute(request, new StockListCallback());
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Returns BookmarkedStockFragment_, whose onViewChanged assigns the view fields this class
     * uses.
     */
    public static BookmarkedStockFragment newInstance() {
        return new BookmarkedStockFragment_();
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * hasUnreadStock ends as 1 only if some stock is still "N" after this one is marked. Marking
     * comes before the check on the same item, so the stock just read never counts as unread.
     */
    public void markStockRead(String serialNo) {
        LocationStore.getInstance().setHasUnreadStock(0);
        // Example: with X and Y both "N", marking X sets X to "Y" but Y keeps the flag at 1;
        // marking Y afterwards leaves it at 0.
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getSerial_no().equals(serialNo))
                stocks.get(i).setRead("Y");
            if (stocks.get(i).getRead().equals("N"))
                LocationStore.getInstance().setHasUnreadStock(1);
        }

        // Host lists are refreshed only while attached, but recyclerView is redrawn either way.
        if (isAdded())
            if (getActivity() instanceof BookmarkedActivity) {
                BookmarkedActivity activity = (BookmarkedActivity) getActivity();
                activity.refreshBookmarks();
            }else{
                MainActivity activity = (MainActivity) getActivity();
                activity.refreshBookmarkedList();
            }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Puts the host into its bookmarked or edit state first; mostRead only decides whether the
     * progress bar shows. Clearing and redrawing before the request keeps old rows off screen, and
     * each load restarts at page 1 scrolled to the top.
     */
    @Override
    public void loadBookmarks(boolean mostRead) {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateBookmarkedState(true);
        else {
            ((BookmarkedActivity) getActivity()).setFragmentEditMode(true);
        }
        if (mostRead) {
            progressBar.setVisibility(View.VISIBLE);
        }
        stocks.clear();
        recyclerView.getAdapter().notifyDataSetChanged();

        recyclerView.getLayoutManager().scrollToPosition(0);

        String ids = Stock.getStockIds(getActivity(), getPreferenceKey());
        loadStocks(1, ids);
    }

    /**
     * mEditMode becomes the adapter's showUnread; the last argument, fromMain in the adapter, is
     * isBookmarkedBackHandled under MainActivity and isBackAllowed under BookmarkedActivity.
     */
    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {

        if (getActivity() instanceof MainActivity)
            return new StockAdapter(getActivity(), mEditMode, removeListener, ((MainActivity) getActivity()).isBookmarkedBackHandled());
        else
            return new StockAdapter(getActivity(), mEditMode, removeListener, ((BookmarkedActivity) getActivity()).isBackAllowed());
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_bookmark_stock);
    }

    protected String getPreferenceKey() {
        return "bookmarked_stock";
    }

    /**
     * A new adapter picks up the current mEditMode. The unread flag is cleared without
     * recomputation, and under MainActivity the drawer icon is updated too.
     */
    public void resetAdapter() {
        LocationStore.getInstance().setHasUnreadStock(0);
        recyclerView.setAdapter(createAdapter());
        if(isAdded()) {
            if(getActivity() instanceof BookmarkedActivity) {
                BookmarkedActivity activity = (BookmarkedActivity) getActivity();
                activity.refreshBookmarks();
            }else{
                MainActivity activity = (MainActivity) getActivity();
                activity.refreshBookmarkedList();
                activity.updateDrawerIcon();
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Empties the list along with the view, so a recreated view starts with no rows.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stocks.clear();
    }

    /**
     * Renders the fragment's stocks list itself, not a copy, with one footer row after the last
     * stock.
     */
    public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        boolean showUnread;
        StockListViewHolder.OnStockSelectedListener stockListener;
        boolean fromMain;
        /**
         * Holds the most recently bound stock row holder.
         */
        RecyclerView.ViewHolder currentHolder;

        public StockAdapter(Context context, boolean showUnread, StockListViewHolder.OnStockSelectedListener stockListener,boolean fromMain) {
            this.context = context;
            this.showUnread = showUnread;
            this.stockListener = stockListener;
            this.fromMain = fromMain;
        }

        @Override
        public int getItemCount() {
            // One extra item for the footer: 3 stocks give 4 items, and an empty list shows only
            // the footer.
            return stocks.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // In that example positions 0 to 2 are type 0, stock rows, and position 3 is type 1,
            // the footer.
            return position < stocks.size() ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer carries no stock, so only stock positions are bound.
            if (position < stocks.size()) {
                 currentHolder = holder;
                ((StockViewHolder) holder).bind(stocks.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            switch (viewType) {
                case 0:
                    View view = LayoutInflater.from(context).inflate(R.layout.listviewitem_stock_rect, parent, false);
                    holder = new UnreadStockListViewHolder(view, context,fromMain, "", "", showUnread, stockListener);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.listviewitem_footer_textview, parent, false);
                    // The footer gets 30, the same number used as the request page size.
                    holder = new FooterTextViewHolder(view, context, 30);
                    break;
                default:
                    view = LayoutInflater.from(context).inflate(R.layout.listviewitem_stock_rect, parent, false);
                    holder = new StockListViewHolder(view, context, "", "");
                    break;
            }

            return holder;
        }
    }

    /**
     * Receives the RoboSpice result of loadStocks and writes straight into the fragment's list,
     * preferences and views.
     */
    final class StockListCallback implements RequestListener {
        private StockListCallback() {
        }

        /**
         * A null result skips pruning but still refreshes the host. Stored ids that are missing
         * from the response are dropped and written back, unless the response is a full page of 30,
         * when ids past the first page were never requested.
         */
        public void onStocksLoaded(StockList stocks) {
            try {
                if (stocks != null) {
                    Gson gson = new Gson();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String strIds = sp.getString(getPreferenceKey(), "");
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    // When nothing usable is stored, Gson yields null and the list starts empty.
                    List<String> ids = gson.fromJson(strIds, listType);
                    if (ids == null)
                        ids = new ArrayList<>();

                    boolean found;
                    LocationStore.getInstance().setHasUnreadStock(0);
                    // drop stored ids that are no longer returned, unless the response is a full
                    // page of 30, when ids past the first page were never requested
                    for (ListIterator<String> idIter = ids.listIterator(); idIter.hasNext(); ) {
                        String id = idIter.next();
                        found = false;
                        for (ListIterator<Stock> stockIter = stocks.listIterator(); stockIter.hasNext(); ) {
                            Stock stock = stockIter.next();
                            if (stock.getRead().equals("N"))
                                LocationStore.getInstance().setHasUnreadStock(1);
                            if (stock.getSerial_no().equals(id)) {
                                found = true;
                                break;
                            }
                        }

                        // Example: stored [A, B, C] and a response of A and C drops B and saves
                        // [A, C]; had 30 stocks come back, B would stay as possibly on a later
                        // page.
                        if (!found && stocks.size() < 30) {
                            idIter.remove();
                        }
                    }

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    strIds = gson.toJson(ids);
                    sp.edit().putString(getPreferenceKey(), strIds).apply();
                    // The parameter shadows the field, so the fragment is named explicitly; stocks
                    // are appended in response order.
                    BookmarkedStockFragment.this.stocks.addAll(stocks);
                }

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshBookmarkedList();
                } else if (getActivity() instanceof BookmarkedActivity) {
                    ((BookmarkedActivity) getActivity()).refreshBookmarks();
                }

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updateDrawerIcon();
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("BookmarkedStockFragment", "Failed to load bookmarked stocks", e);
            }

            // Reached even when the block above threw, since its exceptions are caught and
            // logged.
            progressBar.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            // On failure the list stays as loadBookmarks left it, empty, and stored ids are not
            // pruned.
            progressBar.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            // This cast sits outside the try block, so a result of another type throws here rather
            // than being logged.
            onStocksLoaded((StockList) o);
        }
    }
}
