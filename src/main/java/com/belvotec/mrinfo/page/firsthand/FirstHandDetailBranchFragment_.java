/*
 * Binds the branch fragment's views through AndroidAnnotations view notification. onCreate
 * registers this instance with its own notifier, and onCreateView inflates the branch layout when
 * the base returns no view. onViewCreated then fires onViewChanged, which looks up the four views
 * and calls setupList. onDestroyView clears the root and view fields; the base class's request
 * callbacks test them to drop results that arrive after the view is gone.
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

public final class FirstHandDetailBranchFragment_
		extends FirstHandDetailBranchFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private View rootView;

    private void initAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null once the view is destroyed instead of searching a detached tree.
        return (T) ((rootView == null) ? null : rootView.findViewById(id));
    }

    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener attaches to the notifier current at call time, so
        // viewHelper is swapped in around the base onCreate and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // The base onCreateView yields no view here, so the branch layout is inflated without
        // attaching it to the container; the fragment manager adds it.
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.fragment_first_hand_branch, viewgroup, false);
        }
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        refreshLayout = null;
        branchList = null;
        emptyView = null;
        progressBar = null;
    }

    public void onViewChanged(HasViews viewfinder) {
        refreshLayout = (SwipeRefreshLayout)viewfinder.internalFindViewById(R.id.firstHandBranchSwipeRefreshLayout);
        branchList = (RecyclerView)viewfinder.internalFindViewById(R.id.firstHandBranchRecyclerView);
        emptyView = (TextView)viewfinder.internalFindViewById(R.id.noRecordTextView);
        progressBar = (ProgressBar)viewfinder.internalFindViewById(R.id.firstHandBranchProgressBar);
        setupList();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Firing here, after the root view exists, lets onViewChanged find every view before
        // setupList uses them.
        viewHelper.notifyViewChanged(this);
    }

}
