/*
 * Binds the price-trend screen's tab layout and view pager to its view tree, then sets up the
 * pager. During onCreate the class installs its own notifier so that it registers itself as the
 * view-change listener, and then restores the previous notifier. onCreateView keeps the superclass
 * view, or inflates the fragment's layout when there is none. onViewCreated fires the notifier,
 * which looks up both views and calls setupPager. onDestroyView drops every view reference.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PropertyPriceTrendFragment_ extends PropertyPriceTrendFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void inject(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so any lookup made
        // then leaves the field null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this fragment's
        // notifier must be installed first and the earlier one restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        inject(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_property_price_trend, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Dropped so the fragment keeps no views from a destroyed hierarchy; onViewChanged assigns
        // them again for the next view.
        this.tabLayout = null;
        this.viewPager = null;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.tabLayout = (TabLayout) viewFinder.internalFindViewById(R.id.pptTabLayout);
        this.viewPager = (ViewPager) viewFinder.internalFindViewById(R.id.pptViewPager);
        // Runs only after both fields are assigned, since the pager setup uses them.
        setupPager();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.injector.notifyViewChanged((HasViews) this);
    }
}
