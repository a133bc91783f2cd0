/*
 * Starts the district filter screen. It unparcels the SearchCriteria from the ARG_CRITERIA extra,
 * inflates the district filter layout, binds the district and estate filter view, then runs
 * setupViews. While the parent onCreate runs, a private OnViewChangedNotifier is swapped in so
 * this activity registers on it. The previous notifier returns afterwards, and every
 * setContentView overload fires the listener.
 */
package com.belvotec.mrinfo.page.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockDistrictEstateFilterLayout;
import com.belvotec.mrinfo.model.search.SearchCriteria;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class DistrictFilterActivity_
    extends DistrictFilterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in initState; each setContentView override notifies it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ARG_CRITERIA")) {
                // With no such key, criteria stays null and setupViews cannot seed the layout.
                criteria = ((SearchCriteria) extras_.getParcelable("ARG_CRITERIA"));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        // Reading extras here puts criteria in place before the layout is inflated and setupViews
        // reads it.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation triggers onViewChanged, which binds distEstFilter and then calls setupViews.
        setContentView(R.layout.activity_district_filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button ends the screen with RESULT_CANCELED through goBack.
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain distEstFilter, since setupViews calls it straight away.
        distEstFilter = ((StockDistrictEstateFilterLayout) hasViews.internalFindViewById(R.id.distEstFilter));
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The views are looked up only after the parent has installed them.
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only criteria is replaced; the layout keeps the selections it was seeded with.
        readExtras();
    }

}
