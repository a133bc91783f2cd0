/*
 * Binds the layout views into BookmarkedStockFragment. onCreate puts this fragment's own
 * OnViewChangedNotifier in place while init_ registers the fragment with it and super.onCreate
 * runs, then restores the previous notifier. onCreateView keeps the root, inflating
 * fragment_bookmarked when the parent returns none, and onViewCreated fires the notifier, which
 * calls onViewChanged to find the five views by id and then setupViews. onDestroyView drops the
 * root and each view reference.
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

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class BookmarkedStockFragment_
    extends BookmarkedStockFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so lookups then yield null
        // views.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so the registration lands on this fragment's notifier rather
        // than whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bookmarked, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these keeps a fragment that outlives its view, as on a back stack, from holding
        // the old layout.
        swipeRefresh = null;
        recyclerView = null;
        progressBar = null;
        titleView = null;
        editButton = null;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        swipeRefresh = ((SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.bookmarkedSwipeRefreshLayout));
        recyclerView = ((RecyclerView) viewFinder.internalFindViewById(R.id.bookmarkedRecyclerView));
        progressBar = ((ProgressBar) viewFinder.internalFindViewById(R.id.bookmarkedProgressBar));
        titleView = ((TextView) viewFinder.internalFindViewById(R.id.titleTextView));
        editButton = ((TextView) viewFinder.internalFindViewById(R.id.removeView));
        // Runs only after all five fields are set.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
