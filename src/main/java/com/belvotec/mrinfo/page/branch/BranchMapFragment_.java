/*
 * Binds this map fragment's views once its layout exists and then starts the map. onCreate swaps
 * in this object's own notifier while the superclass's onCreate runs, so the registration lands on
 * it. onCreateView keeps the root view, onViewCreated fires the notifier, and onViewChanged looks
 * views up through that root, attaches the two click handlers and calls setupMap. onDestroyView
 * drops the root and the view fields that onViewChanged assigns.
 */
package com.belvotec.mrinfo.page.branch;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class BranchMapFragment_ extends BranchMapFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registers with whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private void registerListeners(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null, so the matching
        // fields in onViewChanged stay null; the click wiring below checks for that.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier is swapped in before registering and restored after super.onCreate, so this
        // fragment's listener goes only to its own notifier and any previously current notifier is
        // left in place for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view supplied by the superclass wins; fragment_map is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null, and clearing the fields drops
        // references to views that no longer exist.
        contentView_ = null;
        progressBar = null;
        markerInfoPanel = null;
        locateButton = null;
        countLabel = null;
        swipeRefresh = null;
        branchList = null;
        listPanel = null;
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.progressBar = ((ProgressBar) view.internalFindViewById(R.id.pbLoading));
        this.markerInfoPanel = ((LinearLayout) view.internalFindViewById(R.id.llNearestBranch));
        this.locateButton = ((ImageView) view.internalFindViewById(R.id.ivViewEnlargeReduce));
        this.countLabel = ((TextView) view.internalFindViewById(R.id.tvNoOfBranch));
        this.swipeRefresh = ((SwipeRefreshLayout) view.internalFindViewById(R.id.srlNearestBranch));
        this.branchList = ((RecyclerView) view.internalFindViewById(R.id.rvNearestBranch));
        this.listPanel = ((LinearLayout) view.internalFindViewById(R.id.ll_map_container));
        // ivClose is kept only as a local because it is needed just to attach its click handler.
        View view_ = view.internalFindViewById(R.id.ivClose);

        if (locateButton != null) {
            locateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BranchMapFragment_.this.toggleList();
                }
            });
        }

        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BranchMapFragment_.this.hideMarkerInfo();
                }
            });
        }
        // setupMap runs after all the fields above are assigned, so it can use them.
        setupMap();
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as the HasViews makes every lookup go through contentView_, which
        // onCreateView has set by this point.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }
}
