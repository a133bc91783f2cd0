/*
 * Concrete subclass of RegionFirstHandListFragment that supplies its layout and its view
 * references. onCreate registers this object with its own notifier while it is the current one.
 * onCreateView inflates the layout, and onViewCreated fires the notifier. onViewChanged looks up
 * the spinner, refresh layout, list and progress bar, then calls initViews. onDestroyView nulls
 * those references, and the callbacks check for that.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class RegionFirstHandListFragment_
    extends RegionFirstHandListFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public RegionFirstHandListFragment_() {
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no root view is held.
        return ((View) rootView_ == null) ? null : ((T) rootView_.findViewById(id));
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current for the registration in initInjection, then
        // restores the previous one after the parent onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_region_first_hand_list, container, false);
        }
        return rootView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The null progressBar and refreshLayout set here are what tell late network replies that
        // the view is gone.
        rootView_ = null;
        districtSpinner = null;
        refreshLayout = null;
        recyclerView = null;
        progressBar = null;
    }

    public void onViewChanged(HasViews viewFinder) {
        districtSpinner = ((TitleSpinnerLayout) viewFinder.internalFindViewById(R.id.districtSpinner));
        refreshLayout = ((SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.srlFirstHandList));
        recyclerView = ((RecyclerView) viewFinder.internalFindViewById(R.id.rvFirstHandList));
        progressBar = ((ProgressBar) viewFinder.internalFindViewById(R.id.pbFirstHand));
        // Runs after all four views are found, because initViews uses them all and starts both
        // requests.
        initViews();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged each time a new view is created, so a recreated page rebinds and
        // reloads.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
