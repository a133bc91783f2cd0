/*
 * Binds the search result fragment's views before its own setup runs. onCreate registers this
 * fragment with its own notifier. onCreateView keeps the layout view, and onViewCreated fires
 * onViewChanged, which looks up each widget by id in that view, wires the home button and calls
 * initViews. onDestroyView clears most of the fields again, so they are only set between view
 * creation and view destruction.
 */
package com.belvotec.mrinfo.page.stock;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockSearchLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_stock_search_result, binds the list, search and live chat views and the home
 * button, then runs initViews.
 */
public final class StockSearchResultFragment_ extends StockSearchResultFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one just long enough for init_ to register
        // with it, then puts back whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_stock_search_result is inflated only
        // when super gives null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_stock_search_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null, and the cleared view fields stay null
        // until the next onViewChanged sets them again.
        contentView_ = null;
        progressBar = null;
        emptyView = null;
        featureLabel = null;
        suggestionLoading = null;
        listRecyclerView = null;
        suggestionRecyclerView = null;
        searchLayout = null;
        refreshLayout = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id, and the field is then null for
        // initViews.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.emptyView));
        featureLabel = ((TextView) hasViews.internalFindViewById(R.id.featureLabel));
        suggestionLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.suggestionLoading));
        listRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.listRecyclerView));
        suggestionRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.suggestionRecyclerView));
        searchLayout = ((StockSearchLayout) hasViews.internalFindViewById(R.id.searchLayout));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        liveChatContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.vgLiveChat));
        liveChatButton = hasViews.internalFindViewById(R.id.btnLiveChat);
        minimizeButton = hasViews.internalFindViewById(R.id.btnMinimize);
        View navHome = hasViews.internalFindViewById(R.id.navHome);
        // The home button is optional; without a navHome view no listener is set.
        if (navHome != null) {
            navHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StockSearchResultFragment_.this.navHome();
                }
            });
        }
        // Runs last, after every field above is assigned, and again each time the view is
        // recreated.
        initViews();
    }

}
