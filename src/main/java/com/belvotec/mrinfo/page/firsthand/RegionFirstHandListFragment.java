/*
 * Shows one pager page: a list of first-hand items for a region, an optional district filter,
 * swipe-to-refresh and endless scroll. initViews reads the region, sets the adapter and listeners,
 * requests the district list and loads page 1. Picking a district or pulling to refresh calls
 * reloadList, which clears items and bumps listGeneration. Each page request gets a
 * RegionListCallback that records the generation current when it was made. Responses from an older
 * generation are then dropped, so they cannot mix into the new list.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;
import com.belvotec.mrinfo.custom.viewholder.FirstHandViewHolder;
import com.belvotec.mrinfo.model.firsthand.FirstHand;
import com.belvotec.mrinfo.model.firsthand.FirstHandData;
import com.belvotec.mrinfo.model.firsthand.FirstHandDistrict;
import com.belvotec.mrinfo.model.firsthand.FirstHandDistrictData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import unnamed.FirstHandDataRequest;
import unnamed.FirstHandDistrictRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class RegionFirstHandListFragment extends Fragment{

    /**
     * Read by the adapter and appended by RegionListCallback. reloadList empties it.
     */
    List<FirstHand> items;
    /**
     * Filled by DistrictCallback and handed to the spinner.
     */
    List<FirstHandDistrict> districts;

    private String region;

    /**
     * An empty string means no district filter. A spinner selection replaces it with the chosen
     * item id.
     */
    String district = "";

    protected TitleSpinnerLayout districtSpinner;

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    /**
     * Example: a page 2 request is made at generation 3, and then a district pick raises the
     * generation to 4. When the page 2 reply arrives, its generation 3 no longer matches, so it is
     * ignored.
     */
    int listGeneration;

    public RegionFirstHandListFragment(){

    }

    EndlessScrollListener scrollListener;

    public static RegionFirstHandListFragment newInstance(int position){
        // Position 0 gives "HOT" and 1 to 3 give "HK", "KLN" and "NT". Any other position stores
        // an empty region.
        RegionFirstHandListFragment f = new RegionFirstHandListFragment_();
        Bundle b = new Bundle();
        String region = "";
        if(position==0)
            region = "HOT";
        else if(position==1)
            region = "HK";
        else if(position==2)
            region = "KLN";
        else if(position==3)
            region = "NT";
        b.putString("region", region);
        f.setArguments(b);
        return f;
    }

    private void reloadList(){
        // The generation is raised before requestPage(1) builds its callback, so that callback
        // carries the new value. The adapter is told about the empty list before the scroll is
        // reset.
        items.clear();
        listGeneration++;
        recyclerView.getAdapter().notifyDataSetChanged();
        scrollListener.resetState(0, false);
        recyclerView.getLayoutManager().scrollToPosition(0);
        requestPage(1);
    }

    private void requestPage(int page){
        // Both branches send the language preference, the region, the district or an empty string,
        // an empty search key and the page. The host must be an AbsActivity for the cast to work.
        if (!district.isEmpty())
            ((AbsActivity)getActivity()).getSpiceManager().execute(
                    new FirstHandDataRequest(AppUtils.getPreferenceString(getActivity(), "app_language",
                            SettingFragment.LANGUAGE_CODES[0]), region,
                            district,
                            "",
                            page), new RegionListCallback());
        else
            ((AbsActivity)getActivity()).getSpiceManager().execute(
                    new FirstHandDataRequest(AppUtils.getPreferenceString(getActivity(), "app_language",
                            SettingFragment.LANGUAGE_CODES[0]), region,
                            "",
                            "",
                            page), new RegionListCallback());
    }

    void initViews(){
        // The region is read first because both requestDistricts and requestPage use it.
        region = getArguments().getString("region");
        items = new ArrayList<>();
        districts = new ArrayList<>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RegionListAdapter());
        // A pull-to-refresh reloads from page 1 and keeps the current district filter.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Shows the progress bar for the extra page. RegionListCallback hides it again on
                // success or failure.
                progressBar.setVisibility(View.VISIBLE);
                requestPage(page);
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
        requestDistricts();
        reloadList();
    }

    private void requestDistricts(){
        Log.v("Man", "requestDistrictListAPI");
        ((AbsActivity)getActivity()).getSpiceManager().execute(
                new FirstHandDistrictRequest(AppUtils.getPreferenceString(getActivity(), "app_language",
                        SettingFragment.LANGUAGE_CODES[0]), region), new DistrictCallback());
    }

    final class DistrictCallback implements RequestListener<FirstHandDistrictData> {
        @Override
        public void onRequestSuccess(FirstHandDistrictData firstHandDistrictData) {
            handleDistricts(firstHandDistrictData);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        /**
         * Does nothing once the views are gone. It also stops any refresh indicator.
         */
        public void handleDistricts(final FirstHandDistrictData data){
            if (refreshLayout == null)
                return;
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            try {
                // The list is cleared first. A null or empty reply leaves it empty and returns
                // before the spinner is set, so the spinner keeps whatever it held.
                districts.clear();
                if(data.getData()==null)
                    return;
                districts.addAll(data.getData());
                if(data.getData().size()==0)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                // Any error while filling the spinner or attaching its listener is ignored.
                districtSpinner.setData(getString(R.string.district), districts, true)
                        .setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                            @Override
                            public void onItemIdSelected(String itemId) {
                                AppUtils.trackEventWithAction(getActivity(), "New Property", "Filter", "District");
                                Log.v("Man", "spinner OnSpinnerItemSelected " + itemId);
                                // Applies the filter and reloads from page 1. Older pages in
                                // flight are dropped by the generation check.
                                district = itemId;
                                reloadList();
                            }
                        });
            }catch (Exception e){

            }
        }
    }


    final class RegionListCallback implements RequestListener<FirstHandData> {
        /**
         * Captured when requestPage creates this callback.
         */
        final int generation = listGeneration;

        @Override
        public void onRequestSuccess(FirstHandData firstHandData) {
            handleData(firstHandData);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A null progressBar means onDestroyView has run. A failure only hides the indicators
            // and needs no generation check.
            if (progressBar == null)
                return;
            progressBar.setVisibility(View.GONE);
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }

        public void handleData(FirstHandData data){
            // Drops the reply if the view is gone or a reload has happened since the request.
            if (progressBar == null || generation != listGeneration)
                return;
            progressBar.setVisibility(View.GONE);
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            try {
                // A reply without a data block or list adds nothing but still refreshes the
                // adapter.
                if(data.getData()!=null && data.getData().getList()!=null){
                    items.addAll(data.getData().getList());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class RegionListAdapter extends RecyclerView.Adapter<FirstHandViewHolder> {

        @Override
        public FirstHandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listviewitem_first_hand, parent, false);
            return new FirstHandViewHolder(view, getActivity());
        }

        @Override
        public void onBindViewHolder(FirstHandViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }


}
