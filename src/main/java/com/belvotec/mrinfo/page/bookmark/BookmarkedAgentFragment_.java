/*
 * Binds the view fields of BookmarkedAgentFragment. onCreate registers this fragment with its own
 * notifier, and onCreateView inflates fragment_bookmarked when the parent returns no view.
 * onViewCreated then fires onViewChanged, which looks up the swipe refresh, recycler, progress
 * bar, title and edit views by id and calls setupViews. onDestroyView clears those references, so
 * they are null between view teardown and recreation.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookmarkedAgentFragment_ extends BookmarkedAgentFragment
    implements 
            HasViews,
            OnViewChangedListener
{


    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier, so the registration in injectFields
        // goes to this instance's injector; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup at those times
        // leaves the field null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bookmarked, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Dropping these references lets the destroyed views be collected while the fragment
        // instance lives on, for example as an off-screen pager page.
        swipeRefresh = null;
        recyclerView = null;
        progressBar = null;
        titleView = null;
        editButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.bookmarkedSwipeRefreshLayout));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.bookmarkedRecyclerView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.bookmarkedProgressBar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
        editButton = ((TextView) hasViews.internalFindViewById(R.id.removeView));
        // setupViews runs only after all five fields are assigned; calling it earlier would see
        // null views.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when rootView is set, so the id lookups can find
        // the views.
        injector.notifyViewChanged((HasViews) this);
    }

}
