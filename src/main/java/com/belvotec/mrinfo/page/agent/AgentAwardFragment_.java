/*
 * Subclass that wires AgentAwardFragment's views through the androidannotations view notifier.
 * onCreate registers this fragment with its own notifier, and onCreateView inflates
 * fragment_agent_award when the parent returns no view. onViewCreated fires the notifier, and
 * onViewChanged then looks up the RecyclerView and the empty-state text and calls setupRecycler.
 * onDestroyView drops the root and view fields so the old hierarchy is not held.
 */
package com.belvotec.mrinfo.page.agent;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class AgentAwardFragment_ extends AgentAwardFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();
    private View rootView_;

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when rootView_ is unset.
        return (rootView_ == null ? null : (T) rootView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers with whichever notifier is current. The own
        // notifier is therefore swapped in only around registration and super.onCreate, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_agent_award, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView_ = null;
        this.awardRecyclerView = null;
        this.noRecordView = null;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Both views must exist in the inflated layout before setupRecycler runs, because it uses
        // them immediately.
        this.awardRecyclerView = (RecyclerView) viewFinder.internalFindViewById(R.id.rvAgentAward);
        this.noRecordView = (TextView) viewFinder.internalFindViewById(R.id.noRecordTextView);
        setupRecycler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so lookups through internalFindViewById can find the
        // views.
        viewNotifier_.notifyViewChanged(this);
    }

}
