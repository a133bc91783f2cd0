/*
 * Reads the push_type extra, sets the fragment-container layout, binds the container and splash
 * views by id, and then calls setupContent. onCreate registers this activity with its own
 * OnViewChangedNotifier and reads push_type before super.onCreate, so pushType is already set when
 * setContentView fires onViewChanged. Every setContentView overload fires the notifier, so each
 * call rebinds the views and runs setupContent again.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class BookmarkedActivity_ extends BookmarkedActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void setupInjection(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readPushType();
    }

    private void readPushType() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras or without the key, pushType keeps its value, which starts as null and
        // makes setupContent take the non-push branch.
        if ((extras_ != null)) {
            if (extras_.containsKey("push_type")) {
                pushType = extras_.getString("push_type");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        setupInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored. The owned injector still reaches this
        // activity because the activity was registered with it during setupInjection.
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        container = (FrameLayout) finder.internalFindViewById(R.id.container);
        splashLayout = (FrameLayout) finder.internalFindViewById(R.id.splashLayout);
        splashImage = (ImageView) finder.internalFindViewById(R.id.splashImageView);
        View splashCloseImageView = finder.internalFindViewById(R.id.splashCloseImageView);
        {
            // A missing close view is tolerated. In that case the splash is hidden only by tapping
            // a splash that has a URL.
            if (splashCloseImageView != null) {
                splashCloseImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        hideSplash();
                    }

                });
            }
        }
        setupContent();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only updates pushType. setupContent is not rerun here, so the fragment
        // already in the container stays.
        readPushType();
    }

}
