/*
 * Shows a three-column grid of estates for one region, loaded 30 at a time, with an optional
 * district filter. setupViews reads the arguments set by newInstance, wires pull-to-refresh and
 * the district spinner to reloadList, and makes the first load. The endless scroll listener then
 * adds later pages through loadMore. reloadList bumps requestGeneration, and each
 * EstateListCallback keeps the generation it was created in, so replies from an earlier load are
 * ignored. Tapping a cell opens that estate's detail screen.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DistrictEstateParams;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;

public class RegionEstateListingFragment extends Fragment {
    /**
     * Positions 1, 2 and 3 map to region ids "10", "20" and "30"; any other position, including 0,
     * gets an empty id.
     */
    public static RegionEstateListingFragment newInstance(int position) {
        RegionEstateListingFragment fragment = new RegionEstateListingFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        String regionId = "";
        if (position == 1) {
            regionId = "10";
        } else if (position == 2) {
            regionId = "20";
        } else if (position == 3) {
            regionId = "30";
        }
        bundle.putString("region_id", regionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected ProgressBar progressBar;

    protected TitleSpinnerLayout districtSpinner;

    protected EndlessScrollListener scrollListener;
    protected int position;

    protected String regionId = "";
    /**
     * Empty until a district is picked in the spinner; sent with every page request.
     */
    protected String selectedDistrict = "";

    /**
     * Set by an empty page or a failure to stop load-more; cleared by reloadList.
     */
    protected boolean noMoreEstates = false;
    /**
     * Counts reloads; a callback whose captured value differs from this one is stale.
     */
    private int requestGeneration = 0;

    /**
     * Shared with EstateAdapter, which reads it directly for the item count and for binding.
     */
    List<DistrictEstate> estates = new ArrayList<>();

    public void setupViews() {
        // Needs the arguments bundle that newInstance sets.
        position = getArguments().getInt("position");
        regionId = getArguments().getString("region_id");
        progressBar.setVisibility(View.VISIBLE);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new EstateAdapter(getActivity()));

        scrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page) {
                if (!noMoreEstates) {
                    loadMore(page);
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        // Position 0 has no region, so no district filter is shown.
        if (position != 0) {
            // If building the district list throws, the error is printed and the grid still loads
            // below, without a filter.
            try {
                districtSpinner.setData(getString(R.string.district), DistrictData.getDistrictList(regionId), true)
                        .setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {

                            @Override
                            public void onItemIdSelected(String districtId) {
                                AppUtils.trackEventWithAction(getActivity(), "Estate Page", "Filter", "District");
                                Log.v("Orla", "spinner OnSpinnerItemSelected " + districtId);
                                // Choosing a district empties the grid and restarts at page 1 for
                                // that district.
                                progressBar.setVisibility(View.VISIBLE);
                                selectedDistrict = districtId;
                                reloadList();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reloadList();
    }

    private void reloadList() {
        // Incremented before the new request. A page 2 reply from generation 3 that arrives after
        // a district change to generation 4 is dropped, instead of mixing estates from two
        // districts.
        requestGeneration++;
        noMoreEstates = false;
        estates.clear();
        // The adapter is told right after clearing, so it never binds a position that no longer
        // exists.
        recyclerView.getAdapter().notifyDataSetChanged();
        scrollListener.resetState(0, false);
        recyclerView.getLayoutManager().scrollToPosition(0);

        loadPage(1);
    }

    private void loadMore(int page) {
        Log.v("Orla", "requestMore page " + page);
        progressBar.setVisibility(View.VISIBLE);
        loadPage(page);
    }

    /**
     * Requests one page of 30 estates for the region and the selected district; the language
     * preference falls back to the first language code.
     */
    private void loadPage(int page) {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new DistrictEstateParams(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                "top30", regionId, selectedDistrict, "Y", page, 30), new EstateListCallback());
    }

    final class EstateListCallback implements RequestListener {
        /**
         * Captured when loadPage creates the callback, so it holds the generation current at
         * request time.
         */
        private final int generation = requestGeneration;

        @Override
        public void onRequestSuccess(Object o) {
            if (generation != requestGeneration) {
                return;
            }
            onEstatesLoaded((DistrictEstateData) o);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if (generation != requestGeneration) {
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // A current failure stops load-more until the next reload.
            noMoreEstates = true;
        }

        public void onEstatesLoaded(DistrictEstateData estateList) {
            try {
                // A null reply, a null estate list and an empty list all count as the end of the
                // data.
                if ((estateList == null) || (estateList.estate == null) || (estateList.estate.size() == 0)) {
                    noMoreEstates = true;
                } else {
                    // Pages append: after pages 1 and 2 of 30, the grid holds 60 estates.
                    estates.addAll(estateList.estate);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {

            }

            // The spinners stop on every current reply, whether empty or not.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Always creates the same holder type, inflated from gridviewitem_estate.
     */
    class EstateAdapter extends RecyclerView.Adapter {
        Context context;

        public EstateAdapter(Context context) {
            this.context = context;
        }

        public EstateViewHolder inflateViewHolder(ViewGroup viewGroup, int layoutId) {
            View view = LayoutInflater.from(context).inflate(R.layout.gridviewitem_estate, viewGroup, false);
            return new EstateViewHolder(view);
        }

        public void bindViewHolder(EstateViewHolder holder, int position) {
            holder.bind(estates.get(position));
        }

        @Override
        public int getItemCount() {
            return estates.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from inflateViewHolder, so the cast holds.
            bindViewHolder((EstateViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        public class EstateViewHolder extends RecyclerView.ViewHolder {
            protected DistrictEstate estate;

            protected TextView nameText;

            public EstateViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.estateNameTextView);
                // The click reads the estate field that bind sets, so a recycled holder opens the
                // estate it currently shows and passes its id, name and district name.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), EstateDetailActivity_.class);
                        intent.putExtra("estate_id", estate.getEstId());
                        intent.putExtra("estate_name", estate.getEstName());
                        intent.putExtra("district_name", estate.getDistName());
                        startActivity(intent);
                    }
                });
            }

            public void bind(DistrictEstate districtEstate) {
                estate = districtEstate;
                try {
                    // Any exception while setting the name is swallowed, which leaves the previous
                    // text in place.
                    nameText.setText(estate.getEstName());
                } catch (Exception e) {

                }
            }
        }
    }
}
