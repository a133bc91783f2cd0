/*
 * Binds the views of fragment_region_estate into the hot-estate fragment's fields and then runs
 * its setupViews. onCreate briefly makes viewChangedNotifier_ current while the fragment registers
 * as its listener, then restores the earlier notifier. onCreateView keeps the root that
 * internalFindViewById searches. onViewCreated fires the notifier, and onViewChanged then looks up
 * the spinner, refresh layout, list and progress bar before setupViews reads them. onDestroyView
 * drops the root and those fields.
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

public final class RegionHotEstateFragment_
    extends RegionHotEstateFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Returns null when no root is held, which is before onCreateView or after onDestroyView.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:(T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate keeps this registration from
        // leaking into other notifiers.
        OnViewChangedNotifier viewChangedNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass returns no view.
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
        // Fired after the superclass call, so setupViews runs on a fully created view with its
        // fields bound.
        viewChangedNotifier_.notifyViewChanged(this);
    }

}
