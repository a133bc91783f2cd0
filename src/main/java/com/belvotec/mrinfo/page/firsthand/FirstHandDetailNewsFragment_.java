/*
 * Binds the four view fields of FirstHandDetailNewsFragment to the fragment_firsthanddetail_news
 * layout and starts the fragment. onCreate registers this fragment on its own notifier, and
 * onCreateView inflates the layout unless the superclass supplies a view. onViewCreated then
 * notifies, which runs onViewChanged and, after the lookups, initViews. onDestroyView nulls the
 * view fields, which the superclass callbacks guard against through getView.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandDetailNewsFragment_ extends FirstHandDetailNewsFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this fragment's notifier is current; the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A Fragment returns null here by default, which leads to the inflation below.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_firsthanddetail_news, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once rootView exists, so the lookups in onViewChanged can find the children.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view tree be released, and makes
        // internalFindViewById return null until the next onCreateView.
        rootView = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        emptyText = null;
        progressBar = null;
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.firstHandNewsSwipeRefreshLayout));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.firstHandNewsRecyclerView));
        emptyText = ((TextView) hasViews.internalFindViewById(R.id.noRecordTextView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.firstHandBranchProgressBar));
        // Called after all four lookups, because initViews configures swipeRefreshLayout and
        // recyclerView at once.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no tree to search, so lookups return
        // null instead of throwing.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }
}
