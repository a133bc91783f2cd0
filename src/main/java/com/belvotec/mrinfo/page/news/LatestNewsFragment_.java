/*
 * Supplies the fragment's layout and binds its views. While super.onCreate runs, onCreate
 * registers this object on its own notifier. onCreateView inflates fragment_latest_news unless the
 * parent returned a view. onViewCreated fires the notifier, so onViewChanged looks up the three
 * views and calls setupViews. onDestroyView nulls them again.
 */
package com.belvotec.mrinfo.page.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class LatestNewsFragment_ extends LatestNewsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Null before onCreateView and after onDestroyView, so internalFindViewById returns null in
     * those windows.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static swap makes the registration in init_ land on this instance's notifier. The
        // previous notifier is then restored for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_latest_news, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Nulling these fields is what lets the pending fetch callbacks detect a destroyed view
        // and return early.
        refreshLayout = null;
        recyclerView = null;
        progressBar = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.newsListRefreshLayout));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.newsListRecyclerView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.newsListProgressBar));
        // Runs on each view creation, so a recreated view gets a fresh adapter and a new fetch.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
