/*
 * Binds the views and options menu of PropertyNewsFragment. onCreate registers this fragment with
 * its own notifier and turns on the options menu. onCreateView inflates the property news layout
 * unless the parent class supplies a view. onViewCreated then fires onViewChanged, which looks up
 * the tab layout and pager and calls setupPager. Because this happens on each view creation, each
 * new view gets a fresh adapter and a new tab request.
 */
package com.belvotec.mrinfo.page.propertynews;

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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PropertyNewsFragment_
    extends PropertyNewsFragment
    implements HasViews, OnViewChangedListener
{
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)? null :((T)(rootView.findViewById(id))));
    }

    private void injectViews(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this call, the onCreateOptionsMenu and onOptionsItemSelected methods below are
        // not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only for the registration, then restores the previous
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_property_news_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared with the view; onViewChanged finds the views again and reruns setupPager when a
        // new view is created.
        tabLayout = null;
        viewPager = null;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.tabLayout = ((TabLayout) view.internalFindViewById(R.id.propertyNewsTabLayout));
        this.viewPager = ((ViewPager) view.internalFindViewById(R.id.propertyNewsViewPager));
        // Called only after both views are found, since setupPager uses both.
        setupPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search_collapsed, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is handled here and returns true; other items are passed to the parent
        // class.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.action_search_collapsed:
                openSearch();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

}
