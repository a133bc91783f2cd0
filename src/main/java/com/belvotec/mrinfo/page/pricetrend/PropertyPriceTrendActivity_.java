/*
 * Adds view binding and up navigation to the price trend activity. onCreate registers the activity
 * with its own notifier, runs the parent's onCreate and then sets activity_fragment_container as
 * the content. Each setContentView variant fires onViewChanged, which looks up the container frame
 * and calls initFragment. The toolbar's home item calls navigateBack instead of the default
 * handling.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PropertyPriceTrendActivity_
        extends PropertyPriceTrendActivity
        implements OnViewChangedListener, HasViews {


    private void bind(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; other items go to the parent's handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for the registration in bind and is restored before
        // setContentView runs.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        bind(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
        // Set after the parent's onCreate, so the container lookup and initFragment run after the
        // activity is created.
        setContentView(R.layout.activity_fragment_container);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call triggers onViewChanged again, so each call finds the container
        // anew and calls initFragment again.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.container = (FrameLayout) hasViews.internalFindViewById(R.id.container);
        initFragment();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up views in the activity's window, with no null guard on the root.
        return (T) findViewById(id);
    }
}
