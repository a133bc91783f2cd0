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

import unnamed.ViewChangedListener;
import unnamed.ViewChangedNotifier;
import unnamed.ViewFinder;

/**
 * Binds layout views, launch extras and click handlers for StockDetailActivity, and binds the
 * views again each time a content view is set.
 */
public final class StockDetailActivity_ extends StockDetailActivity implements ViewFinder, ViewChangedListener {

    private final ViewChangedNotifier onViewChangedNotifier_ = new ViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier for the length of onCreate and keeps the previous one
        // so it can be put back at the end.
        ViewChangedNotifier previousNotifier = ViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extra-backed fields already hold their launch values
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored only after super.onCreate, so listener registration done during the parent's
        // onCreate also goes to this activity's notifier.
        ViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged. Views are
        // therefore bound, and setupViews called, only after super.onCreate has returned.
        setContentView(R.layout.activity_stock_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the new hierarchy is attached, so lookups in onViewChanged find the
        // new views. All three overloads do this, so any content change rebinds every field.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Runs between the two replaceNotifier calls in onCreate, while this activity's own
        // notifier is the installed one.
        ViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    // Copies the launch extras into the activity's fields.
    private void injectExtras_() {
        // Null when the activity was started with no extras. Every field then keeps its default
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each field is written only when its key is present. A key missing from a later
            // intent leaves the earlier value in place.
            if (extras_.containsKey("STOCK_ID")) {
                stockId = extras_.getString("STOCK_ID");
            }
            if (extras_.containsKey("ESTATE_NAME")) {
                estateName = extras_.getString("ESTATE_NAME");
            }
            if (extras_.containsKey("TX_TYPE")) {
                txType = extras_.getString("TX_TYPE");
            }
            if (extras_.containsKey("FORCE_AGENT_LICENCE_NO")) {
                forceAgentLicenceNo = extras_.getString("FORCE_AGENT_LICENCE_NO");
            }
            if (extras_.containsKey("CRITERIA_ID")) {
                criteriaId = extras_.getString("CRITERIA_ID");
            }
            if (extras_.containsKey("UDID")) {
                udid = extras_.getString("UDID");
            }
            if (extras_.containsKey("IS_FROM_BOOKMARK")) {
                isFromBookmark = extras_.getBoolean("IS_FROM_BOOKMARK");
            }
            if (extras_.containsKey("IS_FROM_HOS")) {
                isFromHos = extras_.getBoolean("IS_FROM_HOS");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id that is not in the current layout. onViewChanged null-checks
        // every view before it attaches a listener.
        return findViewById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the share menu before delegating. The return value of super still decides
        // whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow runs goBack instead of the default handling. Handled items return
        // true so the event is consumed.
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
        // Re-reads the extras so the fields follow the replacement intent. Keys absent from it
        // keep their previous values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        // Each lookup returns null if the id is missing from the layout. The cast throws
        // ClassCastException if the view at that id has a different type.
        photoSlider = ((SliderLayout) hasViews.internalFindViewById(R.id.imageSlider));
        noMediaImage = ((ImageView) hasViews.internalFindViewById(R.id.ivDefaultNoSlider));
        bookmarkButton = ((ImageView) hasViews.internalFindViewById(R.id.ivFavourite));
        staticMapImage = ((ImageView) hasViews.internalFindViewById(R.id.ivMap));
        stockNameText = ((TextView) hasViews.internalFindViewById(R.id.tvStockName));
        districtText = ((TextView) hasViews.internalFindViewById(R.id.tvRegionDistrict));
        actualAreaTitle = ((TextView) hasViews.internalFindViewById(R.id.tvActualPercentage));
        netAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvActualArea));
        waivedPricePerNetAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvActualHosPriceOverArea));
        withPremPricePerNetAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvActualPriceOverArea));
        rentPricePerNetAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvActualRentOverArea));
        areaText = ((TextView) hasViews.internalFindViewById(R.id.tvConstructArea));
        waivedPricePerAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvConstructHosPriceOverArea));
        withPremPricePerAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvConstructPriceOverArea));
        rentPricePerAreaText = ((TextView) hasViews.internalFindViewById(R.id.tvConstructRentOverArea));
        areaTitle = ((TextView) hasViews.internalFindViewById(R.id.tvLblCArea));
        sameEstateTitle = ((TextView) hasViews.internalFindViewById(R.id.sameEstateStockHdrTextView));
        waivedPriceText = ((TextView) hasViews.internalFindViewById(R.id.tvHosPrice));
        withPremPriceText = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        rentPriceText = ((TextView) hasViews.internalFindViewById(R.id.tvRent));
        monthlyPaymentText = ((TextView) hasViews.internalFindViewById(R.id.tvMonthlyPayment));
        stockNumberText = ((TextView) hasViews.internalFindViewById(R.id.tvSerialNo));
        updateDateText = ((TextView) hasViews.internalFindViewById(R.id.tvUpdateTime));
        descriptionText = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        floorLevelText = ((TextView) hasViews.internalFindViewById(R.id.tvLevel));
        bedroomText = ((TextView) hasViews.internalFindViewById(R.id.tvRoom));
        ageText = ((TextView) hasViews.internalFindViewById(R.id.tvAge));
        view360Label = ((TextView) hasViews.internalFindViewById(R.id.tv360));
        floorPlanLabel = ((TextView) hasViews.internalFindViewById(R.id.tvFloorPlan));
        matterportIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuMatterport));
        videoIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuVideo));
        video360Icon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuVideo360));
        krpanoIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuKRPano));
        floorPlanIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuFloorplan));
        photoIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgMenuPhoto));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockDetailRoot));
        remarksLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockLocation));
        headerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llPropertyPriceTrend));
        secondAgentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockDetailAgent));
        priceSectionLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llEstateInfo));
        nearbyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llSameEstateStock));
        infoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llEstate));
        floorLevelLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockLevel));
        floorRowLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.innerLevelLayout));
        bedroomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockRoom));
        bedroomRowLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.innerRoomLayout));
        ageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llStockAge));
        ageRowLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.innerAgeLayout));
        calculatorButton = ((LinearLayout) hasViews.internalFindViewById(R.id.llMonthlyPayment));
        withPremPriceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llPrice));
        waivedPriceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llHosPrice));
        rentPriceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llRent));
        footerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llBtnMortgageAssessment));
        tabGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.rgStockDetail));
        defaultTab = ((RadioButton) hasViews.internalFindViewById(R.id.rbRecentTrans));
        detailProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pbStockInfo));
        districtProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pbMultipleTypeStock));
        nearbyProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pbSameEstateStock));
        loadingProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pbPriceTrend));
        transactionList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvMultipleTypeStock));
        estateStockList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvSameEstateStock));
        agentList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvContactAgent));
        priceTrendView = ((PropertyPriceTrendView) hasViews.internalFindViewById(R.id.propertyPriceTrendView));
        agentCard = hasViews.internalFindViewById(R.id.footerAgentLayout);
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.svContainer));
        videoContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.slideContainer));
        mediaTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.lnMenu));
        // These buttons are kept only as locals. After binding, the only reference to them is
        // through their click listeners.
        View moreDistrictButton = hasViews.internalFindViewById(R.id.btnMultipleSeeMore);
        View moreNearbyButton = hasViews.internalFindViewById(R.id.btnSameEstateStockSeeMore);
        View moreEstateButton = hasViews.internalFindViewById(R.id.btnEstateInfoSeeMore);

        // A layout that omits any of these views still binds without crashing; that view just gets
        // no handler. setOnClickListener replaces the old listener, so rebinding never stacks
        // handlers.
        if (bookmarkButton != null) {
            bookmarkButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.toggleBookmark();
                }
            });
        }
        if (floorPlanLabel != null) {
            floorPlanLabel.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openFloorPlan();
                }
            });
        }
        if (floorPlanIcon != null) {
            floorPlanIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    StockDetailActivity_.this.openFloorPlanDetail();
                }
            });
        }
        if (staticMapImage != null) {
            staticMapImage.setOnClickListener(new android.view.View.OnClickListener() {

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
        // Called last, once every field is assigned. It runs again on every setContentView call.
        setupViews();
    }
}
