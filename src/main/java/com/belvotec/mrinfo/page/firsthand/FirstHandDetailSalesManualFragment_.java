package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

/**
 * Binds the recycler and progress views from fragment_firsthanddetail_salesmanual and then calls
 * initView.
 */
public final class FirstHandDetailSalesManualFragment_ extends FirstHandDetailSalesManualFragment
        implements OnViewChangedListener, HasViews {
    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();
    private View rootView;

    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    public <T extends View> T internalFindViewById(int id) {
        // Searches only the stored root, so it yields null outside the span from onCreateView to
        // onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


    public void onCreate(Bundle savedInstanceState) {
        // Registration inside bindInjector goes to contextHolder because it is the installed
        // notifier at that moment. The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(contextHolder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used when present; otherwise the layout is inflated and
        // kept for lookups.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_firsthanddetail_salesmanual, container, false);
        }
        return rootView;
    }


    public void onDestroyView() {
        // Nulling the views lets the success, failure and refresh paths detect a destroyed view.
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        progressBar = null;
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in onCreate, once the view exists.
        contextHolder.notifyViewChanged(this);
    }


    public void onViewChanged(HasViews view) {
        // The views are assigned first, because initView uses recyclerView straight away.
        this.recyclerView = ((RecyclerView) view.internalFindViewById(R.id.rv_firsthand_salesmanual));
        this.progressBar = ((ProgressBar) view.internalFindViewById(R.id.pb_firsthand_salesmanual));
        this.initView();
    }

}
