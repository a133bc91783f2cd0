/*
 * Wires AgentDetailActivity to its layout. onCreate loads the tab titles and the LICENCE_NO extra,
 * and then setContentView fires a view-changed notice that finds the header, pager and tabs and
 * calls setupViews. It also inflates the share menu and sends the home and share items to the
 * parent's goBack and shareFromMenu.
 */
package com.belvotec.mrinfo.page.agent;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class AgentDetailActivity_
    extends AgentDetailActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ and super.onCreate run, so the
        // listener registered in init_ attaches to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view is what fires onViewChanged, and so setupViews and the detail
        // request.
        setContentView(R.layout.activity_agent_detail);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before the views are bound, since the pager's tab count reads tabTitles.
        tabTitles = resources_.getStringArray(R.array.agent_detail_tab_items);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without this extra, licenceNo stays null.
        if (extras_ != null && extras_.containsKey("LICENCE_NO")) {
            licenceNo = extras_.getString("LICENCE_NO");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and share count as handled; other items go to the superclass.
        boolean returnValue_ = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            case R.id.action_share:
                shareFromMenu();
                break;
            default:
                returnValue_ = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue_;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        headerView = viewFinder.internalFindViewById(R.id.headerViewHolder);
        agentDetailViewPager = viewFinder.internalFindViewById(R.id.agentDetailViewPager);
        agentDetailTabs = viewFinder.internalFindViewById(R.id.agentDetailTabs);
        setupViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only licenceNo is refreshed from a new intent; setupViews does not run again, so no new
        // request is sent.
        injectExtras_();
    }

}
