/*
 * Shows a paged, pull-to-refresh list of news for one est id in a RecyclerView. initViews builds
 * the adapter over newsList and attaches an EndlessScrollListener that asks for further pages
 * until noMoreData is set. It then starts with refresh. refresh and loadMore both go through
 * loadNews, which sends a FirstHandNewsListRequest through the activity's spice manager. Its
 * callback appends the results and switches between the list and the empty text. listGeneration
 * tags each request, so replies that belong to a list from before the latest refresh are dropped.
 */
package com.belvotec.mrinfo.page.firsthand;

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

public class FirstHandDetailNewsFragment extends Fragment {

    /**
     * Key under which newInstance stores estId and initViews reads it back.
     */
    private static String estIdKey = "estID";
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView emptyText;
    ProgressBar progressBar;
    private String estId;
    private List<FirstHandNews> newsList;
    private EndlessScrollListener loadMoreListener;
    private boolean noMoreData = false;
    /**
     * Bumped by every refresh; each callback compares its captured value to it, so a page-3 reply
     * arriving after a pull-to-refresh is not appended to the new page-1 list.
     */
    private int listGeneration;

    public static FirstHandDetailNewsFragment newInstance(String estId) {
        // Instantiates the subclass so that view binding and initViews actually run; the view
        // fields of a plain instance would stay null.
        FirstHandDetailNewsFragment fragment = new FirstHandDetailNewsFragment_();
        Bundle args = new Bundle();
        args.putString(estIdKey, estId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadMore(int page) {
        // The progress bar is shown only for further pages; either callback of the current
        // generation hides it again.
        progressBar.setVisibility(View.VISIBLE);
        loadNews(page);
    }

    private void refresh() {
        // Order matters: the list is emptied and the adapter notified before the request goes out,
        // and the generation is bumped before loadNews so the new callback captures the new value
        // while older ones discard themselves.
        recyclerView.getLayoutManager().scrollToPosition(0);
        newsList.clear();
        listGeneration++;
        recyclerView.getAdapter().notifyDataSetChanged();
        noMoreData = false;
        // Lets the scroll listener count pages from the start again, matching the page-1 request
        // that follows.
        loadMoreListener.resetState(0, false);
        loadNews(1);
    }

    private void loadNews(int page) {
        AbsActivity activity = (AbsActivity) getActivity();
        // The language comes from the app_language preference, defaulting to the first entry of
        // SettingFragment.LANGUAGE_CODES.
        activity.getSpiceManager().execute(new FirstHandNewsListRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), estId, -1, page), new FirstHandNewsListRequestListener(new FirstHandNewsListRequestListener.FirstHandNewsListCallback() {
            // Captured when loadNews builds the callback, not when the reply arrives.
            final int generation = listGeneration;

            @Override
            public void onFirstHandNewsListSuccess(FirstHandNewsList firstHandNewsList) {
                // A null getView means the view was destroyed and its fields cleared, so touching
                // them would throw.
                if (getView() == null || generation != listGeneration) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                try {
                    // A missing or empty page marks the end so onLoadMore stops asking; the items
                    // already shown stay.
                    if (firstHandNewsList.getList() == null || firstHandNewsList.getList().size() == 0) {
                        noMoreData = true;
                    } else {
                        newsList.addAll(firstHandNewsList.getList());
                    }
                    // Decided from the whole list, so an empty later page still leaves earlier
                    // items visible.
                    if (newsList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception while applying the page stops paging and shows the empty text
                    // without hiding the list.
                    e.printStackTrace();
                    noMoreData = true;
                    emptyText.setVisibility(View.VISIBLE);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFirstHandNewsListFailure(SpiceException spiceException) {
                // A failed request for the current list also stops paging. The list keeps the items
                // it already has.
                if (generation != listGeneration) {
                    return;
                }
                // Set before the view check, so paging stays stopped even for a reply that arrives
                // after the view is gone.
                noMoreData = true;
                if (getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }));
    }

    void initViews() {
        // Runs on every onViewChanged, so a recreated view starts a fresh list, a fresh scroll
        // listener and a new page-1 request.
        estId = getArguments().getString(estIdKey);
        newsList = new ArrayList<>();
        swipeRefreshLayout.setEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NewsAdapter());
        loadMoreListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Once noMoreData is set, further pages are skipped rather than requested; only
                // refresh clears it.
                if (!noMoreData) {
                    loadMore(page);
                }
            }
        };
        recyclerView.setOnScrollListener(loadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refresh();
    }

    class NewsAdapter extends RecyclerView.Adapter<FirstHandNewsViewHolder> {

        @Override
        public FirstHandNewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listviewitem_firsthand_news, viewGroup, false);
            FirstHandNewsViewHolder holder = new FirstHandNewsViewHolder(view, viewGroup.getContext());
            return holder;
        }

        @Override
        public void onBindViewHolder(FirstHandNewsViewHolder firstHandNewsViewHolder, int i) {
            // Reads newsList directly, so every addAll or clear shows up once the adapter is
            // notified.
            firstHandNewsViewHolder.bind(newsList.get(i));
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }
    }
}
