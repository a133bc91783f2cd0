/*
 * Subclass that fills the search fields from intent extras and shows the result fragment once the
 * content view is set. onCreate reads the extras and registers this activity on its own notifier,
 * then sets the container layout. Every setContentView overload fires that notifier, so
 * onViewChanged calls showResultFragment. setIntent reads the extras again, and the Up button
 * closes the screen.
 */
package com.belvotec.mrinfo.page.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.search.SearchCriteria;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockSearchResultActivity_
    extends StockSearchResultActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the old notifier is restored, but the override fires
        // onViewChangedNotifier_ directly, so showResultFragment still runs, with the extras
        // already read.
        setContentView(R.layout.activity_fragment_stock_search_result_container);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read before super.onCreate and before the layout is set, so the fields hold
        // their values when the fragment is built.
        readExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves its field unchanged, null on first read, which showResultFragment
        // turns into an empty string; for example, an intent with only EST_ID gives an empty
        // estName.
        if (extras_!= null) {
            if (extras_.containsKey("FEATURE")) {
                feature = extras_.getString("FEATURE");
            }
            if (extras_.containsKey("TX_TYPE")) {
                txType = extras_.getString("TX_TYPE");
            }
            if (extras_.containsKey("EST_ID")) {
                estId = extras_.getString("EST_ID");
            }
            if (extras_.containsKey("EST_NAME")) {
                estName = extras_.getString("EST_NAME");
            }
            if (extras_.containsKey("DIST_ID")) {
                distId = extras_.getString("DIST_ID");
            }
            if (extras_.containsKey("DIST_NAME")) {
                distName = extras_.getString("DIST_NAME");
            }
            if (extras_.containsKey("SEARCH_CRITERIA")) {
                searchCriteria = (SearchCriteria) extras_.getParcelable("SEARCH_CRITERIA");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying after super means the views exist, and each overload ends this way, so any way
        // of setting content leads to showResultFragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite fields, and others keep their earlier
        // values. The fragment is not rebuilt here, only on the next setContentView.
        readExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each content change replaces the container fragment, so setting the content again yields
        // a new result fragment.
        showResultFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The Up arrow enabled in showResultFragment finishes the activity.
            case android.R.id.home:
                closeScreen();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
