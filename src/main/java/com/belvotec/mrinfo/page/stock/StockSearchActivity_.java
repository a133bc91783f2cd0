package com.belvotec.mrinfo.page.stock;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;

import unnamed.ViewChangedListener;
import unnamed.ViewChangedNotifier;
import unnamed.ViewFinder;

/**
 * Binds the fragment container and the home action for StockSearchActivity.
 */
public final class StockSearchActivity_ extends StockSearchActivity implements ViewFinder, ViewChangedListener {

    private final ViewChangedNotifier onViewChangedNotifier_ = new ViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewChangedNotifier previousNotifier = ViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so container is assigned before setupViews
        // runs.
        setContentView(R.layout.activity_fragment_container);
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

    private void init_(Bundle savedInstanceState) {
        // Reads no extras, unlike the detail screen; only view binding is set up here.
        ViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow runs goBack and consumes the event. Every other item goes to the
                // parent.
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        // Null if the layout has no container id; setupViews runs either way.
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        setupViews();
    }
}
