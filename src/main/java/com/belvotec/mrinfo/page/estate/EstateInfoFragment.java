/*
 * Shows one estate as a single vertical list: row 0 is a header with a photo slider, logo, name
 * and key/value info, row 1 is a horizontal strip of suggested stocks, and every row from 2 on is
 * one of the estate's branches, fetched page by page as the user scrolls. setupViews runs once the
 * subclass has found the view fields; it builds the adapter and scroll listener, then reload
 * clears the lists and sends the estate request and the first branch page at the same time. The
 * stock request is sent only after the estate request succeeds or fails. The network callbacks and
 * the adapter share the branches, stocks, estateData and noMoreData fields, and each callback
 * redraws the whole list through notifyDataSetChanged.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.EstateBranchRequestListener;
import com.belvotec.mrinfo.custom.adapter.StockGridRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.viewholder.EstateBranchViewHolder;
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.model.branch.EstateBranchData;
import com.belvotec.mrinfo.model.estate.Estate;
import com.belvotec.mrinfo.model.estate.EstateData;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.belvotec.mrinfo.page.MapActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.belvotec.mrinfo.util.WrapContentLinearLayoutManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DataChangeListener;
import unnamed.EndlessScrollListener;
import unnamed.EstateBranchRequest;
import unnamed.EstateRequest;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockListRequest;

public class EstateInfoFragment extends Fragment implements DataChangeListener {

    /**
     * startPage is the first branch page asked for on reload and the page index of the stock
     * request; pageSize is used only by the stock request.
     */
    private final int startPage = 1;
    private final int pageSize = 5;

    /**
     * These view fields, like the two progress bars below, are filled by the subclass's
     * onViewChanged before setupViews runs, and set back to null in its onDestroyView, which is
     * why the callbacks check the progress bars for null.
     */
    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    ProgressBar branchProgressBar;

    EndlessScrollListener scrollListener;

    /**
     * Stays null until the estate request succeeds; while null, the header row is left unbound and
     * the stock section's see-more button is disabled.
     */
    EstateData estateData;

    private String estateId;
    private String estateName;
    /**
     * Set when a branch page comes back empty or null, and also on a failed branch, estate or
     * stock request; while true, onLoadMore asks for no further pages, until reload clears it.
     */
    private boolean noMoreData = false;

    /**
     * Both lists are read directly by the adapter. The stocks list object is also handed to the
     * stock strip's adapter, and this class only clears it or adds to it, never reassigns it.
     */
    List<Branch> branches = new ArrayList<>();
    List<Stock> stocks = new ArrayList<>();

    /**
     * Builds the EstateInfoFragment_ subclass rather than this class, because only the subclass
     * looks up the views and calls setupViews; the two argument keys must match the ones read
     * there.
     */
    public static EstateInfoFragment newInstance(String estateId, String estateName) {
        EstateInfoFragment fragment = new EstateInfoFragment_();

        Bundle arguments = new Bundle();

        arguments.putString("estate_id", estateId);
        arguments.putString("estate_name", estateName);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Needs the arguments bundle set by newInstance and the view fields already found; it starts
     * loading at once through reload.
     */
    void setupViews() {
        estateId = getArguments().getString("estate_id");
        estateName = getArguments().getString("estate_name");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new EstateAdapter(getActivity()));

        // If paging has ended or the first page has not arrived yet, the listener's state is reset
        // and nothing is requested, so a scroll before page 1 arrives cannot ask for page 2.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (noMoreData || branches.size() == 0) {
                    scrollListener.resetState(0, false);
                    return;
                }

                loadMoreBranches(page);
            }
        };

        recyclerView.setOnScrollListener(scrollListener);

        // Pull-to-refresh is off, so reload runs only from setupViews, once each time the view is
        // created.
        refreshLayout.setEnabled(false);

        reload();
    }

    /**
     * The lists are cleared and the scroll listener reset before the requests go out, so the new
     * results are appended to empty lists. The list stays hidden until onEstateLoaded shows it,
     * while the branch request runs in parallel with the estate request.
     */
    private void reload() {
        noMoreData = false;

        branches.clear();
        stocks.clear();
        scrollListener.resetState(0, false);
        recyclerView.getLayoutManager().scrollToPosition(0);
        recyclerView.setVisibility(View.GONE);

        requestEstate();
        requestBranches(startPage);
    }

    /**
     * The footer progress bar shown here is hidden again by both the success and the failure
     * branch callback.
     */
    private void loadMoreBranches(int pageIndex) {
        Log.v("Man", "requestMore page " + pageIndex);
        branchProgressBar.setVisibility(View.VISIBLE);
        requestBranches(pageIndex);
    }

    private void requestEstate() {
        // The language comes from the "app_language" preference and defaults to the first entry of
        // SettingFragment.LANGUAGE_CODES.
        String currentLanguage = AppUtils.getPreferenceString(this.getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

        ((AbsActivity) getActivity()).getSpiceManager().execute(new EstateRequest(currentLanguage, estateId),
                new EstateRequestListener());
    }

    private void requestStocks() {
        // The request runs from a network callback that can arrive after the fragment is detached;
        // getActivity would then be null and the cast and spice manager call would fail, so it
        // returns early.
        if (isAdded() == false) {
            return;
        }

        // Asks for type "S", the first page and five items, for estateId in the chosen language.
        String currentLanguage = AppUtils.getPreferenceString(this.getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

        ((AbsActivity) getActivity()).getSpiceManager().execute(new StockListRequest(currentLanguage, estateId, "S", startPage, pageSize),
                new StockRequestListener());
    }

    private void requestBranches(int pageIndex) {
        // Same detach guard as requestStocks, as this is reached from scrolling and from reload.
        if (isAdded() == false) {
            return;
        }

        String currentLanguage = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

        ((AbsActivity) getActivity()).getSpiceManager().execute(new EstateBranchRequest(currentLanguage, estateId, pageIndex),
                new EstateBranchRequestListener(new EstateBranchRequestListener.EstateBranchCallback() {
                    @Override
                    public void onEstateBranchSuccess(EstateBranchData loadedData) {
                        try {
                            Log.v("Man", "EstateBranchData Data " + (loadedData.getDepartment() == null ? 0 : loadedData.getDepartment().size()));

                            // A null or empty page marks the end of paging; a non-empty page is
                            // appended after the rows already held, so page order follows arrival
                            // order.
                            if (loadedData.getDepartment() == null || loadedData.getDepartment().size() == 0) {
                                noMoreData = true;
                            } else {
                                branches.addAll(loadedData.getDepartment());
                            }

                            // The try also covers the case where the view was destroyed and
                            // recyclerView is null; the exception is printed and the progress bar
                            // step below still runs.
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (branchProgressBar != null) {
                            branchProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onEstateBranchFailure(SpiceException spiceException) {
                        if (branchProgressBar != null) {
                            branchProgressBar.setVisibility(View.GONE);
                        }
                        // A failed page ends paging for this view, so scrolling further requests
                        // nothing until reload.
                        noMoreData = true;
                    }
                }));

    }

    /**
     * Redraws every row, the header, the stock strip and the branches, from the current fields.
     */
    @Override
    public void onDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clearing data here makes a recreated view start from empty lists. The subclass then nulls
     * the view fields after this returns; scrollListener is nulled here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.v("Man", "onDestroyView");

        estateData = null;
        branches.clear();
        stocks.clear();

        scrollListener = null;
    }

    /**
     * Row layout: one header, one stock section, then one row per branch, all backed by the
     * fragment's fields.
     */
    class EstateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;

        public EstateAdapter(Context context) {
            this.context = context;
        }

        /**
         * Maps position to view type: 0 is the header, 1 the stock section, anything 2 or above a
         * branch, so position 5 gives type 2 and shows branch index 3.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 2) {
                return 2;
            }

            return position;
        }

        @Override
        public int getItemCount() {
            // Two fixed rows plus the branches; with no branches loaded yet the list still has the
            // header and stock rows.
            return branches.size() + 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The header is bound only once estateData is set; before that it shows the layout as
            // inflated.
            if (viewHolder instanceof EstateHeaderViewHolder) {
                if (estateData != null) {
                    ((EstateHeaderViewHolder) viewHolder).bind(estateData.getEstate());
                }
            } else if (viewHolder instanceof StockSectionViewHolder) {
                ((StockSectionViewHolder) viewHolder).bind();
            } else if (viewHolder instanceof EstateBranchViewHolder) {
                ((EstateBranchViewHolder) viewHolder).bind(branches.get(position - 2), position - 2 == 0);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Only types 0, 1 and 2 are produced by getItemViewType, so the switch always sets a
            // holder.
            RecyclerView.ViewHolder viewHolder = null;
            View view;

            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.layout_estate_info, viewGroup, false);
                    viewHolder = new EstateHeaderViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.layout_stock_suggestion, viewGroup, false);
                    viewHolder = new StockSectionViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.listviewitem_estate_branch, viewGroup, false);
                    viewHolder = new EstateBranchViewHolder(view, context);
                    break;
            }

            return viewHolder;
        }

        /**
         * The click handlers read the estate field saved by bind, so they use the data of the last
         * bind, not of the time the holder was made.
         */
        public class EstateHeaderViewHolder extends RecyclerView.ViewHolder {
            SliderLayout imageSlider;
            ImageView logoView;
            TextView nameView;
            LinearLayout infoLayout;

            View positionLayout;
            View sitePlanLayout;
            View floorPlanLayout;
            View schoolNetLayout;
            Estate estate;

            public EstateHeaderViewHolder(View itemView) {
                super(itemView);

                imageSlider = (SliderLayout) itemView.findViewById(R.id.imageSlider);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageSlider.getLayoutParams();

                // Gives the slider a height of 0.5625 times the screen width, a 16:9 frame: a
                // 1080-pixel width gives 607 (607.5 cut down by the int cast).
                params.height = (int) (AppUtils.screenWidth * 0.5625);

                imageSlider.setLayoutParams(params);

                logoView = (ImageView) itemView.findViewById(R.id.estateLogoImageView);
                nameView = (TextView) itemView.findViewById(R.id.estateNameTextView);

                floorPlanLayout = itemView.findViewById(R.id.floorPlanLayout);
                sitePlanLayout = itemView.findViewById(R.id.sitePlanLayout);
                positionLayout = itemView.findViewById(R.id.propretyPositionLayout);
                schoolNetLayout = itemView.findViewById(R.id.schoolNetLayout);

                infoLayout = (LinearLayout) itemView.findViewById(R.id.estateInfoLayout);

                // Uses the first school net entry and the estate's district id; any exception,
                // such as a null district chain or an empty school net list, is caught and the tap
                // does nothing.
                schoolNetLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (estate != null && estate.getSchoolnetList() != null) {
                                AppUtils.trackEventWithAction(getActivity(), "Estate Detail", "Icon", "Schoolnet");

                                startActivity(new Intent().setClass(getActivity(), SchoolNetworkActivity_.class)
                                        .putExtra("DIST_ID", estate.getDistrictInfoList().getEstate().getDistId())
                                        .putExtra("REGION_NAME", (estate.getSchoolnetList().getSchoolNet().get(0).getRegionName()))
                                        .putExtra("DIST_NAME", (estate.getSchoolnetList().getSchoolNet().get(0).getDistName()))
                                        .putExtra("KG_DIST_CODE", (estate.getSchoolnetList().getSchoolNet().get(0).getKgDistCode()))
                                        .putExtra("DIST_NET", (estate.getSchoolnetList().getSchoolNet().get(0).getPsDistNet()))
                                        .putExtra("SS_DIST_CODE", (estate.getSchoolnetList().getSchoolNet().get(0).getSsDistCode())));
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                floorPlanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (estate != null) {
                                AppUtils.trackEventWithAction(getActivity(), "Estate Detail", "Icon", "Floorplan");

                                // Passes the fragment's estateId, not a value from the estate
                                // object.
                                startActivity(new Intent().setClass(getActivity(), EstateFloorPlanActivity_.class)
                                        .putExtra("ESTATE_ID", estateId));
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                // Collects every site plan path for the full-screen viewer; if the estate or its
                // site plan list is null the loop throws and the catch shows a warning dialog
                // instead.
                sitePlanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AppUtils.trackEventWithAction(getActivity(), "Estate Detail", "Icon", "Siteplan");

                            ArrayList<String> imageUrlList = new ArrayList<>();

                            for (int i = 0; i < estate.getSitePlanList().getSitePlan().size(); i++) {
                                imageUrlList.add(estate.getSitePlanList().getSitePlan().get(i).getPath());
                            }

                            Intent intent = new Intent(context, FullScreenImageActivity_.class);
                            intent.putStringArrayListExtra("image_url_list", imageUrlList);
                            intent.putExtra("display_disclaimer", true);

                            startActivity(intent);
                        } catch (Exception e) {
                            try {
                                AppUtils.trackEventWithAction(getActivity(), "Estate Detail", "Icon", "Siteplan");

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setTitle(R.string.lbl_warning);
                                builder.setMessage(R.string.lbl_no_site_plan);
                                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });

                                builder.show();
                            } catch (Exception e1) {
                            }
                        }
                    }
                });

                // Latitude and longitude come as strings and are parsed; a null link in the chain
                // or a number that does not parse is caught and no map is opened. The title is
                // added only when estateName is non-empty.
                positionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MapActivity.class);

                        try {
                            AppUtils.trackEventWithAction(getActivity(), "Estate Detail", "Icon", "Location");

                            double latitude = Double.parseDouble(estate.getDistrictInfoList().getEstate().getLatitude());
                            double longitude = Double.parseDouble(estate.getDistrictInfoList().getEstate().getLongitude());

                            if (!(estateName == null || estateName.isEmpty())) {
                                intent.putExtra("title", estateName);
                            }

                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);

                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            /**
             * The whole body is inside one try, so an exception at one step skips every later
             * step, such as the name and info rows.
             */
            public void bind(Estate estate) {
                Log.v("Man", "Estate " + estate);
                this.estate = estate;

                try {
                    if (this.estate.getSchoolnetList() == null) {
                        schoolNetLayout.setVisibility(View.GONE);
                    }

                    // Hidden first and shown only when the first site plan has a non-empty path,
                    // so a rebound holder never keeps a stale visible state.
                    sitePlanLayout.setVisibility(View.GONE);
                    if (this.estate.getSitePlanList() != null &&
                            this.estate.getSitePlanList().getSitePlan() != null &&
                            this.estate.getSitePlanList().getSitePlan().size() > 0 &&
                            this.estate.getSitePlanList().getSitePlan().get(0).getPath() != null &&
                            !this.estate.getSitePlanList().getSitePlan().get(0).getPath().isEmpty()) {
                        sitePlanLayout.setVisibility(View.VISIBLE);
                    }

                    try {
                        // The slider is rebuilt from scratch on each bind; each slide keeps its
                        // own index so the full-screen viewer opens on the tapped photo. Any
                        // exception, such as a null album, hides the slider.
                        imageSlider.removeAllSliders();
                        for (int i = 0; i < estate.getAlbumList().getPhoto().size(); i++) {
                            final int index = i;
                            DefaultSliderView sliderView = new DefaultSliderView(context);
                            sliderView.empty(R.drawable.loading_lg);
                            sliderView.error(R.drawable.no_photo_lg);

                            sliderView.image(AppUtils.buildImageUrlNoHeight(context, AppUtils.screenWidth, estate.getAlbumList().getPhoto().get(i).getPath()));
                            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    ArrayList<String> imageUrlList = new ArrayList<String>();

                                    for (int i = 0; i < EstateHeaderViewHolder.this.estate.getAlbumList().getPhoto().size(); i++) {
                                        imageUrlList.add(EstateHeaderViewHolder.this.estate.getAlbumList().getPhoto().get(i).getPath());
                                    }

                                    Intent intent = new Intent(context, FullScreenImageActivity_.class);
                                    intent.putStringArrayListExtra("image_url_list", imageUrlList);
                                    intent.putExtra("index", index);
                                    intent.putExtra("display_disclaimer", true);

                                    startActivity(intent);
                                }
                            });

                            // Auto-cycling is stopped each time a slide is added.
                            imageSlider.stopAutoCycle();
                            imageSlider.addSlider(sliderView);
                        }

                        imageSlider.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        imageSlider.setVisibility(View.GONE);
                    }

                    // The name is the data of the first info entry; an empty info list throws here
                    // and the outer catch skips the logo and info rows.
                    nameView.setText(estate.getEbookList().getInfo().get(0).getInfoData());

                    try {
                        // 加入 Logo
                        if (this.estate.getLogolist() != null &&
                                this.estate.getLogolist().getLogo() != null &&
                                this.estate.getLogolist().getLogo().get(0).getWan_doc_path() != null &&
                                !this.estate.getLogolist().getLogo().get(0).getWan_doc_path().isEmpty()) {

                            // The logo is requested at a quarter of the screen width and 0.74 of
                            // that as height: a 1080-pixel width gives 270 by 199 (199.8 cut down
                            // by the int cast).
                            Picasso.with(getActivity())
                                    .load(AppUtils.buildWatermarkFreeImageUrl(getActivity(), AppUtils.screenWidth / 4,
                                            (int) (AppUtils.screenWidth / 4 * 0.74),
                                            this.estate.getLogolist().getLogo().get(0).getWan_doc_path()
                                    ))
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.no_photo)
                                    .into(logoView);
                        } else {
                            logoView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared because a holder can be bound again, which would otherwise append a
                    // second copy of the rows.
                    infoLayout.removeAllViews();

                    for (int i = 0; i < estate.getEbookList().getInfo().size(); i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.view_key_and_value, null);

                        TextView labelTextView = (TextView) view.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                        TextView contentTextView = (TextView) view.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                        TextView splitTextView = (TextView) view.findViewById(R.id.tv_firsthand_estateinfo_detailitem_split);

                        // An empty label blanks the label and makes the separator INVISIBLE, so
                        // the row keeps its spacing.
                        if (!estate.getEbookList().getInfo().get(i).getInfoLabel().isEmpty()) {
                            labelTextView.setText(estate.getEbookList().getInfo().get(i).getInfoLabel());
                            splitTextView.setVisibility(View.VISIBLE);
                        } else {
                            labelTextView.setText("");
                            splitTextView.setVisibility(View.INVISIBLE);
                        }

                        try {
                            if (estate.getEbookList().getInfo().get(i).getInfoData().contains("http://") ||
                                    estate.getEbookList().getInfo().get(i).getInfoData().contains("https://")) {
                                final int index = i;

                                AppUtils.setHtmlLink(contentTextView, EstateInfoFragment.this.getString(R.string.click_to_browse));
                                contentTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW).setData(
                                                    Uri.parse(
                                                            EstateHeaderViewHolder.this.estate.getEbookList().getInfo().get(index).getInfoData())));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                contentTextView.setText(estate.getEbookList().getInfo().get(i).getInfoData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        infoLayout.addView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The stock strip's adapter is created once per holder on the shared stocks list, so bind
         * only needs to show or hide the section and notify.
         */
        public class StockSectionViewHolder extends RecyclerView.ViewHolder {
            RecyclerView stockRecyclerView;
            Button seeMoreButton;
            View headerView;
            View footerView;

            public StockSectionViewHolder(View itemView) {
                super(itemView);

                headerView = itemView.findViewById(R.id.estateStockHeaderView);
                footerView = itemView.findViewById(R.id.estateStockFooterView);

                stockRecyclerView = (RecyclerView) itemView.findViewById(R.id.estateStockRecyclerView);
                seeMoreButton = (Button) itemView.findViewById(R.id.estateSeeMoreButton);

                // WrapContentLinearLayoutManager is used for the horizontal strip inside the outer
                // vertical list.
                RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                stockRecyclerView.setLayoutManager(layoutManager);
                stockRecyclerView.setAdapter(
                        new StockGridRecyclerViewAdapter(EstateAdapter.this.context, stocks, R.layout.gridviewitem_stock, "S", "", "")
                );

                seeMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The search is started from the activity with request code 301, so the
                        // result goes to the activity, not to this fragment. The button is enabled
                        // by bind only when the district id and name are present.
                        getActivity().startActivityForResult(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
                                        .putExtra("DIST_ID", estateData.getEstate().getDistrictInfoList().getEstate().getDistId())
                                        .putExtra("DIST_NAME", estateData.getEstate().getDistrictInfoList().getEstate().getDistName())
                                        .putExtra("EST_ID", estateId)
                                        .putExtra("EST_NAME", estateName),
                                301);
                    }
                });
            }

            /**
             * With no stocks, the header, footer and strip are all hidden; with stocks, they are
             * shown and the strip redrawn.
             */
            public void bind() {
                if (stocks == null || stocks.size() == 0) {
                    headerView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    stockRecyclerView.setVisibility(View.GONE);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    stockRecyclerView.setVisibility(View.VISIBLE);

                    stockRecyclerView.getAdapter().notifyDataSetChanged();
                }

                try {
                    // If a link in this chain is null, the catch disables the button.
                    if (estateData == null ||
                            estateData.getEstate().getDistrictInfoList().getEstate().getDistId() == null ||
                            estateData.getEstate().getDistrictInfoList().getEstate().getDistId().isEmpty() ||
                            estateData.getEstate().getDistrictInfoList().getEstate().getDistName() == null ||
                            estateData.getEstate().getDistrictInfoList().getEstate().getDistName().isEmpty()) {
                        seeMoreButton.setEnabled(false);
                    } else {
                        seeMoreButton.setEnabled(true);
                    }

                    Log.v("Man", "bind EstateStockViewHolder " + estateData);
                } catch (Exception e) {
                    seeMoreButton.setEnabled(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both outcomes hide the progress views and then request stocks, so stocks are fetched only
     * once the estate request has ended.
     */
    final class EstateRequestListener implements RequestListener {

        @Override
        public void onRequestSuccess(Object estateData) {
            onEstateLoaded((EstateData) estateData);
        }

        public void onEstateLoaded(EstateData loadedData) {
            try {
                // The try also covers a destroyed view, where recyclerView is null.
                EstateInfoFragment.this.estateData = loadedData;
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            requestStocks();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // An estate failure also sets noMoreData, so scrolling requests no further branch
            // pages until reload.
            noMoreData = true;

            requestStocks();
        }
    }

    /**
     * Results are appended to stocks; reload clears the list first, so each load starts empty.
     */
    final class StockRequestListener implements RequestListener {

        @Override
        public void onRequestSuccess(Object stockList) {
            onStocksLoaded((StockList) stockList);
        }

        public void onStocksLoaded(StockList loadedData) {
            try {
                // A null result throws here, before the null check, and ends in the empty catch
                // with no refresh.
                Log.v("Man", "StockList Data " + loadedData.size());
                if (loadedData != null) {
                    stocks.addAll(loadedData);
                }

                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {}
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A stock failure also sets noMoreData, which stops branch paging too.
            noMoreData = true;
        }
    }
}
