/*
 * Binds the views of PropertyNewsDetailsFragment through the AndroidAnnotations notifier. onCreate
 * registers this fragment with its own notifier, and onCreateView inflates the news layout unless
 * the parent class returns a view. onViewCreated then fires onViewChanged, which looks up the four
 * views and calls initViews. onDestroyView clears those references, so they are set only between
 * onViewChanged and onDestroyView.
 */
package com.belvotec.mrinfo.page.propertynews;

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

public final class PropertyNewsDetailsFragment_
    extends PropertyNewsDetailsFragment
    implements HasViews, OnViewChangedListener
{
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is unset
        // then.
        return ((rootView == null)? null :((T)(rootView.findViewById(id))));
    }

    private void injectViews(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while injectViews registers the listener,
        // then restores the previous notifier, so the registration lands on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent class supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_firsthanddetail_news, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        refreshLayout = null;
        recyclerView = null;
        emptyTextView = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        refreshLayout = ((SwipeRefreshLayout) view.internalFindViewById(R.id.firstHandNewsSwipeRefreshLayout));
        recyclerView = ((RecyclerView) view.internalFindViewById(R.id.firstHandNewsRecyclerView));
        emptyTextView = ((TextView) view.internalFindViewById(R.id.noRecordTextView));
        progressBar = ((ProgressBar) view.internalFindViewById(R.id.firstHandBranchProgressBar));
        // Called only after all four lookups, since initViews uses every one of them.
        initViews();
    }

}
