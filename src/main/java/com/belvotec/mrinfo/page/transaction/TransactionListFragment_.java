/*
 * Binds the transactions fragment's views and menu. onCreate registers this fragment with its own
 * notifier and enables an options menu. onViewCreated fires onViewChanged, which finds the pager
 * and tab layout in the kept view and calls setupTabs. The search menu item calls openSearch,
 * which starts the search screen with SEARCH_TYPE 109.
 */
package com.belvotec.mrinfo.page.transaction;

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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_estates, adds the search menu, and binds the pager and tabs before
 * setupTabs.
 */
public final class TransactionListFragment_
    extends TransactionListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while init_ registers with it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_estates is inflated only when super
        // gives null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_estates, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound views so no reference to the destroyed view is kept; they stay null
        // until the next onViewChanged.
        viewPager = null;
        tabLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this the fragment manager never calls onCreateOptionsMenu, and the search item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups give
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is inflated before the superclass adds any items of its own.
        inflater.inflate(R.menu.menu_search_collapsed, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the search item; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_search_collapsed) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.estatesViewPager));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.estatesTabLayout));
        // setupTabs runs after both views are assigned, on each view creation, and either may be
        // null if its id is missing.
        setupTabs();
    }

}
