/*
 * Wires EstateInfoFragment to its layout: it inflates fragment_estate_info when the parent returns
 * no view, and once onViewCreated fires its notifier, it finds the four view fields by id and
 * calls setupViews. onDestroyView drops the root and every view field, so late network callbacks
 * see null views.
 */
package com.belvotec.mrinfo.page.estate;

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

public final class EstateInfoFragment_ extends EstateInfoFragment
        implements HasViews, OnViewChangedListener  {


    private View rootView;

    private final OnViewChangedNotifier viewState = new OnViewChangedNotifier();

    /**
     * Registers this fragment as a listener on whichever notifier is current, which onCreate makes
     * this fragment's own.
     */
    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared rootView.
        return (rootView == null ? null : (T)rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier around super.onCreate so the registration lands on it,
        // then restores the previous one.
        OnViewChangedNotifier previousViewState = OnViewChangedNotifier.replaceNotifier(viewState);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView  = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView  == null) {
            rootView = inflater.inflate(R.layout.fragment_estate_info, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView  = null;
        // Runs after super.onDestroyView, so the parent's cleanup still sees these fields; the
        // parent's null checks on the progress bars rely on them being null here.
        refreshLayout = null; 
        recyclerView = null; 
        progressBar = null; 
        branchProgressBar = null; 
    }

    /**
     * Runs once per view creation, so setupViews and its reload run each time the view is
     * recreated.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.estateInfoRefreshLayout);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.estateInfoRecyclerView);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.estateInfoProgressBar);
        branchProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.estateBranchProgressBar);

        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the view exists, so the lookups find the inflated
        // children.
        viewState.notifyViewChanged((HasViews) this);
    }
}
