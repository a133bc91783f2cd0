/*
 * Binds the news fragment's views and starts it. onCreate registers this fragment with its own
 * notifier. onCreateView inflates fragment_property_news unless the parent returned a view.
 * onViewCreated fires onViewChanged, which looks up the five views by id and then calls
 * setupViews. onDestroyView clears the root and those fields, and lookups return null until a new
 * view is created.
 */
package com.belvotec.mrinfo.page.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PropertyNewsFragment_
        extends PropertyNewsFragment
        implements OnViewChangedListener, HasViews {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so the registration done in bind reaches this
        // instance's viewHelper, then the previous notifier is restored.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        bind(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when it
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);


        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_property_news, container, false);
        }

        return rootView;
    }

    private void bind(Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With rootView null, internalFindViewById returns null, so no lookups reach a destroyed
        // hierarchy.
        rootView = null;

        this.monthSpinner = null;
        this.categorySpinner = null;
        this.refreshLayout = null;
        this.recyclerView = null;
        this.progressBar = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupViews uses all five views, so it must run after every assignment here.
        this.monthSpinner = (Spinner) hasViews.internalFindViewById(R.id.monthSpinner);
        this.categorySpinner = (Spinner) hasViews.internalFindViewById(R.id.categorySpinner);
        this.refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.newsListRefreshLayout);
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.newsListRecyclerView);
        this.progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.newsListProgressBar);
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }
}
