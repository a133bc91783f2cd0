/*
 * Adds startup wiring to the school network screen. It reads the district values from intent
 * extras, inflates the layout, looks up four views by id and then calls setupViews. While the
 * parent onCreate runs, a private OnViewChangedNotifier is current so this activity registers as
 * its view listener, and the earlier notifier is put back afterwards. Each setContentView overload
 * fires that listener, which binds the views and runs setupViews, so the extras have to be read
 * first.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class SchoolNetworkActivity_
    extends SchoolNetworkActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in initState and is fired by every setContentView overload
     * below.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment, which onCreate has just set
        // to injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        // A missing extras bundle leaves every district field as it was; each key overwrites its
        // field only when present.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("REGION_NAME")) {
                regionName = ((String) extras_.getString("REGION_NAME"));
            }
            if (extras_.containsKey("DIST_ID")) {
                distId = ((String) extras_.getString("DIST_ID"));
            }
            if (extras_.containsKey("DIST_NAME")) {
                distName = ((String) extras_.getString("DIST_NAME"));
            }
            if (extras_.containsKey("DIST_NET")) {
                distNet = ((String) extras_.getString("DIST_NET"));
            }
            if (extras_.containsKey("KG_DIST_CODE")) {
                kgDistCode = ((String) extras_.getString("KG_DIST_CODE"));
            }
            if (extras_.containsKey("SS_DIST_CODE")) {
                ssDistCode = ((String) extras_.getString("SS_DIST_CODE"));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before the parent onCreate and before the layout is inflated, so the
        // fields already hold their values when setupViews builds the header and the fragments.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the earlier notifier is restored; injector still fires because the overrides
        // below call it directly.
        setContentView(R.layout.activity_school_newtork);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupViews arrives here and closes the screen.
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDistNetNo = ((TextView) hasViews.internalFindViewById(R.id.tvDistNetNo));
        tvSchoolNetHeader = ((TextView) hasViews.internalFindViewById(R.id.tvSchoolNetHeader));
        schoolNetViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.schoolNetViewPager));
        schoolNetTabs = ((TabLayout) hasViews.internalFindViewById(R.id.schoolNetTabs));
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Only the fields change; the header, district label and pages keep their old values until
        // setupViews runs again.
        super.setIntent(newIntent);
        readExtras();
    }

}
