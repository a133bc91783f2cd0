/*
 * Binds FirstHandDetailActivity to its layout, tab titles and intent extras through
 * AndroidAnnotations view notification. onCreate swaps in this instance's notifier, registers as a
 * listener, and loads the page titles and the EST_ID and HAS_NEWS extras. It then runs the base
 * onCreate, restores the previous notifier and sets the content view. The setContentView overloads
 * fire onViewChanged, which looks up the eight views and then calls setupViews, so the pager and
 * the request start only after every field they read is set.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandDetailActivity_
		extends FirstHandDetailActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle bundle) {
    	Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be loaded before setupViews runs, because the pager's page count comes from this
        // array.
        this.pageTitles = resources.getStringArray(R.array.first_hand_detail);
        readExtras();
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // Missing keys leave estId and hasNews at their field defaults (null and false), or at
        // their earlier values when a later intent is read.
        if (bundle != null) {
            if (bundle.containsKey("EST_ID")) {
                this.estId = bundle.getString("EST_ID");
            }
            if (bundle.containsKey("HAS_NEWS")) {
                this.hasNews = bundle.getBoolean("HAS_NEWS");
            }
        }
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener attaches to the notifier that is current at call time, so
        // viewHelper is installed first and the earlier notifier is put back afterwards.
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
        setContentView(R.layout.activity_first_hand_detail);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem) {
        boolean flag;
        switch (menuitem.getItemId()) {
        case android.R.id.home:
            // The Up button closes the activity and consumes the event.
            closeActivity();
            flag = true;
            break;

        default:
            flag = super.onOptionsItemSelected(menuitem);
            break;
        }
        return flag;
    }

    public void onViewChanged(HasViews viewfinder) {
        photo = (ImageView)viewfinder.internalFindViewById(R.id.ivFirstHand);
        titleTextView = (TextView)viewfinder.internalFindViewById(R.id.tvFirstHand);
        tabLayout = (TabLayout)viewfinder.internalFindViewById(R.id.firstHandDetailTabLayout);
        detailLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.firstHandDetailLayout);
        viewPager = (ViewPager)viewfinder.internalFindViewById(R.id.firstHandDetailViewPager);
        progressBar = (ProgressBar)viewfinder.internalFindViewById(R.id.pbFirstHandDetail);
        hotlineGrid = (GridView)viewfinder.internalFindViewById(R.id.gvFirstHandHotlineSection);
		hotlineLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.lnFirstHandHotline);
        // All views are assigned before setupViews, which uses the pager, tab layout and detail
        // layout straight away.
        setupViews();
    }

    public void setContentView(int i) {
        super.setContentView(i);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }
    
    public void setIntent (Intent intent) {
    	super.setIntent(intent);
    	// Keeps estId and hasNews in step with a replaced intent; this alone does not request the
    	// new estate.
    	readExtras();
    }
}
