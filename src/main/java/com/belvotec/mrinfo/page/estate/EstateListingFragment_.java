/*
 * Subclass of EstateListingFragment that inflates fragment_estates, finds the pager and tab views
 * and handles the search menu item. During onCreate the fragment registers itself on its own
 * viewBinder, and onViewCreated then triggers onViewChanged, which looks up viewPager and
 * tabLayout and calls setupTabs. onDestroyView sets the root view and both view fields to null, so
 * no destroyed views are held.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class EstateListingFragment_
    extends com.belvotec.mrinfo.page.estate.EstateListingFragment
    implements HasViews, OnViewChangedListener
{


    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was active before, so later registrations elsewhere do not
        // land on this fragment's binder.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The collapsed search item opens the search activity through openSearch.
            case (R.id.action_search_collapsed) :
                openSearch();
                handled = true;
                break;
            default:
                // Other items go to the base Fragment handling, and its result is returned.
                handled = super.onOptionsItemSelected(item) ;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class does not override onCreateView, so Fragment's default null comes back and
        // the layout below is inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_estates, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by now, so the lookups in onViewChanged find the inflated views.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_collapsed, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because both clear or have not
        // yet set rootView.
        return (rootView == null)?(null):((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        viewPager = null;
        tabLayout = null;
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this call onCreateOptionsMenu is not invoked and the search item never shows.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews watcher) {
        viewPager = (ViewPager) watcher.internalFindViewById(R.id.estatesViewPager);
        tabLayout = (TabLayout) watcher.internalFindViewById(R.id.estatesTabLayout);
        // Runs after every view creation, so a recreated view gets a new adapter.
        setupTabs();
    }

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

}
