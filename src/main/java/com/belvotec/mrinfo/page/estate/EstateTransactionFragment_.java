/*
 * Binds EstateTransactionFragment's view fields from the fragment_estate_transaction layout
 * through the androidannotations view-change notifier, then runs setupViews. onCreate registers
 * this fragment with its own notifier, and onViewCreated fires that notifier. onViewChanged then
 * looks up each view and calls setupViews, and onDestroyView drops every view reference.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EstateTransactionFragment_
    extends EstateTransactionFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one only around init_ and
        // super.onCreate, so the registration in init_ lands on this fragment's notifier; the
        // previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_estate_transaction, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first and clears stockList before the view fields are nulled.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        radioGroup = null;
        mrRadioButton = null;
        govRadioButton = null;
        noRecordTextView = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before setupViews, which uses all of them.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.estateTransactionRecyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.estateTransactionSwipeRefreshLayout));
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.transactionRadioGroup));
        mrRadioButton = ((RadioButton) hasViews.internalFindViewById(R.id.mrTransactionButton));
        govRadioButton = ((RadioButton) hasViews.internalFindViewById(R.id.govTransactionButton));
        noRecordTextView = ((TextView) hasViews.internalFindViewById(R.id.noRecordTextView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.estateTransactionProgressBar));
        setupViews();
    }

}
