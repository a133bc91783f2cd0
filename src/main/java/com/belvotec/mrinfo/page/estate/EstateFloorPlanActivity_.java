/*
 * Binds EstateFloorPlanActivity to its layout and intent. onCreate registers this activity for
 * view-change callbacks, reads the ESTATE_ID extra, then sets the layout. setContentView triggers
 * onViewChanged, which finds the three spinners, the text, the image and the progress bar, then
 * calls setupActionBar, and that starts the building request. estateId must therefore be read
 * before the layout is set.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class EstateFloorPlanActivity_ extends EstateFloorPlanActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the registration in init_ attaches to it;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because it leads to the first request, which needs estateId.
        setContentView(R.layout.activity_estate_floor_plan);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads ESTATE_ID from a replacement intent; the lists already loaded are not fetched
        // again.
        loadExtras();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    /**
     * Without the key, estateId keeps its current value, which is null on first launch.
     */
    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ESTATE_ID")) {
                estateId = extras_.getString("ESTATE_ID");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        switch (item.getItemId()) {
            // The up arrow turned on in setupActionBar closes this screen.
            case android.R.id.home:
                closeActivity();
                result_ = true;
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buildingSpinner = (TitleSpinnerLayout) hasViews.internalFindViewById(R.id.buildingSpinner);
        floorSpinner = (TitleSpinnerLayout) hasViews.internalFindViewById(R.id.floorSpinner);
        flatSpinner = (TitleSpinnerLayout) hasViews.internalFindViewById(R.id.flatSpinner);
        noFloorPlanText = (TextView) hasViews.internalFindViewById(R.id.tvNoFloorPlan);
        floorPlanImage = (ImageView) hasViews.internalFindViewById(R.id.ivFloorPlan);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.pbFloorPlan);
        // Runs only after every view is found, because loadBuildings and the later listeners use
        // them.
        setupActionBar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type only fails with ClassCastException where the
        // caller assigns the result.
        return (T) findViewById(id);
    }
}
