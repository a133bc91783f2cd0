/*
 * Fills SchoolDetailActivity's view fields and extras, then starts its setup. onCreate registers
 * this activity with its own OnViewChangedNotifier and copies the intent extras into fields, and
 * the previous notifier is restored afterwards. Each setContentView variant then notifies the
 * listener, and onViewChanged looks up the list and progress bar before calling setupViews, so the
 * extras are already set when the requests are built.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SchoolDetailActivity_
        extends SchoolDetailActivity
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier makes injector the current notifier, so registerOnViewChangedListener in
        // bindInjector attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, so the view lookup and setupViews run only after the extras have been
        // injected.
        setContentView(R.layout.activity_school_detail);
    }

    @Override public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    /**
     * The up arrow enabled in setupViews arrives as android.R.id.home and closes the activity.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Refreshes the extra fields from the new intent; setupViews is not run again here, so
        // requests already sent keep their old values.
        injectExtras();
    }

    private void bindInjector(Bundle savedInstanceState) {

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();

    }

    /**
     * A field is overwritten only when its key is present, so a missing key keeps the field's
     * earlier value, which is null at first.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("SCHOOL_NET_ID_KG")) {
                schoolNetIdKg = extras_.getString("SCHOOL_NET_ID_KG");
            }

            if (extras_.containsKey("SCHOOL_NET_ID_SS")) {
                schoolNetIdSs = extras_.getString("SCHOOL_NET_ID_SS");
            }

            if (extras_.containsKey("TYPE")) {
                type = extras_.getString("TYPE");
            }
            if (extras_.containsKey("SCHOOL_ID")) {
                schoolId = extras_.getString("SCHOOL_ID");
            }
            if (extras_.containsKey("DIST_NET")) {
                distNet = extras_.getString("DIST_NET");
            }
            if (extras_.containsKey("DIST_ID")) {
                distId = extras_.getString("DIST_ID");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvSchoolDetail = ((RecyclerView) hasViews.internalFindViewById(R.id.rvSchoolDetail));
        pbSchoolDetail = ((ProgressBar) hasViews.internalFindViewById(R.id.pbSchoolDetail));
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
