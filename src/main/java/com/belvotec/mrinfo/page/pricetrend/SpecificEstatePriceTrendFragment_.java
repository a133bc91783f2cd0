/*
 * Binds the estate price-trend list to its view tree: the district spinner, the swipe refresh
 * layout, the recycler view and the progress bar. onCreate installs this fragment's notifier while
 * it registers itself as listener, then restores the previous one. onCreateView falls back to
 * inflating fragment_region_estate when the superclass returns no view. onViewCreated fires the
 * notifier, so onViewChanged looks up the four views and then calls setupViews. onDestroyView
 * clears them.
 */
package com.belvotec.mrinfo.page.pricetrend;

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

public final class SpecificEstatePriceTrendFragment_ extends SpecificEstatePriceTrendFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void inject(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener adds to the current notifier, so this fragment's notifier
        // is installed for the call and the earlier one restored after it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        inject(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_region_estate, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the fragment keeps no views from a destroyed hierarchy;
        // onViewChanged assigns them again for the next view.
        this.rootView = null;
        this.districtSpinner = null;
        this.refreshLayout= null;
        this.recyclerView= null;
        this.progressBar = null;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.districtSpinner = (TitleSpinnerLayout) viewFinder.internalFindViewById(R.id.districtSpinner);
        this.refreshLayout= (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.estatesSwipeRefreshLayout);
        this.recyclerView= (RecyclerView) viewFinder.internalFindViewById(R.id.estatesRecyclerView);
        this.progressBar = (ProgressBar) viewFinder.internalFindViewById(R.id.estatesProgressBar);
        // setupViews uses all four fields, so it must run after the lookups; a missing id would
        // leave a field null there.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.injector.notifyViewChanged((HasViews) this);
    }
}
