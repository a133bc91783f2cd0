/*
 * Binds the transactions activity's views and runs its setup. onCreate registers this activity
 * with its own notifier and then sets activity_fragment_container. Each setContentView variant
 * fires onViewChanged, which finds the container and calls initFragment. The toolbar's home item
 * calls homeSelected.
 */
package com.belvotec.mrinfo.page.transaction;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the container layout and hands the FrameLayout to initFragment.
 */
public final class TransactionListActivity_
    extends TransactionListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current only while init_ registers with it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged and so initFragment, which therefore runs on
        // every onCreate, including after recreation.
        setContentView(R.layout.activity_fragment_container);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true so the home press is handled here and not passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no container id; initFragment is still called.
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        initFragment();
    }

}
