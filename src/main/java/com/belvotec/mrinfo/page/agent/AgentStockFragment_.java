/*
 * Wires AgentStockFragment to its layout. It inflates fragment_agent_stock unless the parent
 * returns a view. Once the view is created it finds the recycler, swipe layout and progress bar
 * and calls setupViews, and it clears those fields when the view is destroyed.
 */
package com.belvotec.mrinfo.page.agent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class AgentStockFragment_
    extends AgentStockFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ and super.onCreate run, so the
        // registration attaches to it.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Fragment's own onCreateView returns null by default, so this layout is normally the one
        // inflated.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_agent_stock, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups run here, once contentView_ holds the inflated view.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Nulled so StockCallback's null checks skip views that no longer exist.
        rvAgentStock = null;
        srlAgentStock = null;
        pbAgentStock = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after it is destroyed.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        rvAgentStock = viewFinder.internalFindViewById(R.id.rvAgentStock);
        srlAgentStock = viewFinder.internalFindViewById(R.id.srlAgentStock);
        pbAgentStock = viewFinder.internalFindViewById(R.id.pbAgentStock);
        setupViews();
    }

}
