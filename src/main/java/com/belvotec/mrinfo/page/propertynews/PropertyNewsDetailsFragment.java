/*
 * Shows a paged, pull-to-refresh list of news items for one estate id passed in the arguments
 * bundle. newInstance builds the underscore subclass, which finds the views and then calls
 * initViews. initViews wires the RecyclerView, the endless-scroll listener and the swipe listener,
 * and ends with refresh to load page 1. Each fetch goes through the activity's SpiceManager, and
 * its callback appends to the shared data list that NewsListAdapter reads, so the list, the
 * adapter count and the noMoreData flag must change together. An empty page, an error or a failed
 * request sets noMoreData, which stops further scroll loads until a refresh clears it.
 */
package com.belvotec.mrinfo.page.propertynews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.FirstHandNewsListRequestListener;
import com.belvotec.mrinfo.custom.viewholder.FirstHandNewsViewHolder;
import com.belvotec.mrinfo.model.firsthand.FirstHandNews;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import unnamed.FirstHandNewsListRequest;

public class PropertyNewsDetailsFragment extends Fragment {

    private static String ESTATE_ID_ARG = "estID";

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    TextView emptyTextView;

    ProgressBar progressBar;

    private String estateId;

    /**
     * Shared with NewsListAdapter, which reads its size and items directly; it is created in
     * initViews before the adapter is attached.
     */
    private List<FirstHandNews> data;
    /**
     * Set after an empty page, an exception while applying a result, or a failed request; while it
     * is true, onLoadMore skips loading, and only refresh sets it back to false.
     */
    private boolean noMoreData = false;
    private EndlessScrollListener scrollListener;

    public PropertyNewsDetailsFragment() { }

    public static PropertyNewsDetailsFragment newInstance(String estateId) {
        // Creates the subclass rather than this class, because the subclass is what looks up the
        // views and calls initViews.
        PropertyNewsDetailsFragment_ fragment = new PropertyNewsDetailsFragment_();

        Bundle args = new Bundle();
        args.putString(ESTATE_ID_ARG, estateId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows the progress bar for the page the scroll listener asks for; both callbacks in
     * fetchNews hide it again.
     */
    private void loadMore(int page) {
        progressBar.setVisibility(View.VISIBLE);
        fetchNews(page);
    }

    private void refresh() {
        // Jumps to the top and empties the list, notifying the adapter before the new fetch, so no
        // rows stay bound to items that were cleared. It also resets the scroll listener's paging
        // state so later scroll loads follow the fresh page 1.
        recyclerView.getLayoutManager().scrollToPosition(0);
        data.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        noMoreData = false;
        scrollListener.resetState(0, false);

        fetchNews(1);
    }

    /**
     * Sends the request with the stored app language (the first of SettingFragment.LANGUAGE_CODES
     * when none is stored), this estate id, a fixed -1 and the page number.
     */
    private void fetchNews(int page) {
        ((AbsActivity) getActivity()).getSpiceManager().execute(
                new FirstHandNewsListRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                        this.estateId, -1, page),
                new FirstHandNewsListRequestListener(new FirstHandNewsListRequestListener.FirstHandNewsListCallback() {
                    @Override
                    public void onFirstHandNewsListSuccess(FirstHandNewsList firstHandNewsList) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            // A null or empty list is treated as the end of the list; for example,
                            // page 3 returning nothing after two filled pages keeps those pages
                            // shown and stops scroll loading.
                            if (firstHandNewsList.getList() == null || firstHandNewsList.getList().size() == 0) {
                                noMoreData = true;
                            } else {
                                data.addAll(firstHandNewsList.getList());
                            }

                            // 設定最新消息訊息內容
                            if (data.size() == 0) {
                                emptyTextView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyTextView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            // 更新RecyclerView
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            // An exception while applying the result also ends paging and shows
                            // the empty text, but does not hide the list.
                            e.printStackTrace();
                            noMoreData = true;

                            emptyTextView.setVisibility(View.VISIBLE);
                        }

                        // Runs after both the normal path and the catch block, so the
                        // pull-to-refresh spinner stops on every successful response.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFirstHandNewsListFailure(SpiceException spiceException) {
                        // Ends paging as well, so after a failed load only a pull to refresh asks
                        // again.
                        noMoreData = true;

                        progressBar.setVisibility(View.GONE);

                        refreshLayout.setRefreshing(false);
                    }
                }));
    }

    void initViews() {
        // 先抓estate id
        this.estateId = getArguments().getString(ESTATE_ID_ARG);
        // Must exist before the adapter is set, since getItemCount reads its size.
        data = new ArrayList<>();

        // 設定listview以及swipe refresh layout
        refreshLayout.setEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new NewsListAdapter());
        // Created before the refresh call below, because refresh resets this listener.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page) {
                if (!noMoreData) {
                    loadMore(page);
                }
            }
        };

        recyclerView.setOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // 填入資料
        refresh();
    }

    /**
     * Binds rows straight from the fragment's data list, so its count changes only when that list
     * changes and notifyDataSetChanged is called.
     */
    class NewsListAdapter extends RecyclerView.Adapter<FirstHandNewsViewHolder> {

        @Override
        public FirstHandNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_firsthand_news, parent, false);
            return new FirstHandNewsViewHolder(viewHolderView, parent.getContext());
        }

        @Override
        public void onBindViewHolder(FirstHandNewsViewHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
