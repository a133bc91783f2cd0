/*
 * Shows one property listing. initViews works out which stock to show (from a link when there is
 * one), hides the content and requests the detail. DetailListener.onDetailLoaded then stores the
 * StockDetail, builds the media area (a slider, a lone video player or a YouTube pager), binds
 * prices and info rows, sends tracking and starts the same-estate stock request. The stockDetail
 * field it sets is shared by later click handlers, the share text, the mortgage links and the
 * agent adapter, so most of them act only once it is present. Tabs swap the adapter of one
 * RecyclerView, selectedTab remembers which tab is open, and onPause and onResume save and restore
 * the player library's static playback state.
 */
package com.belvotec.mrinfo.page.stock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.DistrictEstateAdapter;
import com.belvotec.mrinfo.custom.adapter.StockGridRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.adapter.StockRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.view.PropertyPriceTrendView;
import com.belvotec.mrinfo.custom.view.VideoSliderView;
import com.belvotec.mrinfo.custom.viewholder.AgentViewHolder;
import com.belvotec.mrinfo.custom.viewholder.EstatePriceChangeVH;
import com.belvotec.mrinfo.custom.viewholder.StockGridViewHolder;
import com.belvotec.mrinfo.custom.viewholder.StockTransactionViewHolder;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.belvotec.mrinfo.model.estate.EstateVideo;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockDetail;
import com.belvotec.mrinfo.model.stock.StockDetailDataObject;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.belvotec.mrinfo.page.MapActivity;
import com.belvotec.mrinfo.page.VRActivity;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.agent.AgentDetailActivity_;
import com.belvotec.mrinfo.page.estate.EstateDetailActivity_;
import com.belvotec.mrinfo.page.estate.HotEstateActivity_;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.util.WrapContentLinearLayoutManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerSalesInfo;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardSalesInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import unnamed.AppUtils;
import unnamed.DistrictEstateRequest;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockDetailRequest;
import unnamed.StockDistrictRequest;
import unnamed.StockEstateRequest;
import unnamed.Stock360SliderView;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import unnamed.Video360SliderView;
import unnamed.VrPanoramaSliderView;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * Relies on members it does not declare, such as spiceManager, preferences, bookmarkSerialNo,
 * setLiveChatBottomMargin and the live chat helpers, which come from AbsBookmarkActionActivity.
 * Apart from youtubePager, the view fields are used without being looked up here, so they must be
 * set before initViews runs.
 */
public class StockDetailActivity extends AbsBookmarkActionActivity {

    private static int defaultLimit = 100;
    /**
     * These fields identify the stock for the detail request. serialNo is also compared against
     * list results so that this stock is dropped from the estate and district stock lists.
     */
    String serialNo;
    String estateName;
    String txType;
    String licenceNo;
    String secondaryKey;
    String tertiaryKey;
    /**
     * fromResult selects the request variant that carries secondaryKey and tertiaryKey, and makes
     * back press return the stock id. embedded stops back press from opening the main screen after
     * a link opening.
     */
    boolean fromResult;
    boolean embedded;

    SliderLayout photoSlider;
    ImageView ivImageNoMedia;
    ImageView ivBookmark;
    ImageView ivStaticMap;
    TextView tvStockName;
    TextView tvRegion;
    TextView tvActualArea;
    TextView tvNetArea;
    TextView tvWaivedPriceByNetFt;
    TextView tvWithPremPriceByNetFt;
    TextView tvRentPriceByNetFt;
    TextView tvArea;
    TextView tvWaivedPriceByFt;
    TextView tvWithPremPriceByFt;
    TextView tvRentPriceByFt;
    TextView tvAreaTitle;
    TextView tvSameEstateTxTitle;
    TextView tvWaivedPrice;
    TextView tvWithPremPrice;
    TextView tvRentPrice;
    TextView tvMonthlyPayment;
    TextView tvStockNumber;
    TextView tvUpdateDate;
    TextView tvDescription;
    TextView tvFloorLevel;
    TextView tvBedroom;
    TextView tvAge;
    TextView tvMatterportLabel;
    TextView lbl_floor_plan;
    ImageView ivMatterportIcon;
    ImageView ivVideoIcon;
    ImageView ivVideo360Icon;
    ImageView ivKrpanoIcon;
    ImageView ivFloorPlanIcon;
    ImageView ivPhotoIcon;
    LinearLayout contentLayout;
    LinearLayout tableLayout;
    LinearLayout llPricesRow;
    LinearLayout secondAgentCard;
    LinearLayout layoutHeader;
    LinearLayout llNearby;
    LinearLayout infoContainer;
    LinearLayout layoutFloorLevel;
    LinearLayout layoutFloorRow;
    LinearLayout layoutBedroom;
    LinearLayout layoutBedroomRow;
    LinearLayout layoutAge;
    LinearLayout layoutAgeRow;
    LinearLayout layoutCalculator;
    LinearLayout llWithPremPrice;
    LinearLayout llWaivedPrice;
    LinearLayout llRentPrice;
    LinearLayout llRemarks;
    RadioGroup tabGroup;
    RadioButton rbRecentTrans;
    ProgressBar pbLoadingDetail;
    ProgressBar pbLoadingDistrict;
    ProgressBar pbLoadingNearby;
    ProgressBar pbVideoLoading;
    RecyclerView rvTransactions;
    RecyclerView rvEstateStocks;
    RecyclerView rvAgents;
    PropertyPriceTrendView propertyPriceTrendView;
    View agentCard;
    ScrollView scrollView;
    ViewGroup videoContainer;
    LinearLayout mediaTabLayout;

    /**
     * Passed to getDisplayPriceArray whenever prices are bound on screen; the share text calls the
     * overload without it.
     */
    String displayMode = "B";

    StockDetail stockDetail;
    /**
     * The RecyclerView adapters keep references to these lists, so the loaders clear and refill
     * them in place. Assigning a new list object would leave an adapter drawing the old one.
     */
    List<Stock> transactions = new ArrayList<>();
    List<DistrictEstate> districtEstates = new ArrayList<>();
    List<Stock> districtStocks = new ArrayList<>();
    List<Stock> estateStocks = new ArrayList<>();

    /**
     * Filled from the detail response. The district and estate loaders and openTabDetail check
     * these for null, so a tab tap before the detail arrives starts no request.
     */
    String districtId;
    String estateId;
    String districtName;
    String regionId;

    /**
     * Each flag becomes true only when the response carries it as "Y", and false for any other
     * value. A null flag leaves the previous value untouched.
     */
    boolean hasPriceChart;
    boolean hasRentChart;

    /**
     * Bookmark state captured when the detail arrived, read from the icon right after the icon is
     * set.
     */
    boolean wasBookmarked;

    /**
     * Becomes true only after a detail with stock_detail arrived, and a failed request sets it
     * back to false. onBackPressed returns the stock id to the caller only while it is true.
     */
    boolean detailLoaded;

    WrapContentLinearLayoutManager transactionLayoutManager;
    WrapContentLinearLayoutManager estateLayoutManager;
    WrapContentLinearLayoutManager agentLayoutManager;

    /**
     * Stays -1 until the detail's building coordinates parse. openMap does not read these fields
     * and parses the coordinates again itself.
     */
    double latitude = -1.0;
    double longitude = -1.0;

    /**
     * One of 201 to 204, set by the tab listener. openTabDetail maps it to the screen that lists
     * more of the current tab.
     */
    int selectedTab;

    /**
     * Lets the check made in initViews pass without sending a tab tracking event; later taps on
     * the recent transactions tab are tracked.
     */
    boolean firstTabSelection = true;

    Picasso imageLoader;

    /**
     * Set when the activity was opened from a link, so that back press opens the main screen
     * instead of only closing this one.
     */
    boolean fromDeepLink = false;

    /**
     * Fourteen positional values for AppUtils.trackItemList, filled in a fixed order in
     * onDetailLoaded. Index 0 holds the language code and index 13 the serial no.
     */
    String[] trackingParams = new String[14];

    /**
     * Sizes of the stock video, photo and 360 video lists from the last response. The scroll
     * listener, onPause and onDestroy read them to decide whether any video handling is needed.
     */
    int videoCount = 0, photoCount = 0, video360Count = 0;

    /**
     * Starts at -1 so that the manual onPageSelected(0) call counts as a page change and runs the
     * auto-play rules for the first slide.
     */
    int currentPage = -1;

    /**
     * Makes JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED get cleared only on the first auto-play
     * decision of this activity instance. Later decisions leave the flag as the player set it.
     */
    boolean firstAutoPlay = true;

    /**
     * Set once the response carries a VR link.
     */
    boolean hasVrLink = false;

    /**
     * slideCount counts media kinds, not slides. Each kind adds one however many slides it has,
     * and a floor plan adds one too. Example: Matterport, three videos and photos give video index
     * 1, photo index 4, and slideCount 3.
     */
    int slideCount = 0;
    /**
     * Slider positions that the video and photo icons jump to; video360SlideIndex is recorded the
     * same way when the slides are built.
     */
    int videoSlideIndex = 0;
    int video360SlideIndex = 0;
    int photoSlideIndex = 0;

    /**
     * Mirrors the YouTube player's full-screen state, so that back press leaves full screen before
     * anything else.
     */
    public boolean youtubeFullscreen = false;
    /**
     * youtubeVideoIds holds one id per pager page. youtubePlayer and youtubeFragment belong to the
     * selected page and are replaced on each page change.
     */
    int youtubeCount = 0;
    String[] youtubeVideoIds;
    YouTubePlayer youtubePlayer = null;
    YouTubePlayerFragment youtubeFragment;
    private ViewPager youtubePager;
    private PagerAdapter youtubeAdapter;

    /**
     * Playback progress of the video that was playing when the activity paused. onResume writes it
     * back to the player library's store.
     */
    private String savedPlayerUrl = "";
    private int savedPlaybackState = 0;
    /**
     * Set only when the stock has exactly one video and no photos or 360 videos; in every other
     * case videos live inside the slider.
     */
    private JCVideoPlayerStandardSalesInfo singleVideoPlayer = null;

    /**
     * Binds the first agent into the floating card, but only when the stock has a serial no. The
     * layout listener stays registered, so on every layout pass it copies the card's current
     * height into the player library's static AGENT_CARD_HEIGHT and lifts the live chat button 10
     * pixels above the card.
     */
    private void bindAgentCard(Agent agent) {
        if (stockDetail.getSerial_no() != null && !stockDetail.getSerial_no().isEmpty()) {
            AgentViewHolder agentViewHolder = new AgentViewHolder(this, agentCard, "Stock Detail/Floating", stockDetail.getSerial_no());
            agentViewHolder.bind(agent);

            agentCard.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            JCVideoPlayerSalesInfo.AGENT_CARD_HEIGHT = StockDetailActivity.this.agentCard.getHeight();
                            StockDetailActivity.this.setLiveChatBottomMargin(StockDetailActivity.this.agentCard.getHeight() + 10, false);
                        }
                    }
            );
        }
    }

    /**
     * Writes every header, price, area and attribute view from the detail and hides rows whose
     * value is "0", null or empty. It ends by choosing a static map image, and it reads the
     * imageLoader field, so onResume must have built that first.
     */
    private void bindStockDetail(StockDetail stockDetail) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(stockDetail.getStock_name());
        }
        // The parent class's bookmark actions use this serial no.
        bookmarkSerialNo = stockDetail.getSerial_no();

        tvStockName.setText(stockDetail.getStock_name());
        // For the language whose tracking code is "en", the district comes first, separated by a
        // comma. Other languages put the region first, separated by a space.
        if (AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
            tvRegion.setText(stockDetail.getDistrict_name() + ", " + stockDetail.getRegion_name());
        } else {
            tvRegion.setText(stockDetail.getRegion_name() + " " + stockDetail.getDistrict_name());
        }

        // Example: a net_area_over_area of "82" gives the actual area label followed by "(82%)".
        if (stockDetail.getNet_area_over_area() != null) {
            tvActualArea.setText(getString(R.string.lbl_actual_area) + "(" + stockDetail.getNet_area_over_area() + "%)");
        } else {
            tvActualArea.setText(getString(R.string.lbl_actual_area));
        }


        // A net area of "0" hides both the label and its value. Otherwise the area unit string
        // resource is appended and the result is parsed as HTML.
        if (stockDetail.getNet_area().equals("0")) {
            tvActualArea.setVisibility(View.GONE);
            tvNetArea.setVisibility(View.GONE);
        } else {
            tvNetArea.setText(Html.fromHtml(stockDetail.getNet_area() + getString(R.string.lbl_area_unit)));
        }

        if (stockDetail.getArea().equals("0")) {
            tvAreaTitle.setVisibility(View.GONE);
            tvArea.setVisibility(View.GONE);
        } else {
            tvArea.setText(Html.fromHtml(stockDetail.getArea() + getString(R.string.lbl_area_unit)));
        }


        // Index 0 of the display price array is the sale price row, labelled as with premium when
        // the premium is waived; index 1 is the premium-waived row and index 2 the rent. A "0"
        // hides that row and its per-foot lines. The else branches set the rows visible explicitly
        // because setTextOrHide only ever hides.
        if (stockDetail.getDisplayPriceArray(displayMode, this)[0].equals("0")) {
            llWithPremPrice.setVisibility(View.GONE);
            tvWithPremPriceByNetFt.setVisibility(View.GONE);
            tvWithPremPriceByFt.setVisibility(View.GONE);
        } else {
            llWithPremPrice.setVisibility(View.VISIBLE);
            tvWithPremPriceByNetFt.setVisibility(View.VISIBLE);
            tvWithPremPriceByFt.setVisibility(View.VISIBLE);

            // Boolean.parseBoolean is true only for "true" in any letter case, so null or any
            // other text takes the plain price branch.
            if (Boolean.parseBoolean(stockDetail.getIs_premium_waived())) {
                if (AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(
                        SettingFragment.LANGUAGE_CODES[2])) {
                    // The three nested big tags make the number larger than the label and the
                    // unit, which are each wrapped in a single big tag.
                    tvWithPremPrice.setText(Html.fromHtml("<big>" + getString(R.string.lbl_with_prem) + "\n" + "$" + "</big><big><big><big>" +
                            stockDetail.getDisplayPriceArray(displayMode, this)[0]
                            + "</big></big></big><big>" +
                            stockDetail.getDisplayPriceUnitArray(this, false)[0] + "</big>"));
                } else {
                    tvWithPremPrice.setText(Html.fromHtml("<big>" + getString(R.string.lbl_with_prem) + "$" + "</big><big><big><big>" +
                            stockDetail.getDisplayPriceArray(displayMode, this)[0]
                            + "</big></big></big><big>" +
                            stockDetail.getDisplayPriceUnitArray(this, false)[0] + "</big>"));
                }

                // In this branch both per-foot lines carry the with-premium suffix. Each is hidden
                // when its value is null, empty or "0".
                setTextOrHide(tvWithPremPriceByNetFt, stockDetail.getPrice_over_net_area(), "@$" + stockDetail.getPrice_over_net_area() + getString(R.string.lbl_with_prem_next_line));
                setTextOrHide(tvWithPremPriceByFt, stockDetail.getPrice_over_area(), "@$" + stockDetail.getPrice_over_area() + getString(R.string.lbl_with_prem_next_line));

            } else {

                tvWithPremPrice.setText(Html.fromHtml("<big>" + "$" +
                        "</big><big><big><big>" +
                        stockDetail.getDisplayPriceArray(displayMode, this)[0]
                        + "</big></big></big><big>" +
                        stockDetail.getDisplayPriceUnitArray(this, false)[0] + "</big>"));

                // A net per-foot price of "0" falls back to the HOS per-foot figure. Example: a
                // price_over_net_area of "0" and a price_hos_over_net_area of "9500" show
                // "@$9500"; if the HOS figure is also "0", the line is hidden.
                if (stockDetail.getPrice_over_net_area().equals("0")) {
                    setTextOrHide(tvWithPremPriceByNetFt, stockDetail.getPrice_hos_over_net_area(), "@$" + stockDetail.getPrice_hos_over_net_area());
                }else{
                    setTextOrHide(tvWithPremPriceByNetFt, stockDetail.getPrice_over_net_area(), "@$" + stockDetail.getPrice_over_net_area());
                }

                if ( stockDetail.getPrice_over_area().equals("0")) {
                    setTextOrHide(tvWithPremPriceByFt, stockDetail.getPrice_hos_over_area(), "@$" + stockDetail.getPrice_hos_over_area());
                }else {
                    setTextOrHide(tvWithPremPriceByFt, stockDetail.getPrice_over_area(), "@$" + stockDetail.getPrice_over_area());
                }
            }
        }

        // The premium-waived row always uses the HOS per-foot figures, with the waived suffix.
        if (stockDetail.getDisplayPriceArray(displayMode, this)[1].equals("0")) {
            llWaivedPrice.setVisibility(View.GONE);
            tvWaivedPriceByNetFt.setVisibility(View.GONE);
            tvWaivedPriceByFt.setVisibility(View.GONE);
        } else {
            llWaivedPrice.setVisibility(View.VISIBLE);
            tvWaivedPriceByNetFt.setVisibility(View.VISIBLE);
            tvWaivedPriceByFt.setVisibility(View.VISIBLE);
            if (AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(
                    SettingFragment.LANGUAGE_CODES[2])) {
                tvWaivedPrice.setText(Html.fromHtml("<big>" + getString(R.string.lbl_prem_wavied) + "\n" + "$" + "</big><big><big><big>" +
                        stockDetail.getDisplayPriceArray(displayMode, this)[1]
                        + "</big></big></big><big>" +
                        stockDetail.getDisplayPriceUnitArray(this, false)[1] + "</big>"));
            } else {
                tvWaivedPrice.setText(Html.fromHtml("<big>" + getString(R.string.lbl_prem_wavied) + "$" + "</big><big><big><big>" +
                        stockDetail.getDisplayPriceArray(displayMode, this)[1]
                        + "</big></big></big><big>" +
                        stockDetail.getDisplayPriceUnitArray(this, false)[1] + "</big>"));
            }
            setTextOrHide(tvWaivedPriceByNetFt, stockDetail.getPrice_hos_over_net_area(), "@$" + stockDetail.getPrice_hos_over_net_area() + getString(R.string.lbl_prem_wavied_next_line));
            setTextOrHide(tvWaivedPriceByFt, stockDetail.getPrice_hos_over_area(), "@$" + stockDetail.getPrice_hos_over_area() + getString(R.string.lbl_prem_wavied_next_line));

        }

        // Rent has no unit suffix and only two big tags, so it renders smaller than the sale
        // prices.
        if (stockDetail.getDisplayPriceArray(displayMode, this)[2].equals("0")) {
            llRentPrice.setVisibility(View.GONE);
            tvRentPriceByNetFt.setVisibility(View.GONE);
            tvRentPriceByFt.setVisibility(View.GONE);
        } else {
            llRentPrice.setVisibility(View.VISIBLE);
            tvRentPriceByNetFt.setVisibility(View.VISIBLE);
            tvRentPriceByFt.setVisibility(View.VISIBLE);
            tvRentPrice.setText(Html.fromHtml("<big>" + getString(R.string.lbl_rent) + "$" + "</big><big><big>" +
                    stockDetail.getDisplayPriceArray(displayMode, this)[2] + "</big></big>"));
            setTextOrHide(tvRentPriceByNetFt, stockDetail.getRent_over_net_area(), ("@" + getString(R.string.lbl_rent) + "$" + stockDetail.getRent_over_net_area()));
            setTextOrHide(tvRentPriceByFt, stockDetail.getRent_over_area(), ("@" + getString(R.string.lbl_rent) + "$" + stockDetail.getRent_over_area()));

        }

        // The calculator row is hidden when the monthly payment is "0", but its click listener is
        // attached either way.
        if (stockDetail.getMonthly_payment().equals("0")) {
            layoutCalculator.setVisibility(View.GONE);
        } else {
            tvMonthlyPayment.setText(getString(R.string.lbl_tv_monthly_pay) + "$" + stockDetail.getMonthly_payment());
        }
        layoutCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEventWithLabel(StockDetailActivity.this, "Stock Detail", "Calc icon");
                openMortgageCalculator();
            }
        });
        tvStockNumber.setText(getString(R.string.lbl_tv_stock_number) + " : " + stockDetail.getSerial_no());
        tvUpdateDate.setText(getString(R.string.lbl_update_date) + stockDetail.getFormattedUpdateDate());

        if (stockDetail.getDescription() != null) {
            tvDescription.setText(stockDetail.getDescription());
        } else {
            tvDescription.setVisibility(View.GONE);

        }

        // The floor level goes through AppUtils.getLevelLabel. A null or empty level hides the
        // whole row, as a bedroom count of "0" or a null building age does below.
        if (stockDetail.getFloor_level() == null || stockDetail.getFloor_level().isEmpty()) {
            layoutFloorLevel.setVisibility(View.GONE);
        } else {
            tvFloorLevel.setText(AppUtils.getLevelLabel(this, stockDetail.getFloor_level()));
        }

        if (stockDetail.getBedroom().equals("0")) {
            layoutBedroom.setVisibility(View.GONE);
        } else {
            tvBedroom.setText(stockDetail.getBedroom() + getString(R.string.lbl_tv_rooms_unit));
        }

        if (stockDetail.getBldg_age() != null) {
            tvAge.setText(stockDetail.getBldg_age() + getString(R.string.lbl_tv_age_unit));
        } else {
            layoutAge.setVisibility(View.GONE);
        }

        // load the static map matching the screen size: 720 for wide screens, else 480
        for (int i = 0; i < stockDetail.getStaticMapList().size(); i++) {
            // The first entry whose size matches the screen class decides the map and returns from
            // the method, so later entries are ignored. An entry with a null URL sets the no-photo
            // image and the loop continues, so a later match can still replace it. The height is
            // 0.5625 of the width: a 1080-pixel-wide screen gives 607 pixels.
            if (stockDetail.getStaticMapList().get(i).getStatic_map_url() != null) {
                if (AppUtils.screenWidth >= 720) {
                    if (stockDetail.getStaticMapList().get(i).getMap_size().equals("720")) {

                        if (stockDetail.getStaticMapList().get(i).getStatic_map_url().isEmpty()) {
                            ivStaticMap.setImageResource(R.drawable.no_photo_lg);

                            return;

                        } else {
                            imageLoader.load(stockDetail.getStaticMapList().get(i).getStatic_map_url())
                                    .placeholder(R.drawable.loading_lg)
                                    .error(R.drawable.no_photo_lg)
                                    .resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth * 0.5625))
                                    .into(ivStaticMap);
                            return;

                        }
                    }
                } else {
                    if (stockDetail.getStaticMapList().get(i).getMap_size().equals("480")) {

                        if (stockDetail.getStaticMapList().get(i).getStatic_map_url().isEmpty()) {
                            ivStaticMap.setImageResource(R.drawable.no_photo_lg);

                            return;

                        } else {
                            imageLoader.load(stockDetail.getStaticMapList().get(i).getStatic_map_url())
                                    .placeholder(R.drawable.loading_lg)
                                    .error(R.drawable.no_photo_lg)
                                    .resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth * 0.5625))
                                    .into(ivStaticMap);
                            return;

                        }
                    }
                }
            } else {
                ivStaticMap.setImageResource(R.drawable.no_photo_lg);
            }

        }

    }

    /**
     * Hides the view for null, empty or "0" and otherwise sets the text. It never makes a hidden
     * view visible again, so callers must set visibility first.
     */
    private void setTextOrHide(TextView view, String value, String text) {
        if (value != null && !value.isEmpty() && !value.equals("0")) {
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Encodes only when the default locale string is not exactly "en", so "en_US" is encoded too.
     * URLEncoder turns spaces into "+". In the "en" case raw spaces are left for the final replace
     * in openMortgageAssessment, and an encoding failure returns the input unchanged.
     */
    private String urlEncode(String str) {
        if (!Locale.getDefault().toString().equals("en")) {
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    /**
     * Both request variants send the app language and licenceNo, which initViews turns into ""
     * when it is absent. The response goes to DetailListener.
     */
    private void loadStockDetail() {
        if (fromResult) {
            spiceManager.execute(
                    new StockDetailRequest(
                            AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]),
                            serialNo, licenceNo, secondaryKey, tertiaryKey),
                    new DetailListener());
        } else {
            spiceManager.execute(
                    new StockDetailRequest(
                            AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]),
                            serialNo, licenceNo),
                    new DetailListener());
        }
    }

    /**
     * Receives the single detail response. onDetailLoaded is where nearly all screen state is
     * filled for the first time.
     */
    final class DetailListener implements RequestListener {
        private DetailListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            pbLoadingDetail.setVisibility(View.GONE);
            detailLoaded = false;
        }

        @Override
        public void onRequestSuccess(Object stockDetailDataObject) {
            onDetailLoaded((StockDetailDataObject) stockDetailDataObject);
        }

        /**
         * Runs all binding inside one try, so an exception at any step skips every later step,
         * such as the agent cards or the map coordinates. The media section has its own inner try,
         * so a media failure only swaps in the no-media image and binding goes on. Apart from
         * hiding the spinner, nothing changes when data, stock or stock_detail is null.
         */
        public void onDetailLoaded(final StockDetailDataObject data) {
            pbLoadingDetail.setVisibility(View.GONE);
            if (data != null) {
                try {
                    if (data.stock != null && data.stock.stock_detail != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                        StockDetailActivity.this.stockDetail = data.stock.stock_detail;
                        detailLoaded = true;
                        if (data.stock.stock_detail.isBookmarked(StockDetailActivity.this)) {
                            ivBookmark.setSelected(true);
                        } else {
                            ivBookmark.setSelected(false);
                        }

                        wasBookmarked = ivBookmark.isSelected();
                        try {
                            // Auto-cycling is stopped before slides are added; only a photo-only
                            // set restarts it below.
                            photoSlider.stopAutoCycle();

                            // Each count is overwritten only when its list is present, so a null
                            // list keeps the value from an earlier response.
                            if (data.stock.stock_video_list != null) {
                                videoCount = data.stock.stock_video_list.size();
                            }

                            if (data.stock.stock_detail.getPhotoList() != null) {
                                photoCount = data.stock.stock_detail.getPhotoList().size();
                            }

                            if (data.stock.stock_360_video_list != null) {
                                video360Count = data.stock.stock_360_video_list.size();
                            }

                            // Chooses one of three layouts. No media shows the no-media image.
                            // Exactly one stock video and nothing else gets a standalone player.
                            // Any other mix goes into the slider: one video and two photos, for
                            // example, give the slider.
                            if (videoCount + photoCount + video360Count > 0) {
                                if (photoCount == 0
                                        && video360Count == 0
                                        && videoCount == 1) {
                                    // a single video is shown in its own player instead of the slider
                                    photoSlider.setVisibility(View.GONE);
                                    JCVideoPlayerSalesInfo.FULLSCREEN_ORIENTATION = 6;
                                    // The tracking map is built from the first agent and the
                                    // stock. It reads the stockDetail field, which was assigned
                                    // above, so this step must stay after that assignment.
                                    ArrayMap<String, String> trackingMap = buildTrackingMap(data);
                                    String videoUrl = data.stock.stock_video_list.get(0).wan_doc_path;
                                    String previewImagePath = data.stock.stock_video_list.get(0).video_thumbnail;
                                    singleVideoPlayer = new JCVideoPlayerStandardSalesInfo(StockDetailActivity.this);
                                    Object[] objects = {"", trackingMap};
                                    singleVideoPlayer.setUp(videoUrl, 0, objects);
                                    // auto_play defaults to 1. Where playback should start, the
                                    // start button gets the pause icon and is clicked. Otherwise
                                    // the thumbnail is loaded into the player and any media that
                                    // is playing is paused.
                                    switch (preferences.getInt("auto_play", 1)) {
                                        case 0: // play on wifi or mobile data
                                            if (AppUtils.isWifiConnected(getApplicationContext()) || AppUtils.isMobileDataConnected(getApplicationContext())) {
                                                if (firstAutoPlay) {
                                                    JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                    firstAutoPlay = false;
                                                }
                                                singleVideoPlayer.startButton.setImageResource(R.drawable.jc_click_pause_selector);
                                                singleVideoPlayer.startButton.performClick();
                                            }
                                            break;
                                        case 1: // play on wifi only
                                            if (AppUtils.isWifiConnected(getApplicationContext())) {
                                                if (firstAutoPlay) {
                                                    JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                    firstAutoPlay = false;
                                                }
                                                singleVideoPlayer.startButton.setImageResource(R.drawable.jc_click_pause_selector);
                                                singleVideoPlayer.startButton.performClick();

                                            } else {
                                                Picasso.with(getApplicationContext())
                                                        .load(previewImagePath)
                                                        .into(singleVideoPlayer.thumbImageView);
                                                if (firstAutoPlay) {
                                                    JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                    firstAutoPlay = false;
                                                }
                                                try {
                                                    if (JCMediaManager.instance().mediaPlayer != null) {
                                                        if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                                                            JCMediaManager.instance().mediaPlayer.pause();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        case 2: // auto play off
                                            Picasso.with(getApplicationContext())
                                                    .load(previewImagePath)
                                                    .into(singleVideoPlayer.thumbImageView);
                                            if (firstAutoPlay) {
                                                JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                firstAutoPlay = false;
                                            }
                                            try {
                                                if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                                                    JCMediaManager.instance().mediaPlayer.pause();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Index 0 places the player before the container's other
                                    // children.
                                    videoContainer.addView(singleVideoPlayer, 0);
                                } else {

                                    // Resets the counters and icons so that a second response does
                                    // not add to the previous counts.
                                    slideCount = 0;
                                    videoSlideIndex = 0;
                                    video360SlideIndex = 0;
                                    photoSlideIndex = 0;
                                    ivMatterportIcon.setVisibility(View.GONE);
                                    ivVideoIcon.setVisibility(View.GONE);
                                    ivVideo360Icon.setVisibility(View.GONE);
                                    ivKrpanoIcon.setVisibility(View.GONE);
                                    ivPhotoIcon.setVisibility(View.GONE);
                                    ivFloorPlanIcon.setVisibility(View.GONE);
                                    photoSlider.setVisibility(View.VISIBLE);

                                    // Only a set with photos and no videos auto-cycles, starting
                                    // four seconds later. With videos present the slider does not
                                    // cycle by itself.
                                    if (photoCount > 0 && video360Count == 0 && videoCount == 0) {
                                        photoSlider.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                photoSlider.startAutoCycle();
                                            }
                                        }, 4000L);

                                    }

                                    // The "MATTERPORT" 360 slide comes first. Tapping the slide or
                                    // its icon opens the full-screen web view on the VR link; when
                                    // there is no link, the icon hides itself instead.
                                    if ("MATTERPORT".equals(data.stock.stock_detail.getPhoto_360_source())) {
                                        slideCount++;
                                        ivMatterportIcon.setVisibility(View.VISIBLE);
                                        data.stock.video_list.getVr_link();
                                        Stock360SliderView matterportSliderView = new Stock360SliderView(StockDetailActivity.this);
                                        matterportSliderView.empty(R.drawable.loading_lg);
                                        matterportSliderView.error(R.drawable.no_photo_lg);
                                        matterportSliderView.image(AppUtils.buildImageUrlNoHeight(StockDetailActivity.this, AppUtils.screenWidth, data.stock.video_list.getVr_thumbnail()));
                                        matterportSliderView.showSliderType(data.stock.stock_detail.getPhoto_360_source());
                                        matterportSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                        matterportSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                if (data.stock.video_list.getVr_link() != null) {
                                                    AppUtils.trackEventWithLabel(StockDetailActivity.this, "Stock Detail", "360_icon");
                                                    startActivity(new Intent().setClass(StockDetailActivity.this, WebViewActivity_.class).putExtra("VIEW360", true).putExtra("ARG_FULL_SCREEN", true).putExtra("URL", data.stock.video_list.getVr_link()).putExtra("TITLE", getString(R.string.title_activity_360)));
                                                }
                                            }
                                        });
                                        ivMatterportIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (data.stock.video_list.getVr_link() != null) {
                                                    AppUtils.trackEventWithLabel(StockDetailActivity.this, "Stock Detail", "360_icon");
                                                    startActivity(new Intent().setClass(StockDetailActivity.this, WebViewActivity_.class).putExtra("VIEW360", true).putExtra("ARG_FULL_SCREEN", true).putExtra("URL", data.stock.video_list.getVr_link()).putExtra("TITLE", getString(R.string.title_activity_360)));
                                                } else {
                                                    ivMatterportIcon.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        });
                                        photoSlider.addSlider(matterportSliderView);
                                    }

                                    // All stock videos come next, one VideoSliderView each with
                                    // its index and the shared tracking map. videoSlideIndex marks
                                    // the first of them.
                                    if (data.stock.stock_video_list != null && data.stock.stock_video_list.size() > 0) {

                                        videoSlideIndex = slideCount;
                                        slideCount++;

                                        ivVideoIcon.setVisibility(View.VISIBLE);

                                        JCVideoPlayerSalesInfo.FULLSCREEN_ORIENTATION = 6;
                                        ArrayMap<String, String> trackingMap = buildTrackingMap(data);
                                        String[] urls = new String[videoCount];
                                        String[] previewImagePaths = new String[videoCount];
                                        for (int i = 0; i < videoCount; i++) {
                                            urls[i] = data.stock.stock_video_list.get(i).wan_doc_path;
                                            previewImagePaths[i] = data.stock.stock_video_list.get(i).video_thumbnail;

                                            VideoSliderView videoSliderView = new VideoSliderView(StockDetailActivity.this, Uri.parse(urls[i]), i, previewImagePaths[i], trackingMap);
                                            photoSlider.addSlider(videoSliderView);
                                        }
                                        ivVideoIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Steps one page at a time toward videoSlideIndex.
                                                // Example: at slide 4 with the videos starting at 1,
                                                // positions 3, 2 and 1 are set in turn.
                                                if (photoSlider.getCurrentPosition() < videoSlideIndex) {
                                                    for (int i = photoSlider.getCurrentPosition(); i != videoSlideIndex; i++) {
                                                        photoSlider.setCurrentPosition(i + 1);
                                                    }
                                                } else {
                                                    for (int i = photoSlider.getCurrentPosition(); i != videoSlideIndex; i--) {
                                                        photoSlider.setCurrentPosition(i - 1);
                                                    }
                                                }
                                            }
                                        });

                                    }

                                    // The 360 videos follow the stock videos. Each slide opens the
                                    // VR viewer with its own path, while the icon opens the first
                                    // one.
                                    if (data.stock.stock_360_video_list != null && data.stock.stock_360_video_list.size() > 0) {

                                        video360SlideIndex = slideCount;
                                        slideCount++;
                                        ivVideo360Icon.setVisibility(View.VISIBLE);

                                        for (int i = 0; i < data.stock.stock_360_video_list.size(); i++) {
                                            final String wan_doc_path = data.stock.stock_360_video_list.get(i).wan_doc_path;
                                            Video360SliderView defaultSliderView = new Video360SliderView(StockDetailActivity.this);
                                            defaultSliderView.empty(R.drawable.loading_lg);
                                            defaultSliderView.error(R.drawable.no_photo_lg);
                                            defaultSliderView.image(AppUtils.buildImageUrlNoHeight(StockDetailActivity.this, AppUtils.screenWidth, data.stock.stock_360_video_list.get(i).video_thumbnail));
                                            defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                                @Override
                                                public void onSliderClick(BaseSliderView slider) {
                                                    openVrViewer(wan_doc_path, stockDetail.getSerial_no());

                                                }
                                            });
                                            photoSlider.addSlider(defaultSliderView);
                                        }

                                        ivVideo360Icon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (data.stock.stock_360_video_list.size() > 0) {
                                                    openVrViewer(data.stock.stock_360_video_list.get(0).wan_doc_path, stockDetail.getSerial_no());
                                                }
                                            }
                                        });

                                    }

                                    // The "KRPANO" slide comes after the 360 videos and before the
                                    // photos. Its icon's click handler is set further down, and
                                    // only when a VR link exists.
                                    if ("KRPANO".equals(data.stock.stock_detail.getPhoto_360_source())) {
                                        Log.d("[C]", "VR LINK: " + data.stock.video_list.getVr_link() + " Video List: " + data.stock.video_list);
                                        slideCount++;
                                        ivKrpanoIcon.setVisibility(View.VISIBLE);
                                        data.stock.video_list.getVr_link();
                                        VrPanoramaSliderView sliderView = new VrPanoramaSliderView(StockDetailActivity.this);
                                        sliderView.empty(R.drawable.loading_lg);
                                        sliderView.error(R.drawable.no_photo_lg);
                                        sliderView.image(AppUtils.buildImageUrlNoHeight(StockDetailActivity.this, AppUtils.screenWidth, data.stock.video_list.getVr_thumbnail()));
                                        sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                        sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                if (data.stock.video_list.getVr_link() != null) {
                                                    AppUtils.trackEventWithLabel(StockDetailActivity.this, "Stock Detail", "360_icon");
                                                    startActivity(new Intent().setClass(StockDetailActivity.this, WebViewActivity_.class).putExtra("VIEW360", true).putExtra("ARG_FULL_SCREEN", true).putExtra("URL", data.stock.video_list.getVr_link()).putExtra("TITLE", getString(R.string.title_activity_360)));
                                                }
                                            }
                                        });
                                        photoSlider.addSlider(sliderView);
                                    }


                                    // The photo position is the number of slides placed before the
                                    // photos, not slideCount, which counts kinds. Example: a
                                    // "MATTERPORT" source, 3 videos and 2 360 videos give
                                    // photoSlideIndex 6.
                                    if (photoCount > 0) {
                                        photoSlideIndex = ("MATTERPORT".equals(data.stock.stock_detail.getPhoto_360_source()) ? 1 : 0) + videoCount + video360Count
                                                + ("KRPANO".equals(data.stock.stock_detail.getPhoto_360_source()) ? 1 : 0);
                                        slideCount++;
                                        ivPhotoIcon.setVisibility(View.VISIBLE);
                                        ivPhotoIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (photoSlider.getCurrentPosition() < photoSlideIndex) {
                                                    for (int i = photoSlider.getCurrentPosition(); i != photoSlideIndex; i++) {
                                                        photoSlider.setCurrentPosition(i + 1);
                                                    }
                                                } else {
                                                    for (int i = photoSlider.getCurrentPosition(); i != photoSlideIndex; i--) {
                                                        photoSlider.setCurrentPosition(i - 1);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // Each photo opens the full-screen viewer with the whole photo
                                    // URL list and its own index, which is captured in a final
                                    // copy of the loop variable.
                                    for (int i = 0; i < photoCount; i++) {
                                        DefaultSliderView defaultSliderView = new DefaultSliderView(StockDetailActivity.this);
                                        defaultSliderView.empty(R.drawable.loading_lg);
                                        defaultSliderView.error(R.drawable.no_photo_lg);
                                        defaultSliderView.image(AppUtils.buildImageUrlNoHeight(StockDetailActivity.this, AppUtils.screenWidth, data.stock.stock_detail.getPhotoList().get(i).getWan_doc_path()));
                                        defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                        final int index = i;
                                        defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                ArrayList<String> urls = new ArrayList<>();
                                                for (int j = 0; j < data.stock.stock_detail.getPhotoList().size(); j++) {
                                                    urls.add(data.stock.stock_detail.getPhotoList().get(j).getWan_doc_path());
                                                }
                                                Intent intent = new Intent(StockDetailActivity.this, FullScreenImageActivity_.class);
                                                intent.putStringArrayListExtra("image_url_list", urls);
                                                intent.putExtra("index", index);
                                                startActivity(intent);
                                            }
                                        });
                                        photoSlider.addSlider(defaultSliderView);
                                    }

                                    // A floor plan adds no slide here. Counting it keeps the media
                                    // tab bar visible when photos and a floor plan are the only
                                    // kinds; photos alone give slideCount 1 and hide the bar.
                                    if (stockDetail.getFloor_plan_wan_doc_path() != null) {
                                        // floor plan
                                        slideCount++;
                                    }

                                    if (slideCount == 1) {
                                        mediaTabLayout.setVisibility(View.GONE);
                                    }

                                    // Runs the auto-play rules only when the page really changes.
                                    // Landing on a video slide applies the auto_play preference.
                                    // Landing on any other slide pauses the playing media when the
                                    // stock has videos.
                                    final ViewPagerEx.OnPageChangeListener pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
                                        @Override
                                        public void onPageSelected(int position) {

                                            if (position != currentPage) {
                                                if (photoSlider.getCurrentSlider() instanceof VideoSliderView) {
                                                    switch (preferences.getInt("auto_play", 1)) {
                                                        case 0: // play on wifi or mobile data
                                                            if (AppUtils.isWifiConnected(getApplicationContext()) || AppUtils.isMobileDataConnected(getApplicationContext())) {
                                                                if (firstAutoPlay) {
                                                                    JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                                    firstAutoPlay = false;
                                                                }
                                                                ((VideoSliderView) photoSlider.getCurrentSlider()).start();
                                                            }
                                                            break;
                                                        case 1: // play on wifi only
                                                            if (AppUtils.isWifiConnected(getApplicationContext())) {
                                                                if (firstAutoPlay) {
                                                                    JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                                    firstAutoPlay = false;
                                                                }

                                                                ((VideoSliderView) photoSlider.getCurrentSlider()).start();


                                                            } else {
                                                                if (firstAutoPlay) {
                                                                    JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                                    firstAutoPlay = false;
                                                                }

                                                                try {
                                                                    if (JCMediaManager.instance().mediaPlayer != null) {
                                                                        if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                                                                            JCMediaManager.instance().mediaPlayer.pause();
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            break;
                                                        case 2: // auto play off
                                                            if (firstAutoPlay) {
                                                                JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
                                                                firstAutoPlay = false;
                                                            }

                                                            try {
                                                                if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                                                                    JCMediaManager.instance().mediaPlayer.pause();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }

                                                } else {
                                                    if (videoCount > 0) {
                                                        try {
                                                            if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                                                                JCMediaManager.instance().mediaPlayer.pause();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            // After every selection the bookmark icon and the
                                            // pager indicator are shown, and the floor plan icon
                                            // follows whether a floor plan exists. With no floor
                                            // plan, the 360 label takes the floor plan label's
                                            // layout params so it occupies that slot.
                                            currentPage = position;
                                            ivBookmark.setVisibility(View.VISIBLE);
                                            if (stockDetail.getFloor_plan_wan_doc_path() == null) {
                                                tvMatterportLabel.setLayoutParams(lbl_floor_plan.getLayoutParams());
                                                lbl_floor_plan.setVisibility(View.INVISIBLE);
                                                ivFloorPlanIcon.setVisibility(View.GONE);
                                            } else {
                                                lbl_floor_plan.setVisibility(View.INVISIBLE);
                                                ivFloorPlanIcon.setVisibility(View.VISIBLE);
                                            }

                                            photoSlider.getPagerIndicator().setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {
                                        }
                                    };

                                    // Posted so that it runs after the slider has its pages. The
                                    // position is reset to 0 without animation before the first
                                    // page is handled.
                                    photoSlider.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (photoSlider.getCurrentPosition() != 0) {
                                                photoSlider.setCurrentPosition(0, false);
                                            }
                                            // select the first page by hand, then listen for page changes
                                            pageChangeListener.onPageSelected(0);
                                            photoSlider.addOnPageChangeListener(pageChangeListener);
                                        }
                                    });

                                }
                                Log.d("[C]", "Result: " + data.stock);
                                // Runs whatever media layout was chosen. A VR link sets hasVrLink
                                // and wires the "KRPANO" icon; without one, the 360 label is
                                // hidden.
                                if (data.stock.video_list != null && data.stock.video_list.getVr_link() != null) {
                                    hasVrLink = true;
                                    ivKrpanoIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.d("[C]", "link " + data.stock.video_list.getVr_link());
                                            if (data.stock.video_list.getVr_link() != null) {
                                                AppUtils.trackEventWithLabel(StockDetailActivity.this, "Stock Detail", "360_icon");
                                                startActivity(new Intent().setClass(StockDetailActivity.this, WebViewActivity_.class).putExtra("VIEW360", true).putExtra("ARG_FULL_SCREEN", true).putExtra("URL", data.stock.video_list.getVr_link()).putExtra("TITLE", getString(R.string.title_activity_360)));
                                            } else {
                                                tvMatterportLabel.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                } else {
                                    tvMatterportLabel.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                ivImageNoMedia.setVisibility(View.VISIBLE);
                                photoSlider.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            ivImageNoMedia.setVisibility(View.VISIBLE);
                            photoSlider.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        // Estate YouTube videos get their own pager. Examples of the id rule: a
                        // link whose query has v=abc gives "abc", and a link ending in /xyz gives
                        // "xyz". A trailing slash still yields the last real segment because split
                        // drops trailing empty strings.
                        if (data.stock.est_video_list != null && data.stock.est_video_list.size() > 0) {
                            youtubeCount = data.stock.est_video_list.size();
                            youtubeVideoIds = new String[youtubeCount];
                            int i = 0;
                            // the video id is the link's "v" parameter, else its last path segment
                            for (EstateVideo video : data.stock.est_video_list) {
                                String[] segments = video.getLink().split("/");
                                String videoId = Uri.parse(video.getLink()).getQueryParameter("v");
                                if (videoId != null) {
                                    youtubeVideoIds[i++] = videoId;
                                } else if (segments.length > 0) {
                                    youtubeVideoIds[i++] = segments[segments.length - 1];
                                } else {
                                    youtubeVideoIds[i++] = "";
                                }
                            }

                            // The adapter reads youtubeCount, so it is created only after the ids
                            // are filled.
                            youtubeAdapter = new YoutubePagerAdapter(getSupportFragmentManager());
                            youtubePager.setAdapter(youtubeAdapter);
                            youtubePager.setVisibility(View.VISIBLE);

                            final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(final int position) {
                                    // Only one player exists at a time. The previous player is
                                    // released and its fragment removed before a new
                                    // YouTubePlayerFragment is placed into the selected page.
                                    // These transactions use the platform fragment manager, while
                                    // the pages come from the support one.
                                    if (youtubePlayer != null) {
                                        youtubePlayer.release();
                                        getFragmentManager().beginTransaction()
                                                .remove(youtubeFragment)
                                                .commit();
                                        youtubeFragment = null;
                                    }
                                    youtubeFragment = new YouTubePlayerFragment();
                                    // the page view's id is its position + 1
                                    getFragmentManager().beginTransaction()
                                            .replace(position + 1, youtubeFragment, "youtubeTag")
                                            .commit();
                                    // The player only cues the video, so nothing plays until the
                                    // user starts it. Leaving full screen locks the activity back
                                    // to portrait.
                                    youtubeFragment.initialize(AppUtils.getGoogleApiKey(), new YouTubePlayer.OnInitializedListener() {
                                        @Override
                                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {

                                        }

                                        @Override
                                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                                            youtubePlayer = player;
                                            player.cueVideo(youtubeVideoIds[position]);
                                            player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                                @Override
                                                public void onFullscreen(boolean isFullscreen) {
                                                    youtubeFullscreen = isFullscreen;
                                                    if (!isFullscreen) {
                                                        lockPortrait();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            };

                            youtubePager.addOnPageChangeListener(listener);
                            // ViewPager does not report its initial page to listeners, so the
                            // first page is selected by hand once the pager has laid out its
                            // pages.
                            youtubePager.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPageSelected(0);
                                }
                            });

                        }
                        districtId = data.stock.stock_detail.getDistrict_id();
                        estateId = data.stock.stock_detail.getEstate_id();
                        regionId = data.stock.stock_detail.getRegion_id();
                        districtName = data.stock.stock_detail.getDistrict_name();
                        final String app_language = AppUtils.getPreferenceString(StockDetailActivity.this, "app_language", SettingFragment.LANGUAGE_CODES[0]);
                        // Maps the app language to a tracking code: LANGUAGE_CODES index 0 gives
                        // "tc", index 1 "sc", index 2 "en", and anything else "".
                        if (app_language.equals(SettingFragment.LANGUAGE_CODES[0])) {
                            trackingParams[0] = "tc";
                        } else if (app_language.equals(SettingFragment.LANGUAGE_CODES[1])) {
                            trackingParams[0] = "sc";
                        } else if (app_language.equals(SettingFragment.LANGUAGE_CODES[2])) {
                            trackingParams[0] = "en";
                        } else {
                            trackingParams[0] = "";
                        }
                        trackingParams[1] = data.stock.stock_detail.getGa_region_name();
                        trackingParams[2] = data.stock.stock_detail.getGa_district_name();
                        trackingParams[3] = data.stock.stock_detail.getGa_estate_name();
                        final String detailTxType = data.stock.stock_detail.getTxType();
                        // A transaction type of "S", "L" or "B" is tracked as Buy, Rent or Both;
                        // any other value is tracked as "".
                        if (detailTxType.equals("S")) {
                            trackingParams[4] = "Buy";
                        } else if (detailTxType.equals("L")) {
                            trackingParams[4] = "Rent";
                        } else if (detailTxType.equals("B")) {
                            trackingParams[4] = "Both";
                        } else {
                            trackingParams[4] = "";
                        }
                        // Prices are parsed as doubles and cut to whole numbers: "1.2E7" gives
                        // "12000000" and "5999.9" gives "5999". A value that does not parse
                        // throws, and the outer catch then skips every step below.
                        trackingParams[5] = String.valueOf((long) Double.parseDouble(data.stock.stock_detail.getPrice()));

                        trackingParams[6] = String.valueOf((long) Double.parseDouble(data.stock.stock_detail.getPrice_hos()));
                        trackingParams[7] = String.valueOf((long) Double.parseDouble(data.stock.stock_detail.getRent()));
                        trackingParams[8] = data.stock.stock_detail.getNet_area();
                        trackingParams[9] = data.stock.stock_detail.getFormattedBedRoom();
                        trackingParams[10] = "2";
                        if (data.stock.stock_detail.getAgentList().size() > 0) {
                            trackingParams[11] = data.stock.stock_detail.getAgentList().get(0).getGa_dept_name();
                            // Example: surname S, other name O and nickname N give "S O (N S)".
                            // With no agent, both agent slots are "".
                            trackingParams[12] = data.stock.stock_detail.getAgentList().get(0).getEngSurname() + " " + data.stock.stock_detail.getAgentList().get(0).getEngOtherName() + " ("
                                    + data.stock.stock_detail.getAgentList().get(0).getNickname() + " " + data.stock.stock_detail.getAgentList().get(0).getEngSurname() + ")";
                        } else {
                            trackingParams[11] = "";
                            trackingParams[12] = "";
                        }
                        trackingParams[13] = data.stock.stock_detail.getSerial_no();

                        AppUtils.trackItemList(StockDetailActivity.this, "Stock Detail", trackingParams);
                        // Bound after tracking. bindStockDetail returns from inside its static map
                        // loop, which is its last step.
                        bindStockDetail(data.stock.stock_detail);

                        //bind stock transaction data
                        transactions.clear();

                        // The list is refilled in place and the current adapter is notified. A
                        // null tx_list.stock leaves the list empty.
                        if (data.stock.tx_list.stock != null) {
                            transactions.addAll(data.stock.tx_list.stock);
                        }

                        rvTransactions.getAdapter().notifyDataSetChanged();


                        // A transaction type passed in by the caller wins. Otherwise the detail's
                        // type decides the rent title, and getEitherSellOrRentType picks the type
                        // of the estate stock list.
                        if (txType != null && !txType.isEmpty()) {
                            if (txType.equals("L")) {
                                tvSameEstateTxTitle.setText(getString(R.string.lbl_tv_same_estate_rent));
                            }
                            loadEstateStocks(txType);
                        } else {
                            if (data.stock.stock_detail.getTxType().equals("L")) {
                                tvSameEstateTxTitle.setText(getString(R.string.lbl_tv_same_estate_rent));
                            }
                            loadEstateStocks(data.stock.stock_detail.getEitherSellOrRentType());
                        }

                        // The container is cleared first so that a repeated response does not
                        // duplicate rows. A value containing an http or https address shows link
                        // text that opens the address with ACTION_VIEW; other values show as plain
                        // text.
                        infoContainer.removeAllViews();
                        if (data.stock.ebook_list.getInfo() != null) {
                            for (int i = 0; i < data.stock.ebook_list.getInfo().size(); i++) {
                                View itemView = LayoutInflater.from(StockDetailActivity.this).inflate(R.layout.view_key_and_value, null);
                                //Find UI
                                TextView tv_firsthand_estateinfo_detailitem_label = (TextView) itemView.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                                TextView tv_firsthand_estateinfo_detailitem_content = (TextView) itemView.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);

                                //Set data to UI
                                tv_firsthand_estateinfo_detailitem_label.setText(data.stock.ebook_list.getInfo().get(i).getInfoLabel());
                                try {
                                    if (data.stock.ebook_list.getInfo().get(i).getInfoData().contains("http://") ||
                                            data.stock.ebook_list.getInfo().get(i).getInfoData().contains("https://")) {
                                        AppUtils.setHtmlLink(tv_firsthand_estateinfo_detailitem_content, getString(R.string.click_to_browse));
                                        final int infoIndex = i;
                                        tv_firsthand_estateinfo_detailitem_content.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(data.stock.ebook_list.getInfo().get(infoIndex).getInfoData())));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        tv_firsthand_estateinfo_detailitem_content.setText(data.stock.ebook_list.getInfo().get(i).getInfoData());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //Add ItemView to Container
                                infoContainer.addView(itemView);
                            }
                        }

                        // The chart flags come from the first estate entry. An empty estate list
                        // throws on get(0), the catch absorbs it, and the trend view gets no data.
                        // With no ebook_price at all, the view gets empty ids.
                        try {
                            if (data.stock.ebook_price != null) {
                                if (data.stock.ebook_price.getEstate().get(0) != null) {
                                    if (data.stock.ebook_price.getEstate().get(0).getHas_price_chart() != null) {
                                        if (!data.stock.ebook_price.getEstate().get(0).getHas_price_chart().equals("Y")) {
                                            hasPriceChart = false;
                                        } else {
                                            hasPriceChart = true;
                                        }
                                    }
                                    if (data.stock.ebook_price.getEstate().get(0).getHas_rent_chart() != null) {
                                        if (!data.stock.ebook_price.getEstate().get(0).getHas_rent_chart().equals("Y")) {
                                            hasRentChart = false;
                                        } else {
                                            hasRentChart = true;
                                        }
                                    }
                                    propertyPriceTrendView.setData(hasPriceChart, hasRentChart, spiceManager, data.stock.ebook_price.getEstate().get(0).getDist18_id(), estateId, estateName, districtName);
                                }
                            } else {
                                propertyPriceTrendView.setData(spiceManager, "", "", "", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The agent adapter reads stockDetail directly, so this notify shows the
                        // agents now that the field is set.
                        rvAgents.getAdapter().notifyDataSetChanged();

                        // No agents hides both cards, and one agent hides the second card.
                        // Otherwise the first card is shown and bound to the first agent.
                        if (data.stock.stock_detail.getAgentList().size() < 2) {
                            secondAgentCard.setVisibility(View.GONE);
                            if (data.stock.stock_detail.getAgentList().size() == 0) {
                                agentCard.setVisibility(View.GONE);
                            } else {
                                agentCard.setVisibility(View.VISIBLE);
                                bindAgentCard(data.stock.stock_detail.getAgentList().get(0));
                            }

                        } else {
                            agentCard.setVisibility(View.VISIBLE);
                            bindAgentCard(data.stock.stock_detail.getAgentList().get(0));
                        }

                        // The card is hidden when the list is empty, so this handler runs only
                        // when there is at least one agent. Request code 301 is shared with the
                        // estate screens.
                        agentCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.stock.stock_detail.getAgentList().get(0) != null) {
                                    startActivityForResult(new Intent().setClass(StockDetailActivity.this, AgentDetailActivity_.class).putExtra("LICENCE_NO", data.stock.stock_detail.getAgentList().get(0).getLicenceNo()), 301);
                                }
                            }
                        });

                        // initialize map position data
                        latitude = Double.parseDouble(data.stock.stock_detail.getBuilding_latitude());
                        longitude = Double.parseDouble(data.stock.stock_detail.getBuilding_longitude());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the district spinner and requests district stocks of the given type. The listener
     * keeps the type to label the grid. Nothing happens until districtId is known.
     */
    private void loadDistrictStocks(final String txType) {
        if (districtId != null) {
            pbLoadingDistrict.setVisibility(View.VISIBLE);
            spiceManager.execute(
                    new StockDistrictRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]),
                            districtId, txType),
                    new DistrictStocksListener(txType));
        }
    }

    /**
     * Shows no spinner of its own; EstateStocksListener hides pbLoadingNearby on success and on
     * failure.
     */
    private void loadEstateStocks(final String txType) {
        if (estateId != null) {
            spiceManager.execute(
                    new StockEstateRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]),
                            estateId, txType),
                    new EstateStocksListener(txType));
        }
    }

    /**
     * Needs both the region and district ids. The result replaces the adapter of the shared
     * transactions list view.
     */
    private void loadDistrictEstates() {
        if (regionId != null && districtId != null) {
            pbLoadingDistrict.setVisibility(View.VISIBLE);
            spiceManager.execute(
                    new DistrictEstateRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]), "top30", regionId, districtId, "Y", 1, 3),
                    new DistrictEstatesListener());
        }
    }

    final class DistrictEstatesListener implements RequestListener {
        private DistrictEstatesListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            pbLoadingDistrict.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object response) {
            onDistrictEstatesLoaded((DistrictEstateData) response);
        }

        /**
         * Switches the shared transactions list view to vertical, with a new adapter over
         * districtEstates. A null result throws and is caught, leaving the previous adapter in
         * place.
         */
        public void onDistrictEstatesLoaded(DistrictEstateData result) {
            pbLoadingDistrict.setVisibility(View.GONE);
            try {
                districtEstates.clear();
                districtEstates.addAll(result.estate);
                transactionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvTransactions.setAdapter(new DistrictEstateAdapter<>(StockDetailActivity.this,
                        R.layout.listviewitem_estate_price_change, districtEstates, EstatePriceChangeVH.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final class DistrictStocksListener implements RequestListener {
        String txType;

        public DistrictStocksListener(String txType) {
            this.txType = txType;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            pbLoadingDistrict.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object response) {
            onDistrictStocksLoaded((StockList) response);
        }

        /**
         * Drops this stock from the list, keeps the first five and shows them as a horizontal grid
         * in the transactions list view. Example: 8 results that include this stock leave 7, and
         * then the last two are removed.
         */
        public void onDistrictStocksLoaded(StockList result) {
            pbLoadingDistrict.setVisibility(View.GONE);
            try {
                districtStocks.clear();
                districtStocks.addAll(result);
                for (int i = 0; i < districtStocks.size(); i++) {
                    if (districtStocks.get(i).getSerial_no().equals(serialNo)) {
                        districtStocks.remove(districtStocks.get(i));
                    }
                }
                while (districtStocks.size() > 5) {
                    districtStocks.remove(districtStocks.get(districtStocks.size() - 1));
                }
                rvTransactions.setAdapter(new StockGridRecyclerViewAdapter(StockDetailActivity.this, districtStocks, StockGridViewHolder.LAYOUT_ID, txType, "Stock Detail", txType.equals("L") ? "District Rent" : "District Buy"));

                transactionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final class EstateStocksListener implements RequestListener {
        String txType;

        public EstateStocksListener(String txType) {
            this.txType = txType;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            pbLoadingNearby.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object response) {
            onStockListLoaded((StockList) response);
        }

        /**
         * Prunes the list the same way as the district list, but hides the nearby section when
         * nothing is left. The empty check runs before the cap to five.
         */
        public void onStockListLoaded(StockList result) {
            pbLoadingNearby.setVisibility(View.GONE);
            try {
                estateStocks.clear();
                estateStocks.addAll(result);

                for (int i = 0; i < estateStocks.size(); i++) {
                    if (estateStocks.get(i).getSerial_no().equals(serialNo)) {
                        estateStocks.remove(i);
                    }
                }

                if (estateStocks.size() == 0) {
                    llNearby.setVisibility(View.GONE);
                }
                while (estateStocks.size() > 5) {
                    estateStocks.remove(5);
                }

                rvEstateStocks.setAdapter(new StockGridRecyclerViewAdapter(StockDetailActivity.this, estateStocks, StockGridViewHolder.LAYOUT_ID, txType, "Stock Detail", "Estate"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onBookmarkResult(final Intent data) {
    }

    /**
     * Rereads the stock's bookmark state and redraws both stock lists so that their own bookmark
     * marks follow.
     */
    @Override
    protected void reloadBookmarks() {
        if (stockDetail != null) {
            if (stockDetail.isBookmarked(this)) {
                ivBookmark.setSelected(true);
            } else {
                ivBookmark.setSelected(false);
            }
        }

        rvTransactions.getAdapter().notifyDataSetChanged();
        rvEstateStocks.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void refreshViews() {
        updateAgentFavorite();
    }

    void goBack() {
        onBackPressed();
    }

    void shareClicked() {
        shareStock();
    }

    /**
     * Finds the favourite icon inside the floating agent card and marks it from the first agent's
     * bookmark state. RESULT_OK is set whenever a first agent exists, so the caller refreshes.
     */
    private void updateAgentFavorite() {
        ImageView ivFavIcon = (ImageView) agentCard.findViewById(R.id.ivFav);
        if (stockDetail != null) {
            if (stockDetail.getAgentList() != null && stockDetail.getAgentList().size() > 0 && stockDetail.getAgentList().get(0) != null) {
                if (AppUtils.isAgentBookmarked(this, stockDetail.getAgentList().get(0).getLicenceNo())) {
                    ivFavIcon.setSelected(true);
                } else {
                    ivFavIcon.setSelected(false);
                }


                setResult(RESULT_OK);

            }
        }
    }

    /**
     * Sets the initial adapters: transactions as a vertical list, estate stocks as a horizontal
     * grid typed "S" until EstateStocksListener sets the real type, and agents as a horizontal
     * row.
     */
    private void initRecyclerView() {
        Log.v("devtrace", "initRecyclerView ");
        transactionLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvTransactions.setLayoutManager(transactionLayoutManager);
        rvTransactions.setAdapter(new StockRecyclerViewAdapter<>(this, transactions,
                R.layout.listviewitem_stock_transaction, StockTransactionViewHolder.class, "", ""));
        estateLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvEstateStocks.setLayoutManager(estateLayoutManager);
        rvEstateStocks.setAdapter(new StockGridRecyclerViewAdapter(this, estateStocks, StockGridViewHolder.LAYOUT_ID, "S", "Stock Detail",
                "Estate"));
        agentLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAgents.setLayoutManager(agentLayoutManager);
        rvAgents.setAdapter(new AgentListAdapter());
    }

    /**
     * Must run after the view fields are bound. It works out which stock to show, hides the
     * content until the detail arrives, sizes the media views to 9/16 of the screen width, wires
     * the scroll and tab listeners and starts the detail request.
     */
    void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            // A custom-scheme link carries the serial no and licence no as the query parameters
            // serialNo and forceLicenceNo.
            if (data.toString().startsWith("mrinfo://")) {
                serialNo = data.getQueryParameter("serialNo");
                licenceNo = data.getQueryParameter("forceLicenceNo");
            } else {
                // web link: the serial no ends the first path segment after "-", an optional next segment is the licence no
                String[] segments = data.toString().split(getString(R.string.stock_details_path))[1]
                        .split("/");
                // Example: a remainder of "/some-name-123/ab" splits into "", "some-name-123" and
                // "ab", giving serial no "123" and licence no "ab".
                String[] nameParts = segments[1].split("-");
                serialNo = nameParts[nameParts.length - 1];
                if (segments.length > 2) {
                    licenceNo = segments[2];
                }
            }
            fromDeepLink = true;
        }
        // An absent licence becomes "", so the detail request always gets a string.
        if (licenceNo == null || licenceNo.isEmpty()) {
            licenceNo = "";
        }
        detailLoaded = false;
        contentLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams sliderLayoutParams = (RelativeLayout.LayoutParams) photoSlider.getLayoutParams();
        // 0.5625 is 9/16: a 1080-pixel-wide screen gives a 607-pixel slider.
        sliderLayoutParams.height = (int) (AppUtils.screenWidth * 0.5625);
        photoSlider.setLayoutParams(sliderLayoutParams);
        initRecyclerView();
        // float the playing video in a tiny window while its view is scrolled out of sight
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // getLocalVisibleRect reports whether any part of the view is still on screen.
                // While the slider's current video is visible, its floating window is cleared and
                // the manual-close flag is reset. Once that video is scrolled away it floats,
                // unless the user closed the window or the player's state is 7.
                Rect rect = new Rect();
                scrollView.getHitRect(rect);
                if (videoCount > 0 || photoCount > 0) {
                    if (photoSlider != null && photoSlider.getVisibility() == View.VISIBLE) {
                        if (photoSlider.getLocalVisibleRect(rect)) {
                            if (photoSlider.getCurrentSlider() instanceof VideoSliderView) {
                                ((VideoSliderView) photoSlider.getCurrentSlider()).clearFloatScreen();
                                ((VideoSliderView) photoSlider.getCurrentSlider())
                                        .setIsWindowTinyClosedManually(false);
                            }
                        } else if (photoSlider.getCurrentSlider() instanceof VideoSliderView
                                && !((VideoSliderView) photoSlider.getCurrentSlider()).isWindowTinyClosedManually()
                                && ((VideoSliderView) photoSlider.getCurrentSlider()).getVideoCurrentState() != 7) {
                            ((VideoSliderView) photoSlider.getCurrentSlider()).startWindowTiny();
                        }
                    } else if (videoCount == 1 && singleVideoPlayer != null) {
                        // The standalone player gets the same treatment, used when the slider is
                        // hidden and the stock has exactly one video.
                        if (singleVideoPlayer.getLocalVisibleRect(rect)) {
                            singleVideoPlayer.quitWindowTiny();
                            singleVideoPlayer.windowTinyClosedManually = false;
                        } else if (!singleVideoPlayer.windowTinyClosedManually && singleVideoPlayer.currentState != 7) {
                            singleVideoPlayer.startWindowTiny();
                        }
                    }
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab records its code in selectedTab for openTabDetail. The recent
                // transactions tab rebuilds a vertical adapter over transactions, because the
                // other tabs replace the adapter; the district tabs request fresh data on every
                // tap.
                switch (checkedId) {
                    case R.id.rbRecentTrans:
                        if (firstTabSelection) {
                            firstTabSelection = false;
                        } else {
                            AppUtils.trackEventWithAction(StockDetailActivity.this, "Stock Detail", "Tab", "Tx");
                        }
                        transactionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvTransactions.setAdapter(new StockRecyclerViewAdapter<>(StockDetailActivity.this,
                                transactions, R.layout.listviewitem_stock_transaction,
                                StockTransactionViewHolder.class, "", ""));
                        selectedTab = 201;
                        break;
                    case R.id.rbEstatePrice:
                        AppUtils.trackEventWithAction(StockDetailActivity.this, "Stock Detail", "Tab", "Estate");
                        loadDistrictEstates();
                        selectedTab = 202;
                        break;
                    case R.id.rbNearestSale:
                        AppUtils.trackEventWithAction(StockDetailActivity.this, "Stock Detail", "Tab", "Buy");
                        loadDistrictStocks("S");
                        selectedTab = 203;
                        break;
                    case R.id.rbNearestRent:
                        AppUtils.trackEventWithAction(StockDetailActivity.this, "Stock Detail", "Tab", "Rent");
                        loadDistrictStocks("L");
                        selectedTab = 204;
                        break;
                    default:
                        break;
                }
            }
        });
        // If this check fires the listener, firstTabSelection keeps it out of tracking.
        // selectedTab is also set directly.
        rbRecentTrans.setChecked(true);
        selectedTab = 201;
        loadStockDetail();
        // For the language at index 2, the label and value in the floor, bedroom and age rows
        // stack vertically. Otherwise they sit side by side, with 6 pixels of left padding on the
        // value.
        if (AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
            layoutFloorRow.setOrientation(LinearLayout.VERTICAL);
            layoutBedroomRow.setOrientation(LinearLayout.VERTICAL);
            layoutAgeRow.setOrientation(LinearLayout.VERTICAL);
        } else {
            layoutFloorRow.setOrientation(LinearLayout.HORIZONTAL);
            tvFloorLevel.setPadding(6, 0, 0, 0);
            layoutBedroomRow.setOrientation(LinearLayout.HORIZONTAL);
            tvBedroom.setPadding(6, 0, 0, 0);
            layoutAgeRow.setOrientation(LinearLayout.HORIZONTAL);
            tvAge.setPadding(6, 0, 0, 0);
        }
        // youtubePager is the only view looked up here, and it gets the same 9/16 height as the
        // slider.
        youtubePager = (ViewPager) findViewById(R.id.vpYoutube);
        LinearLayout.LayoutParams youtubeLayoutParams = (LinearLayout.LayoutParams) youtubePager.getLayoutParams();
        youtubeLayoutParams.height = (int) (AppUtils.screenWidth * 0.5625);
        youtubePager.setLayoutParams(youtubeLayoutParams);
        setupLiveChat();
        showExpandedChat();
    }

    /**
     * Needs a connection: without one the network error dialog shows and the bookmark stays as it
     * was. After a change the result is set OK so the caller refreshes.
     */
    void toggleBookmark() {
        AppUtils.trackEventWithAction(this, "Stock Detail", "Bookmark stock", "Main");
        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showNetworkErrorDialog(this);
        } else if (stockDetail != null) {
            // onBookmarkClicked changes the stored state. The icon is then reread from
            // isBookmarked rather than flipped, so it shows what was actually stored.
            stockDetail.onBookmarkClicked(this);
            if (stockDetail.isBookmarked(this)) {
                ivBookmark.setSelected(true);
            } else {
                ivBookmark.setSelected(false);
            }
            setResult(RESULT_OK);
        }
    }

    /**
     * Also called when the YouTube player leaves full screen.
     */
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Holds no player itself. It only inflates a container and gives it the id position + 1, which
     * the YouTube page listener uses as the target for its player fragment. Adding 1 keeps the
     * first page's id away from 0, which fragment transactions reject as a container id.
     */
    public static class YoutubeSlidePageFragment extends Fragment{

        int pageIndex;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            pageIndex = getArguments().getInt("position") + 1;


            View rootView = inflater.inflate(R.layout.fragment_youtube_container, container, false);
            rootView.setId(pageIndex);

            return rootView;
        }
    }

    /**
     * Pages are created on demand up to youtubeCount, and each new page receives only its
     * position.
     */
    class YoutubePagerAdapter extends FragmentStatePagerAdapter {

        public YoutubePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return youtubeCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment youtubePage = new YoutubeSlidePageFragment();

            Bundle args = new Bundle();
            args.putInt("position", position);
            youtubePage.setArguments(args);
            return youtubePage;
        }
    }

    /**
     * Lists every agent of stockDetail, and the count is 0 until the detail arrives. The framework
     * overrides only delegate to createAgentHolder and bindAgentHolder.
     */
    class AgentListAdapter extends RecyclerView.Adapter {

        public class AgentItemHolder extends RecyclerView.ViewHolder {
            ImageView ivAgent;
            TextView tvAgentName;
            TextView ivAgentLicenceNo;
            ImageView ivAgentPhoneNo;
            TextView tvAgentPhoneNo;
            Agent agent;

            public AgentItemHolder(View itemView) {
                super(itemView);
                ivAgent = (ImageView) itemView.findViewById(R.id.ivAgent);
                tvAgentName = (TextView) itemView.findViewById(R.id.tvAgentName);
                ivAgentLicenceNo = (TextView) itemView.findViewById(R.id.ivAgentLicenceNo);
                ivAgentPhoneNo = (ImageView) itemView.findViewById(R.id.ivAgentPhoneNo);
                tvAgentPhoneNo = (TextView) itemView.findViewById(R.id.tvAgentPhoneNo);
                // Both phone controls dial only when a mobile number exists. Tracking uses the
                // licence number, or the mobile number when the licence is null or empty.
                ivAgentPhoneNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agent.getMobileNo() != null) {
                            AppUtils.trackEventWithAction(StockDetailActivity.this, "Stock Detail", "Phone icon", ((agent.getLicenceNo() == null || agent.getLicenceNo().isEmpty()) ? agent.getMobileNo() : agent.getLicenceNo()));
                            AppUtils.dialNumber(StockDetailActivity.this, agent.getMobileNo());
                        }
                    }
                });

                tvAgentPhoneNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agent.getMobileNo() != null) {
                            AppUtils.trackEventWithAction(StockDetailActivity.this, "Stock Detail", "Phone number", ((agent.getLicenceNo() == null || agent.getLicenceNo().isEmpty()) ? agent.getMobileNo() : agent.getLicenceNo()));
                            AppUtils.dialNumber(StockDetailActivity.this, agent.getMobileNo());
                        }
                    }
                });

                // Each card is a third of the screen wide, so three agents fill a row. Inflating
                // with the parent but without attaching is what gives the item these RecyclerView
                // layout params.
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.width = (int) (AppUtils.screenWidth / 3d);
                itemView.setLayoutParams(lp);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent().setClass(StockDetailActivity.this, AgentDetailActivity_.class).putExtra("LICENCE_NO", agent.getLicenceNo()));
                    }
                });
            }

            public void bindAgent(Agent agent) {
                this.agent = agent;
                if (AppUtils.getPreferenceString(StockDetailActivity.this, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
                    tvAgentName.setText(agent.getNickname() + " " + agent.getEngSurname());
                } else {
                    tvAgentName.setText(agent.getChiSurname() + agent.getChiOtherName());
                }
                // Agent photos are resized to a quarter by a third of the screen width. A null or
                // empty photo, or a load error, shows the no-agent image.
                if (agent.getPhoto204() != null && !agent.getPhoto204().isEmpty()) {

                    try {
                        imageLoader.load(agent.getPhoto204())
                                .resize(AppUtils.screenWidth / 4, AppUtils.screenWidth / 3)
                                .placeholder(R.drawable.no_agent)
                                .error(R.drawable.no_agent)
                                .into(ivAgent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ivAgent.setImageResource(R.drawable.no_agent);
                }
                ivAgentLicenceNo.setText("(" + agent.getLicenceNo() + ")");
                tvAgentPhoneNo.setText(agent.getMobileNo());
            }
        }

        private AgentListAdapter() {
        }

        public AgentItemHolder createAgentHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridviewitem_agent, parent, false);
            return new AgentItemHolder(view);
        }

        public void bindAgentHolder(AgentItemHolder holder, int position) {
            holder.bindAgent(stockDetail.getAgentList().get(position));
        }

        @Override
        public int getItemCount() {
            if (stockDetail != null) {
                return stockDetail.getAgentList().size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAgentHolder((AgentItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAgentHolder(parent, viewType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears saved video progress through JCUtils and sets the library's quit-full-screen time to
     * 5000 ms, which onPause sets again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JCUtils.clearSavedProgress(this.getApplicationContext(), null);
        JCVideoPlayerSalesInfo.CLICK_QUIT_FULLSCREEN_TIME = 5000L;
    }

    /**
     * Back first leaves YouTube full screen. It leaves the page only when
     * JCVideoPlayerSalesInfo.backPress() returns false.
     */
    @Override
    public void onBackPressed() {
        // youtubeFullscreen becomes true only inside the player's full-screen callback, so
        // youtubePlayer is set whenever this branch runs.
        if (youtubeFullscreen) {
            youtubePlayer.setFullscreen(false);
        } else if (!JCVideoPlayerSalesInfo.backPress()) {
            // When the caller asked for a result and the detail loaded, the stock id is returned
            // as "stockId". Otherwise, after a link opening and when not embedded, the main screen
            // starts with CLEAR_TOP and the live chat minimized state before this screen finishes.
            if (fromResult && detailLoaded) {
                setResult(RESULT_OK, new Intent().putExtra("stockId", stockDetail.getSerial_no()));
            } else {
                if (!embedded) {
                    if (fromDeepLink) {
                        Intent childIntent = new Intent();
                        childIntent.setClass(this, MainActivity_.class);
                        childIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        childIntent.putExtra("liveChatButtonMinimize", AppUtils.liveChatMinimized);
                        startActivity(childIntent);
                    }
                }
            }

            super.onBackPressed();
        }
    }

    /**
     * Releases the YouTube player. When the stock had videos, it also resets the static agent card
     * height so the value does not carry into the next player. Failures are only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (youtubePlayer != null) {
                youtubePlayer.release();
            }
            youtubeFragment = null;

            if (videoCount > 0) {
                JCVideoPlayerSalesInfo.AGENT_CARD_HEIGHT = 0;
                singleVideoPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down this activity's image loader, which onResume rebuilds. With videos, the current
     * URL is saved first, then the library pauses and releases all videos and the progress it
     * stored for that URL is read back. Finally the static player slots are cleared and the media
     * player is released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.shutdown();

        if (videoCount > 0) {
            savedPlayerUrl = JCMediaManager.CURRENT_PLAYING_URL;
            JCVideoPlayerSalesInfo.goOnPlayOnPause();
            JCVideoPlayerSalesInfo.releaseAllVideos();
            savedPlaybackState = JCUtils.getSavedProgress(getApplicationContext(), savedPlayerUrl);
            JCVideoPlayerSalesInfo.WIFI_TIP_DIALOG_SHOWED = false;
            JCVideoPlayerSalesInfo.CLICK_QUIT_FULLSCREEN_TIME = 5000L;
            JCVideoPlayerManager.FIRST_FLOOR_JCVD = null;
            JCVideoPlayerManager.SECOND_FLOOR_JCVD = null;
            JCMediaManager.instance().releaseMediaPlayer();
        }
    }

    /**
     * Builds a fresh Picasso instance each time because onPause shuts the previous one down; load
     * failures are only logged. The saved progress is written back before the library resumes
     * playback, and the screen is locked to portrait.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackScreen(this, "Stock Detail");

        imageLoader = new Picasso.Builder(StockDetailActivity.this)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        Log.v("devtrace", "onImageLoadFailed");
                        exception.printStackTrace();
                    }
                }).build();
        JCUtils.saveProgress(getApplicationContext(), savedPlayerUrl, savedPlaybackState);
        JCVideoPlayerSalesInfo.goOnPlayOnResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The two floor plan entry points behave the same. Each opens the full-screen viewer with a
     * width-sized image and the disclaimer, or shows the no-floor-plan dialog, and both expect
     * stockDetail to be loaded.
     */
    void openFloorPlan() {
        if (stockDetail.getFloor_plan_wan_doc_path() != null) {

            startActivity(new Intent().setClass(this, FullScreenImageActivity_.class).putExtra("image_url", AppUtils.buildImageUrlNoHeight(this, AppUtils.screenWidth, stockDetail.getFloor_plan_wan_doc_path())).putExtra("display_disclaimer", true));
        } else {
            showNoFloorPlanDialog();
        }
    }

    void openFloorPlanDetail() {

        if (stockDetail.getFloor_plan_wan_doc_path() != null) {

            startActivity(new Intent().setClass(this, FullScreenImageActivity_.class).putExtra("image_url", AppUtils.buildImageUrlNoHeight(this, AppUtils.screenWidth, stockDetail.getFloor_plan_wan_doc_path())).putExtra("display_disclaimer", true));
        } else {
            showNoFloorPlanDialog();
        }
    }

    /**
     * Parses the coordinates again. If either one fails to parse, the exception is swallowed and
     * no map opens.
     */
    void openMap() {
        if (stockDetail != null) {
            Intent i = new Intent(this, MapActivity.class);
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(stockDetail.getBuilding_latitude());
                longitude = Double.parseDouble(stockDetail.getBuilding_longitude());
                i.putExtra("title", stockDetail.getStock_name());
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                startActivity(i);

            } catch (Exception e) {

            }

        }
    }

    /**
     * The text is built twice, once for the share intent and once for the log.
     */
    private void shareStock() {
        if (stockDetail != null) {
            AppUtils.trackEventWithLabel(this, "Stock Detail", "Share icon");
            startActivity(new Intent().setAction(Intent.ACTION_SEND).
                    putExtra(Intent.EXTRA_TEXT, buildShareText()).
                    setType("text/plain"));
            Log.v("devlog", "buildText() " + buildShareText());
        }
    }

    /**
     * Builds the share text line by line: title, reference number, name and floor, areas, price
     * lines, rent, rooms, first agent and a detail link. Within a price line, bracketOpen records
     * whether " (" has been written, so a second figure is joined with ", " and ")" is added only
     * when a bracket was opened. Example: a net per-foot "10000" and a gross "0" give one
     * bracketed part.
     */
    private String buildShareText() {
        StringBuilder str = new StringBuilder();

        str.append(getString(R.string.share_title)).append("\n");

        str.append(getString(R.string.share_ref_no)).append(":").append(stockDetail.getSerial_no()).append("\n");
        str.append(stockDetail.getStock_name()).append(" ").append(stockDetail.getFormatted_floor_level()).append("\n");

        // The net area comes first and the gross area follows after ", ". The newline is added
        // even when both are left out.
        if (stockDetail.getNet_area() != null && !stockDetail.getNet_area().equals("0")) {
            str.append(getString(R.string.share_area)).append(":").append(stockDetail.getNet_area()).append(getString(R.string.share_area_unit)).append(getString(R.string.lbl_tv_indicator_a_area));
        }

        if (stockDetail.getArea() != null && !stockDetail.getArea().equals("0")) {
            str.append(", ").append(stockDetail.getArea()).append(getString(R.string.share_area_unit)).append(getString(R.string.lbl_tv_indicator_c_area));
        }
        str.append("\n");


        if (Boolean.parseBoolean(stockDetail.getIs_premium_waived())) {
            if (!stockDetail.getDisplayPriceArray(this)[0].equals("0")) {
                str.append(getString(R.string.share_price)).append(":$").append(stockDetail.getDisplayPriceArray(this)[0]).append(stockDetail.getDisplayPriceUnitArray(this, false)[0]).append(" ").append(getString(R.string.share_with_premium));
                boolean bracketOpen = false;
                if (stockDetail.getPrice_over_net_area() != null && stockDetail.getPrice_over_net_area().equals("0") == false) {
                    str.append(" (").append(getString(R.string.share_price_ft)).append(":$").append(stockDetail.getPrice_over_net_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_a_area));
                    bracketOpen = true;
                }
                if (stockDetail.getPrice_over_area() != null && stockDetail.getPrice_over_area().equals("0") == false) {
                    str.append(bracketOpen ? ", " : " (").append(getString(R.string.share_price_ft)).append(":$").append(stockDetail.getPrice_over_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_c_area));
                    bracketOpen = true;

                }
                str.append(bracketOpen ? ")" : "").append("\n");
            }

        } else {
            // Without a waived premium, each per-foot figure falls back to its HOS value when the
            // normal value is null or "0".
            if (!stockDetail.getDisplayPriceArray(this)[0].equals("0")) {
                str.append(getString(R.string.share_price)).append(":$").append(stockDetail.getDisplayPriceArray(this)[0]).append(stockDetail.getDisplayPriceUnitArray(this, false)[0]);
                boolean bracketOpen = false;
                if (stockDetail.getPrice_over_net_area() != null && stockDetail.getPrice_over_net_area().equals("0") == false) {
                    str.append(" (").append(getString(R.string.share_price_ft)).append(":$").append(stockDetail.getPrice_over_net_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_a_area));
                    bracketOpen = true;
                } else if (stockDetail.getPrice_hos_over_net_area() != null && stockDetail.getPrice_hos_over_net_area().equals("0") == false) {
                    str.append(" (").append(getString(R.string.share_price_ft)).append(":$").append(stockDetail.getPrice_hos_over_net_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_a_area));
                    bracketOpen = true;

                }
                if (stockDetail.getPrice_over_area() != null && stockDetail.getPrice_over_area().equals("0") == false) {
                    str.append(bracketOpen ? ", " : " (").append(getString(R.string.share_price_ft)).append(":$").append(stockDetail.getPrice_over_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_c_area));
                    bracketOpen = true;

                } else if (stockDetail.getPrice_hos_over_area() != null && stockDetail.getPrice_hos_over_area().equals("0") == false) {
                    str.append(bracketOpen ? ", " : " (").append(getString(R.string.share_price_ft)).append(":$").append(stockDetail.getPrice_hos_over_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_c_area));
                    bracketOpen = true;

                }
                str.append(bracketOpen ? ")" : "").append("\n");
            }
        }

        if (!stockDetail.getDisplayPriceArray(this)[1].equals("0")) {
            str.append(getString(R.string.share_price)).append(":$").append(stockDetail.getDisplayPriceArray(this)[1]).append(stockDetail.getDisplayPriceUnitArray(this, false)[1]).append(" ");
            str.append(getString(R.string.share_premium_waived));
            boolean bracketOpen = false;
            if (stockDetail.getPrice_hos_over_net_area() != null && stockDetail.getPrice_hos_over_net_area().equals("0") == false) {
                // Appending the Spanned from Html.fromHtml adds only its plain text, so any markup
                // in the string resource is left out of the share text.
                str.append(" (").append(Html.fromHtml(getString(R.string.share_price_ft))).append(":$").append(stockDetail.getPrice_hos_over_net_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_a_area));
                bracketOpen = true;
            }
            if (!stockDetail.getPrice_hos_over_area().equals("0")) {
                str.append(bracketOpen ? ", " : " (").append(Html.fromHtml(getString(R.string.share_price_ft))).append(":$").append(stockDetail.getPrice_hos_over_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_c_area));
                bracketOpen = true;
            }
            str.append(bracketOpen ? ")" : "").append("\n");
        }

        if (!stockDetail.getDisplayPriceArray(this)[2].equals("0")) {
            str.append(getString(R.string.share_rent)).append(":$").append(stockDetail.getDisplayPriceArray(this)[2]);
            if (!stockDetail.getRent_over_net_area().equals("0")) {
                str.append(" (").append(Html.fromHtml(getString(R.string.share_rent_ft))).append(":$").append(stockDetail.getRent_over_net_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_a_area));
            }
            if (!stockDetail.getRent_over_area().equals("0")) {
                // The separator depends on whether the net rent figure was written, and the
                // closing bracket follows the same test.
                str.append(stockDetail.getRent_over_net_area().equals("0") ? " (" : ", ").append(Html.fromHtml(getString(R.string.share_rent_ft))).append(":$").append(stockDetail.getRent_over_area()).append(getString(R.string.share_price_unit)).append(getString(R.string.lbl_tv_indicator_c_area));

            }
            if (!stockDetail.getRent_over_net_area().equals("0") || !stockDetail.getRent_over_area().equals("0")) {
                str.append(")");
            }
            str.append("\n");
        }

        str.append(getString(R.string.share_room)).append(":").append(stockDetail.getFormattedBedRoom()).append("\n");

        try {
            // An empty agent list throws on get(0), and the catch then leaves the agent line out
            // entirely.
            if (stockDetail.getAgentList().get(0) != null) {

                str.append(getString(R.string.share_booking)).append(":");

                // Writes the nickname and English surname when a nickname exists, otherwise the
                // English surname and other name. The Chinese name follows when either part is
                // non-empty, with null parts written as "".
                if (stockDetail.getAgentList().get(0).getNickname() != null && stockDetail.getAgentList().get(0).getNickname().isEmpty() == false) {
                    str.append(stockDetail.getAgentList().get(0).getNickname())
                            .append(" ").append(stockDetail.getAgentList().get(0).getEngSurname())
                            .append(" ");
                } else {
                    str.append(stockDetail.getAgentList().get(0).getEngSurname())
                            .append(" ").append(stockDetail.getAgentList().get(0).getEngOtherName())
                            .append(" ");
                }


                if ((stockDetail.getAgentList().get(0).getChiSurname() != null && stockDetail.getAgentList().get(0).getChiSurname().isEmpty() == false) ||
                        (stockDetail.getAgentList().get(0).getChiOtherName() != null && stockDetail.getAgentList().get(0).getChiOtherName().isEmpty() == false)) {
                    str.append(stockDetail.getAgentList().get(0).getChiSurname() != null ? stockDetail.getAgentList().get(0).getChiSurname() : "").append(stockDetail.getAgentList().get(0).getChiOtherName() != null ? stockDetail.getAgentList().get(0).getChiOtherName() : "")
                            .append(" ");
                }


                str.append(stockDetail.getAgentList().get(0).getMobileNo());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            str.append("\n");
            // detail_layer_path is a format pattern: its first placeholder gets the serial no and
            // its second the app language. A bad pattern is caught, leaving only the trailing
            // newline.
            str.append(String.format(stockDetail.getDetail_layer_path(), stockDetail.getSerial_no(), AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0])));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return str.toString();
    }

    /**
     * Opens the full list behind the selected tab: the estate detail at position 2 for recent
     * transactions, the hot estate list for district estates, or the stock search for the district
     * with "S" or "L".
     */
    void openTabDetail() {
        switch (selectedTab) {
            case 201:
                if (estateId != null) {
                    startActivity(new Intent().setClass(this, EstateDetailActivity_.class).putExtra("estate_id", estateId).putExtra("estate_name", estateName).putExtra("district_name", districtName).putExtra("position", 2));

                }
                break;
            case 202:
                if (stockDetail != null) {
                    startActivity(new Intent().setClass(this, HotEstateActivity_.class).putExtra("arg_region", stockDetail.getRegion_id()).putExtra("arg_district", stockDetail.getDistrict_id()));

                }
                break;
            case 203:
                if (districtId != null) {
                    startActivity(new Intent().setClass(this, StockSearchResultActivity_.class)
                            .putExtra("DIST_ID", districtId)
                            .putExtra("DIST_NAME", districtName)
                            .putExtra("TX_TYPE", "S"));
                }

                break;
            case 204:
                if (districtId != null && districtName != null) {
                    startActivity(new Intent().setClass(this, StockSearchResultActivity_.class)
                            .putExtra("DIST_ID", districtId)
                            .putExtra("DIST_NAME", districtName)
                            .putExtra("TX_TYPE", "L"));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Uses the caller's transaction type when one was given, otherwise the detail's sell or rent
     * type. Request code 301 matches the other screens opened for a result.
     */
    void openEstateTransactions() {
        if (stockDetail != null && estateId != null) {
            startActivityForResult(
                    new Intent().setClass(this, StockSearchResultActivity_.class)
                            .putExtra("DIST_ID", districtId)
                            .putExtra("DIST_NAME", districtName)
                            .putExtra("EST_ID", estateId)
                            .putExtra("EST_NAME", estateName)
                            .putExtra("TX_TYPE"
                                    , (this.txType != null && !this.txType.isEmpty() ? this.txType : stockDetail.getEitherSellOrRentType()))
                    , 301);
        }
    }

    void openEstateDetail() {
        if (estateId != null) {
            startActivityForResult(new Intent().setClass(this, EstateDetailActivity_.class).putExtra("estate_id", estateId).putExtra("estate_name", estateName).putExtra("district_name", districtName), 301);
        }
    }

    /**
     * Builds the mortgage assessment link from the stock. Each value is added only when present
     * and passes through urlEncode.
     */
    void openMortgageAssessment() {
        if (stockDetail != null) {
            String source = "com.example.mrinfo".contains("brandb") ? "2" : "1";
            String flat = stockDetail.getFlat();
            String formattedFloorLevel = stockDetail.getFormatted_floor_level();
            String buildingName = stockDetail.getBuilding_name();
            String stockEstateName = stockDetail.getEstate_name();
            String stockDistrictName = stockDetail.getDistrict_name();
            String bldgAge = stockDetail.getBldg_age();
            String[] priceParts;
            // Example: "1.25E7" splits into "1.25" and "7", giving 1.25 × 10^7 and the text
            // "12500000". "8800000" has no exponent and is kept as it is.
            if (stockDetail.getPrice().contains("E")) {
                priceParts = stockDetail.getPrice().split("E");
            } else {
                priceParts = stockDetail.getPrice().split("e");
            }
            String price;
            if (priceParts.length > 1) {
                // price given in scientific notation
                Double value = Double.parseDouble(priceParts[0]) * Math.pow(10.0, Double.parseDouble(priceParts[1]));
                price = new DecimalFormat("#").format(value);
            } else {
                price = stockDetail.getPrice();
            }
            // Chooses the language path: "en" for a default locale of exactly "en", "tc" for
            // "zh_TW", and "zh" for every other locale.
            String language = Locale.getDefault().toString().equals("en") ? "en"
                    : Locale.getDefault().toString().equals("zh_TW") ? "tc" : "zh";
            String propertyType;
            // HOS stocks are type "2" and others "1". A tenanted stock sends owner occupation "0",
            // otherwise "1". Both tests use Boolean.parseBoolean, so null counts as false.
            if (Boolean.parseBoolean(stockDetail.getIs_hos())) {
                propertyType = "2";
            } else {
                propertyType = "1";
            }
            String ownerOccupation;
            if (Boolean.parseBoolean(stockDetail.getTenancy())) {
                ownerOccupation = "0";
            } else {
                ownerOccupation = "1";
            }
            String url = "https://www.loan-portal.example/" + language + "/"
                    + urlEncode(getString(R.string.lbl_url_mortgage_assessment)) + "/?source=" + source;
            if (flat != null && flat.length() > 0) {
                url = url + "&flat=" + urlEncode(flat);
            }
            if (formattedFloorLevel != null && formattedFloorLevel.length() > 0) {
                url = url + "&floor=" + urlEncode(formattedFloorLevel);
            }
            if (buildingName != null && buildingName.length() > 0) {
                url = url + "&block=" + urlEncode(buildingName);
            }
            if (stockEstateName != null && stockEstateName.length() > 0) {
                url = url + "&address_1=" + urlEncode(stockEstateName);
            }
            if (stockDistrictName != null && stockDistrictName.length() > 0) {
                url = url + "&address_2=" + urlEncode(stockDistrictName);
            }
            if (ownerOccupation != null && ownerOccupation.length() > 0) {
                url = url + "&ppt_is_owner_occupation=" + ownerOccupation;
            }
            if (price != null && price.length() > 0) {
                url = url + "&ppt_price=" + urlEncode(price);
            }
            if (propertyType != null && propertyType.length() > 0) {
                url = url + "&ppt_type=" + urlEncode(propertyType);
            }
            // The final replace only affects values that urlEncode left raw. Example: with locale
            // "en", a block named "Tower 1" becomes "Tower%201"; in other locales it was already
            // encoded as "Tower+1".
            String fullUrl = ((bldgAge != null && bldgAge.length() > 0 ? url + "&ppt_age=" + urlEncode(bldgAge) : url)
                    + "&utm_source=brandb%20app&utm_medium=Property%20detail").replace(" ", "%20");
            Log.v("[C] URL", fullUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)));
        }
    }

    private void showNoFloorPlanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lbl_warning);
        builder.setMessage(R.string.lbl_no_floor_plan);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * When the calculator app is not installed, getLaunchIntentForPackage returns null and
     * putExtra on it throws into the catch below. The price sent is the normal price cut to a
     * whole number, or the HOS price when that is 0: a price of "0" and a price_hos of "3200000"
     * send 3200000.
     */
    private void openMortgageCalculator() {
        Log.v("devlog", "openCalculatorApp");
        try {
            if (stockDetail != null) {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.example.mrCal")
                        .putExtra("EXTRA_PRICE", ((long) Double.parseDouble(stockDetail.getPrice()) == 0L) ? (long) Double.parseDouble(stockDetail.getPrice_hos()) : (long) Double.parseDouble(stockDetail.getPrice()))
                        .putExtra("EXTRA_PERCENT", Integer.parseInt(stockDetail.getMortgage_percent()))
                        .putExtra("EXTRA_DURATION", Integer.parseInt(stockDetail.getMortgage_duration()))
                        .putExtra("EXTRA_RATE", Double.parseDouble(stockDetail.getMortgage_rate())));
            }

        } catch (Exception e) {
            // calculator app missing: open its store page instead
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.url_google_play) + "com.example.mrCal"));
                startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Below API 19 (KitKat) only a dialog is shown; otherwise VRActivity opens with the path and
     * the serial no.
     */
    private void openVrViewer(String wanDocPath, String serialNo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StockDetailActivity.this);
            builder.setMessage(getString(R.string.vr_api_level_not_high_enough));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(StockDetailActivity.this, VRActivity.class);
            intent.putExtra("wan_doc_path", wanDocPath);
            intent.putExtra("serial_no", serialNo);
            startActivity(intent);
        }
    }

    /**
     * Builds the tags handed to every video player. With an agent, they hold the first agent's
     * name, photo, licence and mobile fields plus hasAgent "Y"; otherwise only hasAgent "N". The
     * stock's location fields are added in both cases. They come from the stockDetail field, which
     * must be assigned before this runs, and a null area becomes "-".
     */
    private ArrayMap<String, String> buildTrackingMap(StockDetailDataObject data) {
        ArrayMap<String, String> jcVideoPlayerTags = new ArrayMap<>();
        if (data.stock.stock_detail.getAgentList() != null && data.stock.stock_detail.getAgentList().size() > 0) {
            Agent agent = data.stock.stock_detail.getAgentList().get(0);
            jcVideoPlayerTags.put("hasAgent", "Y");
            jcVideoPlayerTags.put("photo", agent.getPhoto());
            jcVideoPlayerTags.put("chi_other_name", agent.getChiOtherName());
            jcVideoPlayerTags.put("chi_surname", agent.getChiSurname());
            jcVideoPlayerTags.put("license_no", agent.getLicenceNo());
            jcVideoPlayerTags.put("eng_surname", agent.getEngSurname());
            jcVideoPlayerTags.put("eng_other_name", agent.getEngOtherName());
            jcVideoPlayerTags.put("nickname", agent.getNickname());
            jcVideoPlayerTags.put("mobile_no", agent.getMobileNo());

        } else {
            jcVideoPlayerTags.put("hasAgent", "N");
        }

        jcVideoPlayerTags.put("region_name", stockDetail.getRegion_name());
        jcVideoPlayerTags.put("district_name", stockDetail.getDistrict_name());
        jcVideoPlayerTags.put("estate_name", stockDetail.getEstate_name());
        jcVideoPlayerTags.put("phase_bldg_floor_flat", stockDetail.getPhase_bldg_floor_flat());

        if (stockDetail.getNet_area() != null) {
            jcVideoPlayerTags.put("net_area", stockDetail.getNet_area());
        } else {
            jcVideoPlayerTags.put("net_area", "-");
        }

        if (stockDetail.getArea() != null) {
            jcVideoPlayerTags.put("area", stockDetail.getArea());
        } else {
            jcVideoPlayerTags.put("area", "-");
        }
        return jcVideoPlayerTags;
    }
}
