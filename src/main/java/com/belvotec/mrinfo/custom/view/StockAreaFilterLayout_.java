/*
 * Loads the area labels from string arrays during construction. On the first onFinishInflate it
 * inflates layout_search_filter_area, binds the list view and clear button, and calls initViews.
 * init_ runs in every constructor and assigns the arrays, so they are ready before inflation leads
 * to initViews. build calls onFinishInflate itself for instances created in code.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockAreaFilterLayout_ extends StockAreaFilterLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated and initViews runs once, even if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockAreaFilterLayout_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init_();
    }

    public StockAreaFilterLayout_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init_();
    }

    public StockAreaFilterLayout_(Context context)
    {
        super(context);
        init_();
    }

    public static StockAreaFilterLayout build(Context context, AttributeSet attributeset)
    {
        StockAreaFilterLayout_ stockareafilterlayout = new StockAreaFilterLayout_(context, attributeset);
        stockareafilterlayout.onFinishInflate();
        return stockareafilterlayout;
    }

    public static StockAreaFilterLayout build(Context context)
    {
        StockAreaFilterLayout_ stockareafilterlayout = new StockAreaFilterLayout_(context);
        stockareafilterlayout.onFinishInflate();
        return stockareafilterlayout;
    }

    public static StockAreaFilterLayout build(Context context, AttributeSet attributeset, int i)
    {
        StockAreaFilterLayout_ stockareafilterlayout = new StockAreaFilterLayout_(context, attributeset, i);
        stockareafilterlayout.onFinishInflate();
        return stockareafilterlayout;
    }

    private void init_()
    {
        // Swaps in this instance's notifier for the registration only and then restores the
        // previous one, so the listener lands on this view's notifier.
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Child labels and group titles for initViews; these must be set before inflation triggers
        // it.
        areaFilter = resources.getStringArray(R.array.lbl_filter_area);
        areaType = resources.getStringArray(R.array.lbl_filter_area_type);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    @Override
    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Attaches the layout's views under this view so the lookups in onViewChanged find
            // them.
            inflate(getContext(), R.layout.layout_search_filter_area, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Both fields are assigned before initViews, which dereferences them; a missing id would
        // leave one null and make it throw.
        areaListView = (AnimatedExpandableListView)viewfinder.internalFindViewById(R.id.areaListView);
        clearButton = (Button)viewfinder.internalFindViewById(R.id.clearButton);
        initViews();
    }

}
