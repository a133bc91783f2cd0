/*
 * Concrete subclass of FirstHandSearchResultActivity that supplies its intent extra, its views and
 * its home navigation. onCreate makes its own notifier current, registers with it and reads
 * SEARCH_KEY. It then runs the parent onCreate and restores the previous notifier. setContentView
 * fires the notifier, so onViewChanged binds the list, progress bar and no-result text, and calls
 * initViews, which starts the first request.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandSearchResultActivity_
    extends FirstHandSearchResultActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FirstHandSearchResultActivity_() {
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Leaves searchKey unchanged when there are no extras or the key is missing.
        if ((extras_ != null) && extras_.containsKey("SEARCH_KEY")) {
            searchKey = extras_.getString("SEARCH_KEY");
        }
    }

    public <T extends View> T internalFindViewById(int id) {
        // Looks up views in the activity's content view, so it only finds them after
        // setContentView.
        return ((T) findViewById(id));
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        // The parent onCreate runs before the layout is set, so no bound view is available during
        // it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Called after the notifier is restored; the override below still notifies this activity's
        // own notifier.
        setContentView(R.layout.activity_firsthand_search_result);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Treats the up arrow enabled in initViews as a request to finish the activity.
            case android.R.id.home:
                closeActivity();
                return (true);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onViewChanged(HasViews viewFinder) {
        resultList = ((RecyclerView) viewFinder.internalFindViewById(R.id.rvFirstHandList));
        progressBar = ((ProgressBar) viewFinder.internalFindViewById(R.id.pbFirstHandSearchResult));
        noResultText = ((TextView) viewFinder.internalFindViewById(R.id.noResultTextView));
        // Runs once the three views are bound, because initViews uses all three at once.
        initViews();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so views are bound again whenever the content is
        // replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the key from the new intent. Pages already loaded stay as they are; later page
        // requests use the new key.
        injectExtras_();
    }

}
