/*
 * Lists estates with their prices and price changes for one region, and can filter them by
 * district; it builds on RegionHotEstateFragment's list, paging and callback state. newInstance
 * turns a tab position into arguments that hold a region id. setupViews reads those arguments once
 * the views are bound, then wires the adapter, swipe-to-refresh, endless scrolling and the
 * district spinner before the first reload. loadPage asks for one page of 20 estates through the
 * activity's spice manager and hands the results to estateCallback. The adapter and the loaders
 * share the inherited hotEstates list.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.model.estate.MyHotEstate;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.estate.EstateDetailActivity_;
import com.belvotec.mrinfo.page.estate.RegionHotEstateFragment;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.PriceTrendRequest3;
import unnamed.EndlessScrollListener;

public class SpecificEstatePriceTrendFragment extends RegionHotEstateFragment {

    /**
     * Holds no list of its own: every count and bind reads the fragment's hotEstates, so rows
     * follow whatever that list holds at the time; a null list counts as zero rows.
     */
    class EstateAdapter extends RecyclerView.Adapter<SpecificEstatePriceTrendFragment.EstateAdapter.EstateViewHolder> {

        private EstateAdapter() {
        }

        @Override
        public void onBindViewHolder(SpecificEstatePriceTrendFragment.EstateAdapter.EstateViewHolder holder, int position) {
            holder.bind((MyHotEstate) hotEstates.get(position));
        }

        @Override
        public SpecificEstatePriceTrendFragment.EstateAdapter.EstateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the row gets layout params, and attachToRoot is false
            // because RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_estate_price_change, parent, false);
            return new SpecificEstatePriceTrendFragment.EstateAdapter.EstateViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (hotEstates != null) {
                return hotEstates.size();
            }

            return 0;
        }

        public class EstateViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set by bind; it stays null until the first bind, and a click made before then does
             * nothing.
             */
            MyHotEstate estate;

            LinearLayout netChangeLayout, changeLayout;
            ImageView thumbnail;
            TextView nameText, districtText, priceText, netPriceText;

            public EstateViewHolder(View view) {
                super(view);

                thumbnail = (ImageView) view.findViewById(R.id.ivEstate);
                nameText = (TextView) view.findViewById(R.id.tvEstateName);
                districtText = (TextView) view.findViewById(R.id.tvDistrict);
                netPriceText = (TextView) view.findViewById(R.id.tvPriceOverNetArea);
                priceText = (TextView) view.findViewById(R.id.tvPriceOverArea);
                netChangeLayout = (LinearLayout) view.findViewById(R.id.llEstateNetChange);
                changeLayout = (LinearLayout) view.findViewById(R.id.llEstateChange);


                // Added once per holder, and it reads the estate field at click time, so a
                // recycled holder opens the estate it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (estate != null) {
                            SpecificEstatePriceTrendFragment.this.startActivity(new Intent().setClass(getActivity(), EstateDetailActivity_.class)
                                    .putExtra("estate_id", estate.getEstate().getEstate_pis_value())
                                    .putExtra("estate_name", estate.getEstate().getEstate_name())
                                    .putExtra("district_name", estate.getDistrict())
                                    .putExtra("position", 1));
                        }
                    }
                });


            }

            public void bind(MyHotEstate estate) {
                this.estate = estate;

                // A null or empty outlook sets no_photo directly, which also replaces any image
                // left over from this holder's previous row.
                if (estate.getEstate().getOutlook() != null && !estate.getEstate().getOutlook().isEmpty()) {

                    // The size is a third of the screen width, with 0.74 of that as height; with
                    // integer division a 1080 width gives 360, and 360 * 0.74 = 266.4, cast to
                    // 266.
                    Picasso.with(getActivity())
                            .load(AppUtils.buildImageUrl(getActivity(), AppUtils.screenWidth / 3,
                                    (int) (AppUtils.screenWidth / 3 * 0.74), estate.getEstate().getOutlook()))
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.no_photo)
                            .into(thumbnail);

                } else {
                    thumbnail.setImageResource(R.drawable.no_photo);
                }

                nameText.setText(estate.getEstate().getEstate_name());
                districtText.setText(estate.getDistrict());
                // A "-" value is shown as it is. Otherwise the value gets a unit label, placed on
                // a new line when the language preference, which defaults to LANGUAGE_CODES[0],
                // equals LANGUAGE_CODES[2].
                netPriceText.setText(estate.getEstate().getEstate_net_price().equals("-")?estate.getEstate().getEstate_net_price():AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])?estate.getEstate().getEstate_net_price()+"\n"+getString(R.string.lbl_tv_indicator_a_area):estate.getEstate().getEstate_net_price()+getString(R.string.lbl_tv_indicator_a_area));
                priceText.setText(estate.getEstate().getEstate_price().equals("-")?estate.getEstate().getEstate_price():AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])?estate.getEstate().getEstate_price()+"\n"+getString(R.string.lbl_tv_indicator_c_area):estate.getEstate().getEstate_price()+getString(R.string.lbl_tv_indicator_c_area));


                // Recycled holders still hold the last row's percentage view, so the layout is
                // cleared first; if createPercentageView returns null the layout stays empty.
                netChangeLayout.removeAllViews();
                LinearLayout netChangeView = AppUtils.createPercentageView(getActivity(), estate.getEstate().getFormattedNetChange());
                if (netChangeView != null) {
                    netChangeLayout.addView(netChangeView);
                }

                changeLayout.removeAllViews();
                LinearLayout changeView = AppUtils.createPercentageView(getActivity(), estate.getEstate().getFormattedChange());
                if (changeView != null) {
                    changeLayout.addView(changeView);
                }
            }
        }
    }


    /**
     * Maps position 1, 2 and 3 to region ids "10", "20" and "30", and any other position, such as
     * 0, to an empty region id.
     */
    public static SpecificEstatePriceTrendFragment newInstance(int position) {

        SpecificEstatePriceTrendFragment fragment = new SpecificEstatePriceTrendFragment_();

        Bundle args = new Bundle();
        args.putInt("position", position);
        if (position == 1) {
            args.putString("region_id", "10");
        } else if (position == 2) {
            args.putString("region_id", "20");
        } else if (position == 3) {
            args.putString("region_id", "30");
        } else {
            args.putString("region_id", "");
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setupViews() {
        // Relies on the arguments set by newInstance; setupViews runs each time the view is
        // rebuilt.
        position = getArguments().getInt("position");
        regionId = getArguments().getString("region_id");
        // A new list each time means a rebuilt view starts with no rows until reloadList fills it.
        hotEstates = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        final EstateAdapter adapter = new EstateAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        // The listener calls onLoadMore with a page number as the user scrolls near the end; once
        // noMoreEstates is set, further pages are not requested.
        scrollListener = new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int page) {
                if (!SpecificEstatePriceTrendFragment.this.noMoreEstates) {
                    SpecificEstatePriceTrendFragment.this.loadMore(page);
                }
            }
        };

        recyclerView.setOnScrollListener(scrollListener);

        // Position 0 has no region id, so no district spinner is set up and the list is not
        // filtered by district.
        if (position != 0) {
            try {
                districtSpinner.setData(getString(R.string.district), DistrictData.getDistrictList(regionId), true).setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                    @Override
                    public void onItemIdSelected(String id) {
                        AppUtils.trackEventWithAction(getActivity(), "Price Chart", "Filter", "District");
                        Log.v("devlog", "spinner OnSpinnerItemSelected " + id);
                        progressBar.setVisibility(View.VISIBLE);
                        // Stored before reloadList so that loadPage sends the chosen district.
                        districtId = id;
                        reloadList();
                    }

                });
            } catch (Exception ex) {
                // The failure is only logged, and the list still loads below without a district
                // filter.
                Log.e("devlog", "failed to set up district spinner for region " + regionId, ex);
            }
        }


        // Initial load, run whether or not the spinner was set up.
        reloadList();
    }


    @Override
    public void loadPage(int page) {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new PriceTrendRequest3(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                "Y",
                regionId,
                districtId,
                page,
                20), estateCallback);
    }


}
