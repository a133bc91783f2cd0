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
 * Binds the recycler and progress views from fragment_firsthanddetail_salesarragement, then hands
 * control to initView.
 */
public final class FirstHandDetailSalesArrangementFragment_ extends com.belvotec.mrinfo.page.firsthand.FirstHandDetailSalesArrangementFragment
    implements OnViewChangedListener, HasViews {

    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that bindInjector registers the fragment as its
        // listener. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(contextHolder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; only when it returns null is the layout
        // inflated. The result is kept so that internalFindViewById can search it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_firsthanddetail_salesarragement, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and both views, which is what makes the null checks in the success,
        // failure and refresh paths fire after the view is gone.
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying the listener registered in onCreate runs onViewChanged, so views are bound and
        // initView runs only after the view exists.
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since rootView is null then.
        return ((rootView==null)? null: (T) rootView.findViewById(id));
    }

    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Both views must be assigned before initView, which sets the layout manager on
        // recyclerView right away.
        this.recyclerView = ((RecyclerView) view.internalFindViewById(R.id.rv_firsthand_salesarrangement));
        this.progressBar = ((ProgressBar) view.internalFindViewById(R.id.pb_firsthand_salesarrangement));
        this.initView();
    }
}
