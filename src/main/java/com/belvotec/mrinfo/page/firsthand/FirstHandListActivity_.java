/*
 * Reads the REGION extra into region, sets the container layout, then binds the container view and
 * calls setupFragment. Each setContentView variant notifies the listener, so each such call binds
 * the container and runs setupFragment. The home button closes the screen.
 */
package com.belvotec.mrinfo.page.firsthand;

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

public final class FirstHandListActivity_ extends FirstHandListActivity
    implements OnViewChangedListener, HasViews {

    private final OnViewChangedNotifier injectionState = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionState);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. The activity stays registered with injectionState,
        // so this call leads to onViewChanged and setupFragment.
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Each setContentView overload notifies after the content is set, so view lookups see the
        // new layout.
        injectionState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionState.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras. region changes only when the new extras contain
        // "REGION".
        readExtras();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The action bar's up button finishes the activity through closeScreen. Other items go
            // to the superclass, and its result is returned.
            case android.R.id.home:
                closeScreen();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.container = ((FrameLayout) view.internalFindViewById(R.id.container));
        // The container is looked up, and the fragment is placed in R.id.container right after.
        setupFragment();
    }

    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so region is set by the time setContentView leads
        // to setupFragment.
        readExtras();
    }

    private void readExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            // Without the key, region keeps its value; if it is still null, setupFragment turns it
            // into an empty string.
            if (args_.containsKey("REGION")) {
                this.region = args_.getString("REGION");
            }
        }
    }


}
