/*
 * Shows a paged branch list for one region, filterable by district. newInstance stores a position
 * and region id in the arguments; setupList reads them, wires the adapter, district spinner, swipe
 * refresh and endless scrolling, then calls reloadBranches. reloadBranches bumps
 * requestGeneration, clears the list and asks for page 1, and later pages arrive through loadMore
 * until endReached is set. BranchCallback appends each page to the list shared with the adapter.
 * It ignores replies from an earlier generation or that arrive after the view is gone.
 */
package com.belvotec.mrinfo.page.branch;

import android.content.Context;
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
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.model.branch.BranchData;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BranchListAdapter;
import unnamed.BranchListRequest;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OtherBranchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OtherBranchFragment extends Fragment {

    /**
     * These package-private view fields are assigned by the subclass's onViewChanged and cleared
     * in its onDestroyView.
     */
    TitleSpinnerLayout districtSpinner;

    ProgressBar progressBar;

    RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    TextView noListText;

    String emptyMessage, branchLabel;

    /**
     * Taken from the "position" argument; it picks the region code for requests and the adapter
     * mode.
     */
    protected int regionPosition;

    protected List<Branch> branches;

    protected String regionId;

    private LinearLayoutManager layoutManager;

    private EndlessScrollListener scrollListener;

    /**
     * Set by an empty page or a failure to stop endless scrolling; only reloadBranches clears it.
     */
    private boolean endReached = false;

    /**
     * Incremented by reloadBranches; callbacks from an earlier reload are ignored.
     */
    private int requestGeneration = 0;


    /**
     * Sent as the district filter; empty until the spinner selects an id.
     */
    protected String districtName = "";

    /**
     * Position 1 maps to "10", 2 to "20" and 3 to "30", while any other position keeps the "10"
     * default, so newInstance(0) also gets "10".
     */
    public static OtherBranchFragment newInstance(int position) {
        OtherBranchFragment fragment = new OtherBranchFragment_();
        Bundle args = new Bundle();
        args.putInt("position", position);
        String regionId = "10";
        if (position == 1) {
            regionId = "10";
        } else if (position == 2) {
            regionId = "20";
        } else if (position == 3) {
            regionId = "30";
        }
        args.putString("region_id", regionId);
        fragment.setArguments(args);

        return fragment;
    }

    private void setupDistrictSpinner() {
        try {
            // The spinner lists districts for regionId; a selection sets districtName and reloads
            // from page 1. Any exception here is caught and ignored, and setupList still goes on
            // to load the list.
            districtSpinner.setData(getString(R.string.district), DistrictData.getDistrictList(regionId), true).setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                @Override
                public void onItemIdSelected(String id) {
                    AppUtils.trackEventWithAction(getActivity(), "Branch List", "Filter", "District");
                    Log.v("casey", "spinner OnSpinnerItemSelected " + id);
                    districtName = id;
                    progressBar.setVisibility(View.VISIBLE);
                    reloadBranches();
                }
            });
        } catch (Exception ex) {
        }
    }

    private void reloadBranches() {
        // Incremented first, so callbacks built for earlier requests no longer match and are
        // dropped.
        requestGeneration++;
        endReached = false;
        branches.clear();
        ((BranchListAdapter) recyclerView.getAdapter()).setMode(regionPosition);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The scroll listener is reset and the list scrolled to the top before page 1 is
        // requested, so paging starts over with the cleared list.
        scrollListener.resetState(0, false);
        layoutManager.scrollToPosition(0);
        loadPage(1);
    }

    private void loadPage(int page) {
        // Position 1 gives "HK", 2 "KLN" and 3 "NT"; any other position sends an empty region
        // code.
        String regionCode = "";
        if (regionPosition == 1) {
            regionCode = "HK";
        } else if (regionPosition == 2) {
            regionCode = "KLN";
        } else if (regionPosition == 3) {
            regionCode = "NT";
        }
        String lang = AppUtils.getPreferenceString((Context) getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
        // The page number comes from the caller: 1 from reloadBranches or the listener's page from
        // loadMore.
        BranchListRequest request = new BranchListRequest(lang, regionCode, districtName, 20, page);
        ((AbsActivity) getActivity()).getSpiceManager().execute(request, new BranchCallback());
    }

    /**
     * Must run after the view fields are bound and with arguments from newInstance, since
     * getArguments is read without a null check.
     */
    protected void setupList() {
        branches = new ArrayList<>();
        regionPosition = getArguments().getInt("position");
        regionId = getArguments().getString("region_id");
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new BranchListAdapter(getActivity(), branches));
        progressBar.setVisibility(View.VISIBLE);
        noListText.setVisibility(View.GONE);
        setupDistrictSpinner();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadBranches();
            }
        });

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Once endReached is set, scrolling to the bottom requests nothing more until the
                // next reload.
                if (!endReached) {
                    loadMore(page);
                }
            }
        };

        recyclerView.setOnScrollListener(scrollListener);
        reloadBranches();
    }

    /**
     * Shows the progress bar, which the callback hides, before requesting the given page.
     */
    protected void loadMore(int page) {
        progressBar.setVisibility(View.VISIBLE);
        loadPage(page);
    }

    final class BranchCallback implements RequestListener {

        /**
         * Captured when the callback is built. For example, a page-2 request sent in generation 1
         * that replies after a reload raised the counter to 2 fails the check and is ignored.
         */
        private final int generation = requestGeneration;

        private BranchCallback() {
        }

        public void onDataLoaded(BranchData data) {
            if (getView() == null || generation != requestGeneration) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            try {

                if (data != null) {

                    // A null or empty page marks the end, a non-empty one is appended, and a null
                    // reply changes neither.
                    if (data.branch == null || data.branch.size() == 0) {
                        endReached = true;
                    } else {
                        branches.addAll(data.branch);
                    }

                }

                ((BranchListAdapter) recyclerView.getAdapter()).setMode(regionPosition);
                recyclerView.getAdapter().notifyDataSetChanged();
                // The empty text is shown only when the list is still empty after this page.
                if (branches.isEmpty() && emptyMessage != null) {
                    noListText.setText(emptyMessage);
                }
                noListText.setVisibility(branches.isEmpty() ? View.VISIBLE : View.GONE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("jordan", "failure " + spiceException);
            if (getView() == null || generation != requestGeneration) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // A failure also stops paging; a swipe or district change resets it through
            // reloadBranches.
            endReached = true;
        }

        @Override
        public void onRequestSuccess(Object o) {
            // The reply is cast to BranchData, so a reply of another type ends in a
            // ClassCastException.
            onDataLoaded((BranchData) o);
        }
    }
}
