/*
 * Variant of the bookmarked result list that asks for the stocks not yet read under one criteria.
 * It keeps the base fragment's views, sorting and reload flow but overrides loadPage, so pages go
 * to its own loadResults. That request adds the last read time, a date derived from it, and, for
 * pages after 1, the system date of the first stock that page 1 returned. Its adapter builds
 * UnreadStockListViewHolder rows, and its callback appends each page while leaving the base
 * class's end flag alone.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.StockViewHolder;
import com.belvotec.mrinfo.custom.viewholder.UnreadStockListViewHolder;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.AppUtils;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockRecyclerAdapterBase;
import unnamed.StockSearchRequest;

public class BookmarkedSearchResultUnreadFragment
        extends BookmarkedSearchResultFragment {
    /**
     * Creates the underscore subclass that binds views and stores the criteria under the same
     * "ARG_CRITERIA" key the base setupViews reads.
     */
    public static BookmarkedSearchResultUnreadFragment newUnreadInstance(SearchCriteria criteria) {
        BookmarkedSearchResultUnreadFragment fragment = new BookmarkedSearchResultUnreadFragment_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_CRITERIA", criteria);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * System date of the first stock from the latest page-1 reply; it is empty until that reply
     * arrives and is sent with every later page.
     */
    private String lastSystemDate = "";

    /**
     * True while the next successful reply belongs to page 1.
     */
    private boolean firstPage = true;

    /**
     * Private, so it hides the base loadResults instead of overriding it; it is reached only
     * through the loadPage override below.
     */
    private void loadResults(int page) {
        progressBar.setVisibility(View.VISIBLE);
        // Stays empty if the date steps throw, and is then sent as it is.
        String after2dayDate = "";
        try {
            // Date of the last read time, counted from the epoch in UTC
            Calendar calInstance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // clear() resets every field, so the time starts at the epoch day's midnight read in
            // UTC. Whole seconds are then added: 86,400,000 ms adds 86,400 s, which is one day
            // later.
            calInstance.clear();
            calInstance.add(Calendar.SECOND, new Long(criteria.getLastReadtime()/1000).intValue());
            // SimpleDateFormat uses the device's default time zone unless told otherwise, so the
            // formatted day follows that zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            after2dayDate = format.format(calInstance.getTime());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The two requests differ only in the argument after "C": page 1 sends "" and later pages
        // send lastSystemDate.
        if (page == 1) {
            // Set again so that the reply to this page records a fresh lastSystemDate.
            firstPage = true;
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
                    "",
                    after2dayDate,
                    criteria.getLastReadtime(),
                    page,
                    20);

            ((AbsActivity) getActivity()).getSpiceManager().execute(request, new BookmarkedSearchResultUnreadFragment.UnreadStockListCallback());
        } else {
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
                    lastSystemDate,
                    after2dayDate,
                    criteria.getLastReadtime(),
                    page,
                    20);

            ((AbsActivity) getActivity()).getSpiceManager().execute(request, new BookmarkedSearchResultUnreadFragment.UnreadStockListCallback());
        }
    }

    /**
     * Sends both reload's page 1 and the scroll listener's later pages to this class's
     * loadResults.
     */
    @Override
    protected void loadPage(int page) {
        loadResults(page);
    }

    @Override
    protected void prepareViews() {
        // Hides any no-result text before the first load.
        noResultText.setVisibility(View.GONE);
    }

    @Override
    protected void createAdapter(){
        // Unlike the base adapter, no txType or read-all flag goes to the constructor; each row
        // holder reads both when it is created.
        recyclerView.setAdapter(new UnreadStockAdapter(
                getActivity(),
                stocks,
                R.layout.listviewitem_stock_rect,
                criteria.getId(),
                "",
                ""));
    }

    /**
     * The base class gets the shared stocks list as its data source; only the holder type differs.
     */
    class UnreadStockAdapter extends StockRecyclerAdapterBase {
        String criteriaId;
        String sortKey;
        String filterKey;

        public UnreadStockAdapter(Context context, List datasource, int rowLayoutId, String criteriaId, String sortKey, String filterKey) {
            super(context, datasource, rowLayoutId);
            this.criteriaId = criteriaId;
            this.sortKey = sortKey;
            this.filterKey = filterKey;
        }

        @Override
        public StockViewHolder onCreateStockViewHolder(View v, int viewType) {
            // txType and canReadAll are read when a holder is created, so a later change reaches
            // only holders created after it.
            return new UnreadStockListViewHolder(
                    v,
                    mContext,
                    txType,
                    criteriaId,
                    ((BookmarkedSearchResultActivity) getActivity()).canReadAll(),
                    sortKey,
                    filterKey);
        }
    }

    /**
     * Handles the replies for unread pages; a null page is skipped and reachedEnd is left
     * unchanged.
     */
    final class UnreadStockListCallback implements RequestListener {
        public void onUnreadStockListLoaded(StockList stockList) {
            if (getView() == null) return;
            try {
                if (stockList != null) {
                    stocks.addAll(stockList);
                }

                // For example, if page 1 returns three stocks, firstPage is true, so
                // lastSystemDate takes stock 0's system date and later pages send it.
                if (stocks.size() == 0) noResultText.setVisibility(View.VISIBLE);
                else {
                    // Remember the system date of the first result for the following pages
                    if (firstPage) {
                        // Set once per page-1 load; loadResults(1) sets firstPage back to true.
                        lastSystemDate = stocks.get(0).getSystem_date();
                        firstPage = false;
                    }
                }

                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try so an error while appending still hides the progress bar.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The views may already be nulled by onDestroyView, so the reply is dropped.
            if (getView() == null) return;
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            onUnreadStockListLoaded((StockList) o);
        }
    }
}
