/*
 * Binds the nearest-branch list's views and strings around the lifecycle of NearestBranchFragment.
 * onCreate loads the empty-list and branch strings and registers for view changes under this
 * object's own notifier. onCreateView keeps the root, inflating fragment_branches_sub if the
 * superclass gives none, and onViewCreated fires the notifier. onViewChanged then looks up the
 * five views and calls setupList, which here runs the location-based version.
 */
package com.belvotec.mrinfo.page.branch;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class NearestBranchFragment_ extends NearestBranchFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so emptyMessage and branchLabel are set before any list code can
     * read them.
     */
    private void loadResources(android.os.Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        emptyMessage = resources_.getString(R.string.lbl_blank_branch_list);
        branchLabel = resources_.getString(R.string.lbl_branch);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier is swapped only around registration and super.onCreate, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        loadResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // A superclass view wins; fragment_branches_sub is inflated only when none is returned.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_branches_sub, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and view fields releases destroyed views; setupList rebuilds
        // everything when a new view arrives.
        contentView_ = null;
        districtSpinner = null;
        progressBar = null;
        recyclerView = null;
        refreshLayout = null;
        noListText = null;
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.districtSpinner = ((TitleSpinnerLayout) view.internalFindViewById(R.id.districtSpinner));
        this.progressBar = ((ProgressBar) view.internalFindViewById(R.id.pbBranchSub));
        this.recyclerView = ((RecyclerView) view.internalFindViewById(R.id.rvBranchSub));
        this.refreshLayout = ((SwipeRefreshLayout) view.internalFindViewById(R.id.srlBranchSub));
        this.noListText = ((TextView) view.internalFindViewById(R.id.tvNoListText));
        // setupList uses these fields directly, so it must come after they are assigned; here it
        // dispatches to NearestBranchFragment's override.
        setupList();
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this makes each lookup go through contentView_, which is set by now.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }
}
