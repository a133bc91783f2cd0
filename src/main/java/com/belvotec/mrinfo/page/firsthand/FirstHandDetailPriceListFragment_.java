/*
 * Binds the recycler view and progress bar of FirstHandDetailPriceListFragment to the
 * fragment_firsthanddetail_pricelist layout and starts the fragment. onCreate registers this
 * fragment on its own notifier, and onCreateView inflates the layout unless the superclass
 * supplies one. onViewCreated notifies, which runs onViewChanged, and that method calls initViews
 * after both lookups. onDestroyView nulls both fields, which the superclass's request callbacks
 * check.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandDetailPriceListFragment_ extends FirstHandDetailPriceListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the static registration attach to this fragment's own notifier;
        // the previous notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass supplies no view; attachToRoot is false because
            // the fragment manager attaches it.
            rootView = inflater.inflate(R.layout.fragment_firsthanddetail_pricelist, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Through onViewChanged this reaches initViews, so each newly created view sends a new
        // document request.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Nulled so that the null checks in the success and failure callbacks ignore replies
        // arriving after the view is gone.
        recyclerView = null;
        progressBar = null;
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_firsthand_pricelist));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_firsthand_pricelist));
        // initViews comes last because it sets the layout manager on recyclerView at once.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no tree to search, so lookups return
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }
}
