/*
 * Shows a paged list of estates for one region, optionally narrowed to a district. newInstance
 * stores the position, region id, region name and district in the arguments. setupViews reads
 * them, wires the list, pull-to-refresh, endless scrolling and the district spinner, and may start
 * the first load. Every load goes through loadPage to estateCallback, which appends rows to
 * hotEstates for HotEstateAdapter to draw. reloadList clears hotEstates and starts again at page
 * 1, while loadMore appends later pages until a page returns no districts.
 */
package com.belvotec.mrinfo.page.estate;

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
import com.belvotec.mrinfo.model.district.District;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.model.estate.HotEstate;
import com.belvotec.mrinfo.model.estate.HotEstateData;
import com.belvotec.mrinfo.model.estate.MyHotEstate;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import unnamed.HotEstateRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class RegionHotEstateFragment extends RegionEstateListingFragment
{
    /**
     * Rows shown by the adapter; setupViews creates the list, estateCallback appends to it, and
     * reloadList empties it.
     */
    protected List<MyHotEstate> hotEstates;
    protected String districtId;
    /**
     * setupViews compares this against regionId to decide whether to load on start.
     */
    String regionName;

    /**
     * Receives every page request; on both failure and success it hides the progress bar and stops
     * the refresh spinner, so neither stays visible after a load.
     */
    protected RequestListener<HotEstateData> estateCallback = new RequestListener<HotEstateData>()
    {
        @Override
        public void onRequestFailure(SpiceException e) {
            Log.v("jdoe", "failure " + e);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(HotEstateData hotEstateData) {
            onEstatesLoaded(hotEstateData);
        }

        public void onEstatesLoaded(HotEstateData evaluationResult) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            try {
                // Each estate of each district becomes one row tagged with its district's name and
                // id; for example, districts holding 3 and 2 estates add 5 rows. A missing or
                // empty district list sets noMoreEstates, which stops further page loads from
                // scrolling.
                if (evaluationResult.district != null && evaluationResult.district.size() != 0) {
                    for (int i = 0; i < evaluationResult.district.size(); i++) {
                        for (int j = 0; j < evaluationResult.district.get(i).getEstate().size(); j++)
                            hotEstates.add(new MyHotEstate(evaluationResult.district.get(i).getDist_chi_name(), evaluationResult.district.get(i).getDist_id(), (HotEstate) evaluationResult.district.get(i).getEstate().get(j)));
                    }
                } else
                    noMoreEstates = true;
                // Any exception, such as a district with no estate list, is printed, and rows
                // added before it stay in the list.
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }};

    //region Class
    class HotEstateAdapter extends RecyclerView.Adapter<HotEstateAdapter.HotEstateViewHolder> {

        public class HotEstateViewHolder extends RecyclerView.ViewHolder {
            MyHotEstate estate;
            ImageView estateImage;
            TextView nameText;
            TextView districtText;
            TextView priceText;
            LinearLayout netChangeContainer;
            TextView sellCountText;
            TextView rentCountText;

            public HotEstateViewHolder(View view) {
                super(view);
                estateImage = view.findViewById(R.id.ivEstate);
                nameText = view.findViewById(R.id.tvEstateName);
                districtText = view.findViewById(R.id.tvDistrict);
                priceText = view.findViewById(R.id.tvPriceOverNetArea);
                netChangeContainer = view.findViewById(R.id.llEstateNetChange);
                sellCountText = view.findViewById(R.id.tvNumOfSell);
                rentCountText = view.findViewById(R.id.tvNumOfRent);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // estate stays null until bindEstate has run, so taps on an unbound row do
                        // nothing.
                        if (estate != null) {
                            // parseDouble throws on a null or non-numeric sale count, and the
                            // catch then opens the listing without TX_TYPE, as for an estate with
                            // units for sale. For example, "0.0" opens rentals with TX_TYPE "L",
                            // and "3" opens without TX_TYPE.
                            try {
                                // No units for sale: open the rental listings
                                if ((int) Double.parseDouble(estate.getEstate().getCs_count_s()) == 0) {
                                    startActivity(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
                                            .putExtra("DIST_ID", estate.getDistrict_id())
                                            .putExtra("DIST_NAME", estate.getDistrict())
                                            .putExtra("EST_ID", estate.getEstate().getEstate_value())
                                            .putExtra("EST_NAME", estate.getEstate().getEstate_name())
                                            .putExtra("TX_TYPE", "L"));
                                } else {
                                    startActivity(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
                                            .putExtra("DIST_ID", estate.getDistrict_id())
                                            .putExtra("DIST_NAME", estate.getDistrict())
                                            .putExtra("EST_ID", estate.getEstate().getEstate_value())
                                            .putExtra("EST_NAME", estate.getEstate().getEstate_name()));
                                }
                            } catch (Exception e) {
                                startActivity(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
                                        .putExtra("DIST_ID", estate.getDistrict_id())
                                        .putExtra("DIST_NAME", estate.getDistrict())
                                        .putExtra("EST_ID", estate.getEstate().getEstate_value())
                                        .putExtra("EST_NAME", estate.getEstate().getEstate_name()));
                            }
                        }
                    }
                });
            }

            /**
             * Fills one row; the holder keeps the estate so the click handler can use it.
             */
            public void bindEstate(MyHotEstate estate) {
                this.estate = estate;
                // The image is requested at a third of the screen width and 0.74 of that height;
                // for a width of 1080 that is 360 by 266, because 360 * 0.74 = 266.4 is truncated.
                if (estate.getEstate().getOutlook() != null && !estate.getEstate().getOutlook().isEmpty()) {
                    Picasso.with(getActivity())
                            .load(AppUtils.buildImageUrl(getActivity(), AppUtils.screenWidth / 3, (int) (AppUtils.screenWidth / 3 * 0.74), estate.getEstate().getOutlook()))
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.no_photo)
                            .into(estateImage);
                } else {
                    // A recycled holder may still have a pending load for an earlier estate;
                    // cancelling it keeps that image from replacing no_photo.
                    Picasso.with(getActivity()).cancelRequest(estateImage);
                    estateImage.setImageResource(R.drawable.no_photo);
                }
                nameText.setText(estate.getEstate().getEstate_name());
                districtText.setText(estate.getDistrict());
                // A price of "-" is shown as it is. Otherwise the text is "@" plus the price and
                // the area label, with a line break between them when the language preference
                // equals LANGUAGE_CODES[2]. LANGUAGE_CODES[0] is used when no preference is
                // stored.
                priceText.setText(estate.getEstate().getEstate_net_price().equals("-") ? estate.getEstate().getEstate_net_price() : AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2]) ?
                        "@" + estate.getEstate().getEstate_net_price() + "\n" + getString(R.string.lbl_tv_indicator_a_area) :
                        "@" + estate.getEstate().getEstate_net_price() + getString(R.string.lbl_tv_indicator_a_area));
                // Views added for a previous estate are removed first, because holders are reused.
                netChangeContainer.removeAllViews();
                LinearLayout percentageView = AppUtils.createPercentageView(getActivity(), estate.getEstate().getFormattedNetChange());
                if (percentageView != null)
                    netChangeContainer.addView(percentageView);
                // Counts are parsed as double and truncated, so "12.0" shows 12 with the sell
                // label. Zero, or a count that fails to parse, shows "-".
                try {
                    sellCountText.setText((int) Double.parseDouble(estate.getEstate().getCs_count_s()) == 0 ? "- (" + getString(R.string.lbl_sell) + ")" : (int) Double.parseDouble(estate.getEstate().getCs_count_s()) + " (" + getString(R.string.lbl_sell) + ")");
                } catch (Exception e) {
                    sellCountText.setText("- (" + getString(R.string.lbl_sell) + ")");
                }
                try {
                    rentCountText.setText((int) Double.parseDouble(estate.getEstate().getCs_count_l()) == 0 ? "- (" + getString(R.string.lbl_rent) + ")" : (int) Double.parseDouble(estate.getEstate().getCs_count_l()) + " (" + getString(R.string.lbl_rent) + ")");
                } catch (Exception e) {
                    rentCountText.setText("- (" + getString(R.string.lbl_rent) + ")");
                }
            }
        }

        public HotEstateViewHolder inflateHolder(ViewGroup parent, int viewType) {
            return new HotEstateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_estate_price_change_count, parent, false));
        }

        public void bindHolder(HotEstateViewHolder holder, int pos) {
            holder.bindEstate(hotEstates.get(pos));
        }

        @Override
        public HotEstateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HotEstateViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // The count follows hotEstates directly, so every change to that list must be followed
            // by a notify call.
            return hotEstates.size();
        }
    }
    //endregion



    //region Method
    public static RegionHotEstateFragment newInstance(int pos, String districtId, String regionName)
    {
        // RegionHotEstateFragment_ is created so that view binding, and with it setupViews, runs.
        RegionHotEstateFragment fragment = new RegionHotEstateFragment_();

        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putString("arg_region", regionName);
        bundle.putString("arg_district", districtId);

        // Positions 1, 2 and 3 map to region ids "10", "20" and "30"; any other position,
        // including 0, gets an empty id.
        String id = "";
        if(pos==1)
            id = "10";
        else if(pos==2)
            id = "20";
        else if(pos==3)
            id = "30";
        bundle.putString("region_id", id);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void setupViews()
    {
        // The arguments are read again each time a view is set up, and hotEstates is replaced with
        // an empty list.
        position = getArguments().getInt("position");
        regionId = getArguments().getString("region_id");
        districtId = getArguments().getString("arg_district");
        regionName = getArguments().getString("arg_region");
        hotEstates = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        HotEstateAdapter adapter = new HotEstateAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        // The listener passes the page number it tracks; pages are skipped once noMoreEstates is
        // set.
        scrollListener = new EndlessScrollListener(llm){
            @Override
            public void onLoadMore(int page) {
                if(!noMoreEstates)
                    loadMore(page);
            }
        };
        recyclerView.setOnScrollListener(scrollListener);

        // Position 0 sets up no district spinner.
        if(position!=0)
        {
            List<District> districtList = DistrictData.getDistrictList(regionId);
            try{
                // Choosing a district stores its id in selectedDistrict, which loadPage sends,
                // then reloads from page 1.
                districtSpinner.setData(getString(R.string.district),districtList,true).setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                    @Override
                    public void onItemIdSelected(String id) {
                        AppUtils.trackEventWithAction(getActivity(), "Hot Estate", "Filter", "District");
                        Log.v("jdoe", "spinner OnSpinnerItemSelected " + id);
                        progressBar.setVisibility(View.VISIBLE);
                        selectedDistrict = id;
                        reloadList();
                    }
                });
            }catch(Exception e){
                Log.e("devlog", "failed to set up district spinner for region " + regionId, e);
            }
            // District index i in districtList is selected as spinner index i + 1.
            if(districtId!=null && !districtId.isEmpty()) {
                for(int i=0; i<districtList.size(); i++) {
                    if(districtList.get(i).dist_id.equals(districtId))
                    {
                        districtSpinner.setSelection(i+1);
                        break;
                    }
                }
            }
        }

        // The list loads here when both the region name and the district are empty, or when the
        // region name is set and differs from regionId. For example, region name "10" with
        // regionId "10" does not load here.
        if(((regionName==null || regionName.isEmpty()) && (districtId==null || districtId.isEmpty())) || (regionName!=null && !regionName.equals(regionId)))
            reloadList();
    }

    protected void reloadList()
    {
        // The rows are cleared and the adapter notified before the scroll listener is reset, so
        // the next page count starts from an empty list. The request for page 1 is sent last.
        noMoreEstates = false;
        hotEstates.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        scrollListener.resetState(0, false);
        recyclerView.getLayoutManager().scrollToPosition(0);
        loadPage(1);
    }

    protected void loadMore(int page)
    {
        // The progress bar appears for scroll loads, and estateCallback hides it.
        progressBar.setVisibility(View.VISIBLE);
        loadPage(page);
    }

    /**
     * Requests 20 estates per page for the current language, region and selectedDistrict, with
     * results going to estateCallback.
     */
    public void loadPage(int page) {
        ((AbsActivity)getActivity()).getSpiceManager().execute(new HotEstateRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), "Y", regionId, selectedDistrict, page, 20), estateCallback);
    }
    //endregion
}
