/*
 * Subclass of EstateStockFragment that inflates fragment_estate_stock and binds its seven view
 * fields. During onCreate the fragment registers itself on its own viewBinder. onViewCreated then
 * triggers onViewChanged, which assigns every view and only then calls setupViews, because
 * setupViews and reload use the recycler view, the radio controls and the refresh layout.
 * onDestroyView sets the root and every view field to null; the parent's callbacks test
 * progressBar and swipeRefreshLayout for null before using them.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class EstateStockFragment_
    extends com.belvotec.mrinfo.page.estate.EstateStockFragment
    implements HasViews, OnViewChangedListener
{


    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Registration happens while viewBinder is the current notifier, so onViewChanged is tied
        // to this fragment.
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations do not reach this binder.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fragment's default onCreateView gives null, so the layout is inflated here.
            rootView = inflater.inflate(R.layout.fragment_estate_stock, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by this point, so onViewChanged can find every view by id.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when rootView is unset, before inflation or after onDestroyView.
        return (rootView == null)?(null):((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The parent's onDestroyView runs first and clears stocks, and the view references are
        // dropped after that.
        rootView = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        radioGroup = null;
        saleButton = null;
        rentButton = null;
        progressBar = null;
        noRecordText = null;
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews watcher) {
        swipeRefreshLayout = (SwipeRefreshLayout) watcher.internalFindViewById(R.id.estateStockSwipeRefreshLayout);
        recyclerView = (RecyclerView) watcher.internalFindViewById(R.id.estateStockRecyclerView);
        radioGroup = (RadioGroup) watcher.internalFindViewById(R.id.estateStockRadioGroup);
        saleButton = (RadioButton) watcher.internalFindViewById(R.id.saleButton);
        rentButton = (RadioButton) watcher.internalFindViewById(R.id.rentButton);
        progressBar = (ProgressBar) watcher.internalFindViewById(R.id.estateStockProgressBar);
        noRecordText = (TextView) watcher.internalFindViewById(R.id.noRecordTextView);
        // Every view is assigned before setupViews runs, because reload reaches the recycler
        // view's layout manager straight away.
        setupViews();
    }

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

}
