/*
 * Wires AgentSearchResultActivity to its layout. It reads the SEARCH_KEY extra, and then setting
 * the content view fires a notice that finds the recycler, progress bar and no-result text and
 * calls setupViews. The home button closes the screen.
 */
package com.belvotec.mrinfo.page.agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class AgentSearchResultActivity_
    extends AgentSearchResultActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current during init_ and super.onCreate so the
        // registration attaches to it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which runs setupViews and so the first search request.
        setContentView(R.layout.activity_agent_search_result);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity to receive the view-changed notice.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without this extra, searchKey stays null.
        if (extras_ != null && extras_.containsKey("SEARCH_KEY")) {
            searchKey = extras_.getString("SEARCH_KEY");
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled here; other items go to the superclass.
        boolean returnValue_ = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishScreen();
                break;
            default:
                returnValue_ = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue_;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        rvAgentSearchResult = viewFinder.internalFindViewById(R.id.rvAgentSearchResult);
        pbAgentSearchResult = ((ProgressBar) viewFinder.internalFindViewById(R.id.pbAgentSearchResult));
        noResultView = ((TextView) viewFinder.internalFindViewById(R.id.noResultTextView));
        setupViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only searchKey is updated; no new search is started.
        injectExtras_();
    }

}
