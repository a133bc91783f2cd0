/*
 * Subclass that wires AgentBranchFragment's views through the androidannotations view notifier.
 * onCreate registers this fragment with its own notifier, and onCreateView inflates
 * fragment_agent_branch when the parent returns no view. onViewCreated fires the notifier, whose
 * onViewChanged callback finds the list and progress bar and then calls setupList, which starts
 * the requests. onDestroyView clears the root and view fields.
 */
package com.belvotec.mrinfo.page.agent;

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

public final class AgentBranchFragment_ extends AgentBranchFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();
    private View rootView_;

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root view is held, before creation or after destruction.
        return (rootView_ == null ? null : (T) rootView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers with the current static notifier, so the own notifier is
        // installed only for the duration of super.onCreate and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_agent_branch, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, recyclerView and progressBar are null until the next onViewChanged; the
        // request callbacks check getView() before touching them.
        rootView_ = null;
        recyclerView = null;
        progressBar = null;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        recyclerView = (RecyclerView) viewFinder.internalFindViewById(R.id.rvAgentBranch);
        progressBar = (ProgressBar) viewFinder.internalFindViewById(R.id.pbAgentBranch);
        // setupList needs both views found above, because it sets the adapter and starts loading
        // right away.
        setupList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view hierarchy exists, which lets onViewChanged find its views.
        viewNotifier_.notifyViewChanged(this);
    }

}
