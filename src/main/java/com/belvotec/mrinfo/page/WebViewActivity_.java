/*
 * Fills WebViewActivity's fields from intent extras and wires up its view once the layout is set,
 * using the AndroidAnnotations view-change notifier. onCreate installs its own notifier while the
 * superclass onCreate runs, registers this activity as the listener and reads the extras. Setting
 * the content view then triggers onViewChanged, which binds the container and shows the web
 * fragment. Each setContentView overload fires that notification, and a new intent makes the
 * activity read the extras again.
 */
package com.belvotec.mrinfo.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the listener is registered on this
        // activity's notifier; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and so showWebFragment; this comes after
        // super.onCreate, where the view360 window flags were applied.
        setContentView(R.layout.activity_fragment_webivew_container);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView call, so each call replaces the fragment again.
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        showWebFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // The action bar's home button finishes the activity directly, bypassing onBackPressed and
        // the fragment's handleBack.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the fields from the new intent; showWebFragment runs again only when a content
        // view is set.
        readIntentExtras();
    }

    private void readIntentExtras() {
        // Keys missing from the extras leave their fields as they are, including the default false
        // and null values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("URL")) {
                url = extras_.getString("URL");
            }
            if (extras_.containsKey("TITLE")) {
                this.title = extras_.getString("TITLE");
            }
            if (extras_.containsKey("ARG_FULL_SCREEN")) {
                fullScreen = extras_.getBoolean("ARG_FULL_SCREEN");
            }
            if (extras_.containsKey("VIEW360")) {
                view360 = extras_.getBoolean("VIEW360");
            }
            if (extras_.containsKey("SHOW_LIVECHAT")) {
                showLiveChat = extras_.getBoolean("SHOW_LIVECHAT");
            }
        }
    }

}
