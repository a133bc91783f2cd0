/*
 * Binds the views of fragment_region_estate into the listing fragment's fields and then runs
 * setupViews. onCreate makes this instance's notifier the current one while the fragment registers
 * itself as its listener. onCreateView keeps the root view, and internalFindViewById searches
 * within it. onViewCreated fires the notifier, which leads to onViewChanged, where the four views
 * are looked up before setupViews runs. onDestroyView clears the root and the view fields, so a
 * later view is bound fresh.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class RegionEstateListingFragment_
    extends RegionEstateListingFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Returns null while no root is held, which is before onCreateView or after onDestroyView.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:(T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate, so only this fragment's
        // registration goes into viewChangedNotifier_.
        OnViewChangedNotifier viewChangedNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_region_estate, container, false);
        }
        return rootView;
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.districtSpinner = null;
        this.refreshLayout = null;
        this.recyclerView = null;
        this.progressBar = null;
    }

    public void onViewChanged(HasViews hasViews) {
        this.districtSpinner = ((TitleSpinnerLayout) hasViews.internalFindViewById(R.id.districtSpinner));
        this.refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.estatesSwipeRefreshLayout));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.estatesRecyclerView));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.estatesProgressBar));
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the fields are bound and setupViews runs after
        // the superclass has handled the new view.
        viewChangedNotifier_.notifyViewChanged(this);
    }

}
