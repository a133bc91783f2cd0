/*
 * Binds BookmarkedFragment. onCreate registers this fragment with its notifier and loads titles
 * from the title_bookmark_tab string array, so the fragment must already be attached to an
 * activity. onCreateView falls back to inflating fragment_bookmark. onViewCreated triggers
 * onViewChanged, which finds the tab layout and pager by id and then calls setupTabs.
 * onDestroyView nulls the view fields.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookmarkedFragment_ extends BookmarkedFragment
    implements 
            HasViews,
            OnViewChangedListener
{


    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in injectFields go to this instance's injector;
        // the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFields(Bundle savedInstanceState) {
        // getActivity must be non-null here, which holds during onCreate of an attached fragment.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // titles is set before super.onCreate and before any view exists, so setupTabs and
        // PagerAdapter can rely on it.
        titles = resources_.getStringArray(R.array.title_bookmark_tab);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, leaving the looked-up fields null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing these leaves them null until the next onViewChanged assigns them again.
        bookmarkedTabLayout = null;
        bookmarkedViewpager = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bookmarkedTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.bookmarkedTabLayout));
        bookmarkedViewpager = ((ViewPager) hasViews.internalFindViewById(R.id.bookmarkedViewpager));
        // Runs on every view creation, so a rebuilt view gets a fresh adapter, page listener and
        // tab views.
        setupTabs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, once rootView holds the inflated layout.
        injector.notifyViewChanged((HasViews) this);
    }

}
