/*
 * Completes InputSearchActivity by reading SEARCH_TYPE and ARG_CRITERIA from the intent into the
 * parent's fields and setting the search layout. Each time the content view is set, it binds the
 * list and progress views and calls setupList. It inflates the search menu before the parent
 * configures the SearchView, and routes the home button to closeScreen. Extras are read before
 * super.onCreate, so the fields are ready for everything that follows.
 */
package com.belvotec.mrinfo.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.search.SearchCriteria;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class InputSearchActivity_
    extends InputSearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before initInjection so that the listener registration inside
        // it attaches to viewNotifier; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent's onCreate, and the override below then triggers onViewChanged,
        // which binds the views and calls setupList.
        setContentView(R.layout.activity_search);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating first lets the parent's findItem locate action_search_expanded.
        this.getMenuInflater().inflate(R.menu.menu_search_expanded, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    private void readExtras() {
        // A missing key leaves its field as it was, so searchType stays 0 when SEARCH_TYPE is
        // never supplied.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("SEARCH_TYPE")) {
                searchType = extras_.getInt("SEARCH_TYPE");
            }
            if (extras_.containsKey("ARG_CRITERIA")) {
                criteria = ((SearchCriteria) extras_.getParcelable("ARG_CRITERIA"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        suggestionList = ((RecyclerView) hasViews.internalFindViewById(R.id.estateSuggestionRecyclerView));
        progressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ProgressBarLinearLayout));
        setupList();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
