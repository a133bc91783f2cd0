package com.belvotec.mrinfo.page.bookmark;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.BookmarkSearchCriteriaViewHolder;
import com.belvotec.mrinfo.custom.viewholder.FooterTextViewHolder;
import com.belvotec.mrinfo.model.notification.CriteriaData;
import com.belvotec.mrinfo.model.notification.CriteriaUnreadCountResponseData;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocationStore;
import unnamed.PushNotificationClient;

/**
 * Lists the saved search criteria stored under "bookmarked_criteria", each with the number of
 * stocks the push server counts as new for it. A row opens that search's results; in edit mode
 * it can be removed.
 */
public class BookmarkedSearchFragment extends AbsBookmarkedFragment {

    List<SearchCriteria> criterias = new ArrayList<>();

    private BookmarkSearchCriteriaViewHolder.SearchCriteriaListener removeListener = new BookmarkSearchCriteriaViewHolder.SearchCriteriaListener() {
        @Override
        public void onCriteriaRemoved(SearchCriteria searchCriteria) {
            searchCriteria.remove(getActivity());
            criterias.remove(searchCriteria);
            recyclerView.getAdapter().notifyDataSetChanged();
            getActivity().setResult(Activity.RESULT_OK);
            updateUnreadStatus();
        }
    };

    public static BookmarkedSearchFragment newInstance() {
        return new BookmarkedSearchFragment_();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_bookmark_search);
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        return new CriteriaAdapter(getActivity(), mEditMode);
    }

    /**
     * Reads the stored criteria again, then asks the push server for their unread counts.
     */
    @Override
    protected void loadBookmarks(boolean showLoading) {
        if (showLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        criterias.clear();
        criterias.addAll(SearchCriteria.getSearchCriteria(getActivity()));
        recyclerView.getAdapter().notifyDataSetChanged();

        PushNotificationClient.getInstance().fetchUnreadCount(getActivity(), new PushNotificationClient.CloudCallback<CriteriaUnreadCountResponseData>() {
            @Override
            public void onSuccess(CriteriaUnreadCountResponseData result) {
                if (!isAdded() || recyclerView == null) {
                    return;
                }
                if (result.getCriteria() != null) {
                    for (CriteriaData data : result.getCriteria()) {
                        for (SearchCriteria criteria : criterias) {
                            if (criteria.getId().equals(data.getId())) {
                                criteria.setUnreadCount(data.getUnreadCount());
                                criteria.setLastReadtime(data.getLastReadDate());
                            }
                        }
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                updateUnreadStatus();
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(int errorCode) {
                Log.v("Bookmark", "fetchUnreadCount failed " + errorCode);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * hasUnreadCriteria is 1 while any listed criteria has new stocks; the host's badges
     * follow it.
     */
    private void updateUnreadStatus() {
        int status = 0;
        for (SearchCriteria criteria : criterias) {
            if (criteria.getUnreadCount() > 0) {
                status = 1;
            }
        }
        LocationStore.getInstance().setHasUnreadCriteria(status);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).resetBookmarkedView();
            ((MainActivity) getActivity()).updateDrawerIcon();
        } else if (getActivity() instanceof BookmarkedActivity) {
            ((BookmarkedActivity) getActivity()).resetBookmarks();
        }
    }

    public void reload() {
        loadBookmarks(true);
    }

    @Override
    public void onDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * One row per criteria and a footer row giving the most that can be saved.
     */
    public class CriteriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        boolean editMode;

        public CriteriaAdapter(Context context, boolean editMode) {
            this.context = context;
            this.editMode = editMode;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View footer = LayoutInflater.from(parent.getContext()).inflate(FooterTextViewHolder.LAYOUT_ID, parent, false);
                return new FooterTextViewHolder(footer, context, SearchCriteria.MAX_CRITERIA_SAVE_COUNT);
            }
            View row = LayoutInflater.from(parent.getContext()).inflate(BookmarkSearchCriteriaViewHolder.LAYOUT_ID, parent, false);
            return new BookmarkSearchCriteriaViewHolder(context, row, removeListener, editMode);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < criterias.size()) {
                ((BookmarkSearchCriteriaViewHolder) holder).bind(criterias.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position < criterias.size() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return criterias.size() + 1;
        }
    }
}
