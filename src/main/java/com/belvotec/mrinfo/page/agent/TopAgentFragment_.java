/*
 * Supplies the view layer for TopAgentFragment: it inflates fragment_top_agent, binds the view
 * fields by id, adds a collapsed search menu item and clears the view references when the view is
 * destroyed. Binding goes through an OnViewChangedNotifier. onCreate registers this fragment with
 * the fragment's own notifier, and onViewCreated fires that notifier, which calls onViewChanged
 * and then setupViews. As a result, setupViews runs again each time the fragment's view is
 * recreated.
 */
package com.belvotec.mrinfo.page.agent;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class TopAgentFragment_ extends TopAgentFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Owned by this fragment, and it reaches onViewChanged only because the fragment registers
     * itself while this notifier is the current one.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void setupInjection(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null before onCreateView and after onDestroyView, the two points where rootView
        // is null.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // This fragment's notifier is current only during registration and super.onCreate. The
        // previous notifier is then restored so that listeners registering later are not attached
        // to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        setupInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search_collapsed, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the layout is inflated here unless a
        // superclass supplies a view. The root is kept for internalFindViewById.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_top_agent, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references is what the null progressBar check in AgentLoadCallback
        // detects.
        rootView = null;
        regionSpinner = null;
        districtSpinner = null;
        swipeRefresh = null;
        recyclerView = null;
        progressBar = null;
        noListText = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case R.id.action_search_collapsed:
                openSearch();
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
        regionSpinner = (TitleSpinnerLayout) finder.internalFindViewById(R.id.regionSpinner);
        districtSpinner = (TitleSpinnerLayout) finder.internalFindViewById(R.id.districtSpinner);
        swipeRefresh = (SwipeRefreshLayout) finder.internalFindViewById(R.id.srlTopAgent);
        recyclerView = (RecyclerView) finder.internalFindViewById(R.id.rvTopAgent);
        progressBar = (ProgressBar) finder.internalFindViewById(R.id.pbTopAgent);
        noListText = (TextView) finder.internalFindViewById(R.id.tvNoListText);
        setupViews();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the root view exists, so the id lookups find real views.
        injector.notifyViewChanged(this);
    }

}
