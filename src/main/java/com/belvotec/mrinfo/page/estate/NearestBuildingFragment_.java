/*
 * Binds the nearest-building screen's views to the parent fragment's fields and then runs
 * setupViews. onCreate registers this object with its own OnViewChangedNotifier, and onCreateView
 * inflates the layout. onViewCreated then fires the notifier, which calls onViewChanged to look up
 * each view by id, attach the two click handlers and call setupViews. onDestroyView clears the
 * same references.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockSearchLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class NearestBuildingFragment_
        extends NearestBuildingFragment
        implements HasViews, OnViewChangedListener {
    private View rootView;

    /**
     * Holds this fragment as its listener from onCreate until onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void injectState(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null before onCreateView and after onDestroyView, when rootView is unset.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Swaps this notifier in so that the registration in injectState lands on it, then
        // restores whichever notifier was active before.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        this.injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fragment's default onCreateView returns null, so the layout is inflated here with
            // attachToRoot false, which leaves attaching it to the fragment manager.
            rootView = inflater.inflate(R.layout.fragment_nearest_building, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Drops the view references once the view is gone; the parent's callbacks check
        // progressBar and refreshLayout for null when replies arrive later.
        llNearestStock = null;
        viewEnlargeReduceButton = null;
        noOfStockText = null;
        refreshLayout = null;
        recyclerView = null;
        progressBar = null;
        searchLayout = null;
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        llNearestStock = (LinearLayout) hasViews.internalFindViewById(R.id.llNearestStock);
        viewEnlargeReduceButton = (ImageView) hasViews.internalFindViewById(R.id.ivViewEnlargeReduce);
        noOfStockText = (TextView) hasViews.internalFindViewById(R.id.tvNoOfStock);
        refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.srlNearestBuilding);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rvNearestBuilding);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.pbNearestBuilding);
        searchLayout = (StockSearchLayout) hasViews.internalFindViewById(R.id.stockSearchLayout);
        final View view_ivClose = hasViews.internalFindViewById(R.id.ivClose);
        // Each handler is attached only when its view exists in the layout.
        if (viewEnlargeReduceButton != null) {
            viewEnlargeReduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NearestBuildingFragment_.this.toggleMap();
                }
            });
        }
        if (view_ivClose != null) {
            view_ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NearestBuildingFragment_.this.hideMap();
                }
            });
        }
        // Called last because setupViews uses every bound field.
        setupViews();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged((HasViews) this);
    }
}
