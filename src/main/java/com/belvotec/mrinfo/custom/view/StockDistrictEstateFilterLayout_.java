/*
 * Loads five label arrays from string resources during construction. On the first onFinishInflate
 * it inflates layout_search_filter_district_estate into this view, binds six child views into the
 * inherited fields and calls initViews. Every constructor runs init_, which registers this view on
 * its own OnViewChangedNotifier before any inflation, so the notification reaches onViewChanged.
 * build calls onFinishInflate for instances created in code, because the framework calls it only
 * for views inflated from XML.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockDistrictEstateFilterLayout_ extends StockDistrictEstateFilterLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is not inflated twice and initViews is not
     * repeated.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockDistrictEstateFilterLayout_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init_();
    }

    public StockDistrictEstateFilterLayout_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init_();
    }

    public StockDistrictEstateFilterLayout_(Context context)
    {
        super(context);
        init_();
    }

    /**
     * Inflates and binds immediately, so the returned view already has its children and the
     * inherited fields set.
     */
    public static StockDistrictEstateFilterLayout build(Context context, AttributeSet attributeset)
    {
        StockDistrictEstateFilterLayout_ stockdistrictestatefilterlayout = new StockDistrictEstateFilterLayout_(context, attributeset);
        stockdistrictestatefilterlayout.onFinishInflate();
        return stockdistrictestatefilterlayout;
    }

    public static StockDistrictEstateFilterLayout build(Context context)
    {
        StockDistrictEstateFilterLayout_ stockdistrictestatefilterlayout = new StockDistrictEstateFilterLayout_(context);
        stockdistrictestatefilterlayout.onFinishInflate();
        return stockdistrictestatefilterlayout;
    }

    public static StockDistrictEstateFilterLayout build(Context context, AttributeSet attributeset, int i)
    {
        StockDistrictEstateFilterLayout_ stockdistrictestatefilterlayout = new StockDistrictEstateFilterLayout_(context, attributeset, i);
        stockdistrictestatefilterlayout.onFinishInflate();
        return stockdistrictestatefilterlayout;
    }

    private void init_()
    {
        // replaceNotifier returns the previously current notifier. Restoring it after registering
        // keeps an enclosing component's notifier intact.
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // The five arrays are assigned here in the constructor, before inflation can trigger
        // initViews.
        filterTab = resources.getStringArray(R.array.lbl_filter_region_estate);
        distOnlyFilterTab = resources.getStringArray(R.array.lbl_filter_district);
        estOnlyFilterTab = resources.getStringArray(R.array.lbl_filter_estate);
        regionTab = resources.getStringArray(R.array.lbl_filter_region_type);
        historyTab = resources.getStringArray(R.array.lbl_filter_history_type);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, and an unknown id returns null.
        return (T)findViewById(i);
    }

    @Override
    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // With this view as root, the inflated views become its children and findViewById can
            // reach them.
            inflate(getContext(), R.layout.layout_search_filter_district_estate, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Each field is null if its id is missing from the layout.
        choseItemLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.choseItemLayout);
        filterTypeViewpager = (ViewPager)viewfinder.internalFindViewById(R.id.filterTypeViewpager);
        choosenFilterItemRecyclerView = (RecyclerView)viewfinder.internalFindViewById(R.id.choosenFilterItemRecyclerView);
        searchButton = (Button)viewfinder.internalFindViewById(R.id.searchButton);
        filterTabLayout = (TabLayout)viewfinder.internalFindViewById(R.id.filterTabLayout);
        progressBarLayout = (FrameLayout)viewfinder.internalFindViewById(R.id.progressBarLayout);
        // initViews runs only after all six view fields and the five arrays are assigned.
        initViews();
    }

}
