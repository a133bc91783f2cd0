/*
 * Binds EstateDetailActivity to its layout and intent. onCreate registers this activity for
 * view-change callbacks, reads tabTitles and the extras, then sets the layout. Each setContentView
 * variant triggers onViewChanged, which looks up the tab layout and the pager and calls
 * setupViewPager. The order matters: init_ must fill the fields before setContentView starts
 * setupViewPager. The up button finishes the activity.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class EstateDetailActivity_ extends EstateDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration inside init_
        // attaches to it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because it leads straight into setupViewPager, which needs the
        // extras and tabTitles already loaded.
        setContentView(R.layout.activity_estate_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call notifies, so onViewChanged and setupViewPager run again whenever the content
        // is replaced.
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
        // Re-reads the extras when a new intent replaces the current one. Only keys present in the
        // new extras change the fields, and the pager is not rebuilt.
        loadExtras();
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        tabTitles = resources_.getStringArray(R.array.estate_detail);
        loadExtras();
    }

    /**
     * A key missing from the extras leaves its field as it was: null for the strings and 0 for
     * position on first launch.
     */
    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("estate_id")) {
                estateId = extras_.getString("estate_id");
            }
            if (extras_.containsKey("estate_name")) {
                estateName = extras_.getString("estate_name");
            }
            if (extras_.containsKey("district_name")) {
                districtName = extras_.getString("district_name");
            }
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        switch (item.getItemId()) {
            // The up arrow turned on in setupViewPager closes this screen rather than opening a
            // parent activity.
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
        tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.estatesTabLayout);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.estatesViewPager);
        // setupViewPager uses both views, so it must run after both lookups.
        setupViewPager();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type only fails with ClassCastException where the
        // caller assigns the result.
        return (T) findViewById(id);
    }
}
