/*
 * Concrete subclass of FirstHandListFragment that supplies its layout, its views, its regions
 * array and its search menu. onCreate registers this object with its own view notifier and then
 * loads regions. onCreateView inflates the layout, and onViewCreated fires the notifier.
 * onViewChanged then looks up the TabLayout and ViewPager and calls setupPager. onDestroyView
 * drops every view reference, so a later view creation repeats the lookup and the pager setup.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.res.Resources;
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

public final class FirstHandListFragment_
    extends FirstHandListFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FirstHandListFragment_() {
    }

    /**
     * Runs before super.onCreate, so regions and the options-menu flag are ready before any view
     * exists.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        regions = resources_.getStringArray(R.array.first_hand_regions);
        setHasOptionsMenu(true);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no root view is held.
        return ((View) rootView_ == null) ? null : ((T) rootView_.findViewById(id));
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one for the static registration in init_,
        // then restores the previous notifier so that other objects register where they did
        // before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search_collapsed, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class returns no view of its own, so the fallback inflation supplies the
        // layout.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_first_hand_list, container, false);
        }
        return rootView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        tabLayout = null;
        viewPager = null;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the collapsed search action is handled here. It opens the search screen and returns
        // true to consume the tap. Any other item goes to the parent class.
        switch (item.getItemId()) {
            case R.id.action_search_collapsed:
                openSearch();
                return (true);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onViewChanged(HasViews viewFinder) {
        // Both views must exist before setupPager, which uses them directly.
        tabLayout = ((TabLayout) viewFinder.internalFindViewById(R.id.firstHandTabLayout));
        viewPager = ((ViewPager) viewFinder.internalFindViewById(R.id.firstHandViewPager));
        setupPager();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
