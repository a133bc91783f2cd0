/*
 * Shows a stock detail screen by extending StockDetailActivity with launch-extra injection, view
 * binding and menu handling. onCreate points the shared OnViewChangedNotifier at this instance's
 * notifier, registers this activity and copies the intent extras into the parent's fields. It then
 * runs the parent's onCreate, restores the old notifier and inflates activity_stock_detail. Each
 * setContentView overload notifies listeners, which runs onViewChanged to look up every view,
 * attach click handlers and finally call initViews. Extras are read again whenever setIntent is
 * called, and the options menu sends the home and share items to the parent's goBack and
 * shareClicked.
 */
package com.belvotec.mrinfo.page.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.PropertyPriceTrendView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockDetailActivity_ extends StockDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; it reaches only the listeners that registered while it was the
     * current static notifier, which in this class happens during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier so the registration in init_ lands on it rather than on
        // whatever notifier was current; the returned notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras fields are already filled when the parent's
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put the previous notifier back so later registrations elsewhere are not attached to this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating goes through the overridden setContentView, which triggers onViewChanged;
        // views are therefore bound only after super.onCreate has returned, and fields are null
        // until then.
        setContentView(R.layout.activity_stock_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the parent has set the content, so the lookups in onViewChanged find
        // the new views; calling any overload again rebinds every field, re-attaches the listeners
        // and runs initViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same set-then-notify order as the resource-id overload, for a view passed in directly.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    // Copies the launch extras into the activity's fields.
    private void injectExtras_() {
        // With no extras bundle nothing is assigned, so every field keeps its previous or default
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked before it is read, so a missing key leaves its field untouched
            // instead of setting it to null or false; the keys map to differently named fields,
            // e.g. STOCK_ID fills serialNo.
            if (extras_.containsKey("STOCK_ID")) {
                serialNo = extras_.getString("STOCK_ID");
            }
            if (extras_.containsKey("ESTATE_NAME")) {
                estateName = extras_.getString("ESTATE_NAME");
            }
            if (extras_.containsKey("TX_TYPE")) {
                txType = extras_.getString("TX_TYPE");
            }
            if (extras_.containsKey("FORCE_AGENT_LICENCE_NO")) {
                licenceNo = extras_.getString("FORCE_AGENT_LICENCE_NO");
            }
            if (extras_.containsKey("CRITERIA_ID")) {
                secondaryKey = extras_.getString("CRITERIA_ID");
            }
            if (extras_.containsKey("UDID")) {
                tertiaryKey = extras_.getString("UDID");
            }
            if (extras_.containsKey("IS_FROM_BOOKMARK")) {
                // Bundle.getBoolean returns false if the stored value under this key is not a
                // boolean.
                fromResult = extras_.getBoolean("IS_FROM_BOOKMARK");
            }
            if (extras_.containsKey("IS_FROM_HOS")) {
                embedded = extras_.getBoolean("IS_FROM_HOS");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners reach this activity's views through the platform
        // findViewById, which returns null for ids not in the current layout.
        return findViewById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is inflated before the parent adds its own items, and the parent's return
        // value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and share are consumed here by returning true; any other item goes to the parent.
        if (id == android.R.id.home) {
            goBack();
        } else if (id == R.id.action_share) {
            shareClicked();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent so the fields follow it; views are not rebound here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout and throws
        // ClassCastException if the view has another type; the null checks below guard only the
        // views that get click handlers.
        photoSlider = ((SliderLayout) hasViews.internalFindViewById(R.id.imageSlider));
        ivImageNoMedia = ((ImageView) hasViews.internalFindViewById(R.id.ivDefaultNoSlider));
        ivBookmark = ((ImageView) hasViews.internalFindViewById(R.id.ivFavourite));
        ivStaticMap = ((ImageView) hasViews.internalFindViewById(R.id.ivMap));
        tvStockName = ((TextView) hasViews.internalFindViewById(R.id.tvStockName));
        tvRegion = ((TextView) hasViews.internalFindViewById(R.id.tvRegionDistrict));
        tvActualArea = ((TextView) hasViews.internalFindViewById(R.id.tvActualPercentage));
        tvNetArea = ((TextView) hasViews.internalFindViewById(R.id.tvActualArea));
        tvWaivedPriceByNetFt = ((TextView) hasViews.internalFindViewById(R.id.tvActualHosPriceOverArea));
        tvWithPremPriceByNetFt = ((TextView) hasViews.internalFindViewById(R.id.tvActualPriceOverArea));
        tvRentPriceByNetFt = ((TextView) hasViews.internalFindViewById(R.id.tvActualRentOverArea));
        tvArea = ((TextView) hasViews.internalFindViewById(R.id.tvConstructArea));
        tvWaivedPriceByFt = ((TextView) hasViews.internalFindViewById(R.id.tvConstructHosPriceOverArea));
        tvWithPremPriceByFt = ((TextView) hasViews.internalFindViewById(R.id.tvConstructPriceOverArea));
        tvRentPriceByFt = ((TextView) hasViews.internalFindViewById(R.id.tvConstructRentOverArea));
        tvAreaTitle = ((TextView) hasViews.internalFindViewById(R.id.tvLblCArea));
        tvSameEstateTxTitle = ((TextView) hasViews.internalFindViewById(R.id.sameEstateStockHdrTextView));
        tvWaivedPrice = ((TextView) hasViews.internalFindViewById(R.id.tvHosPrice));
        tvWithPremPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvRentPrice = ((TextView) hasViews.internalFindViewById(R.id.tvRent));
        tvMonthlyPayment = ((TextView) hasViews.internalFindViewById(R.id.tvMonthlyPayment));
        tvStockNumber = ((TextView) hasViews.internalFindViewById(R.id.tvSerialNo));
        tvUpdateDate = ((TextView) hasViews.internalFindViewById(R.id.tvUpdateTime));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        tvFloorLevel = ((TextView) hasViews.internalFindViewById(R.id.tvLevel));
        tvBedroom = ((TextView) hasViews.internalFindViewById(R.id.tvRoom));
        tvAge = ((TextView) hasViews.internalFindViewById(R.id.tvAge));
        tvMatterportLabel = ((TextView) hasViews.internalFindViewById(R.id.tv360));
        lbl_floor_plan = ((TextView) hasViews.internalFindViewById(R.id.tvFloorPlan));
        ivMatterportIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuMatterport));
        ivVideoIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuVideo));
        ivVideo360Icon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuVideo360));
        ivKrpanoIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuKRPano));
        ivFloorPlanIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuFloorplan));
        ivPhotoIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuPhoto));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockDetailRoot));
        llRemarks = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockLocation));
        layoutHeader = ((LinearLayout) hasViews.internalFindViewById(R.id.llPropertyPriceTrend));
        secondAgentCard = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockDetailAgent));
        llPricesRow = ((LinearLayout) hasViews.internalFindViewById(R.id.llEstateInfo));
        llNearby = ((LinearLayout) hasViews.internalFindViewById(R.id.llSameEstateStock));
        infoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llEstate));
        layoutFloorLevel = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockLevel));
        layoutFloorRow = ((LinearLayout) hasViews.internalFindViewById(R.id.innerLevelLayout));
        layoutBedroom = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockRoom));
        layoutBedroomRow = ((LinearLayout) hasViews.internalFindViewById(R.id.innerRoomLayout));
        layoutAge = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockAge));
        layoutAgeRow = ((LinearLayout) hasViews.internalFindViewById(R.id.innerAgeLayout));
        layoutCalculator = ((LinearLayout) hasViews.internalFindViewById(R.id.llMonthlyPayment));
        llWithPremPrice = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrice));
        llWaivedPrice = ((LinearLayout) hasViews.internalFindViewById(R.id.llHosPrice));
        llRentPrice = ((LinearLayout) hasViews.internalFindViewById(R.id.llRent));
        // footerLayout and the three see-more buttons stay local because they are only needed to
        // attach click handlers.
        LinearLayout footerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llBtnMortgageAssessment));
        tabGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.rgStockDetail));
        rbRecentTrans = ((RadioButton) hasViews.internalFindViewById(R.id.rbRecentTrans));
        pbLoadingDetail = ((ProgressBar) hasViews.internalFindViewById(R.id.pbStockInfo));
        pbLoadingDistrict = ((ProgressBar) hasViews.internalFindViewById(R.id.pbMultipleTypeStock));
        pbLoadingNearby = ((ProgressBar) hasViews.internalFindViewById(R.id.pbSameEstateStock));
        pbVideoLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.pbPriceTrend));
        rvTransactions = ((RecyclerView) hasViews.internalFindViewById(R.id.rvMultipleTypeStock));
        rvEstateStocks = ((RecyclerView) hasViews.internalFindViewById(R.id.rvSameEstateStock));
        rvAgents = ((RecyclerView) hasViews.internalFindViewById(R.id.rvContactAgent));
        propertyPriceTrendView = ((PropertyPriceTrendView) hasViews.internalFindViewById(R.id.propertyPriceTrendView));
        agentCard = hasViews.internalFindViewById(R.id.footerAgentLayout);
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.svContainer));
        videoContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.slideContainer));
        mediaTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.lnMenu));
        View moreDistrictButton = hasViews.internalFindViewById(R.id.btnMultipleSeeMore);
        View moreNearbyButton = hasViews.internalFindViewById(R.id.btnSameEstateStockSeeMore);
        View moreEstateButton = hasViews.internalFindViewById(R.id.btnEstateInfoSeeMore);

        // Each handler forwards to a parent method; a view missing from the layout gets no handler
        // and no error.
        if (ivBookmark != null) {
            ivBookmark.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.toggleBookmark();
                }
            });
        }
        if (lbl_floor_plan != null) {
            lbl_floor_plan.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openFloorPlan();
                }
            });
        }
        if (ivFloorPlanIcon != null) {
            ivFloorPlanIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openFloorPlanDetail();
                }
            });
        }
        if (ivStaticMap != null) {
            ivStaticMap.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openMap();
                }
            });
        }
        if (moreDistrictButton != null) {
            moreDistrictButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openTabDetail();
                }
            });
        }
        if (moreNearbyButton != null) {
            moreNearbyButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openEstateTransactions();
                }
            });
        }
        if (moreEstateButton != null) {
            moreEstateButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openEstateDetail();
                }
            });
        }
        if (footerLayout != null) {
            footerLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openMortgageAssessment();
                }
            });
        }
        // Called last, so the parent's setup sees every field assigned above, including any that
        // came back null.
        initViews();
    }
}
