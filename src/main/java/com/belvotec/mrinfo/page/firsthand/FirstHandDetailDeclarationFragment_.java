/*
 * Supplies the views for FirstHandDetailDeclarationFragment. It inflates
 * fragment_first_hand_declaration when the parent returns no view, then looks up the RecyclerView,
 * ProgressBar and no-record TextView by id before calling initView. The link goes through an
 * OnViewChangedNotifier that is registered during onCreate and fired from onViewCreated.
 * onDestroyView clears every view field so that a late DeclarationResponseListener reply returns
 * early.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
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

public final class FirstHandDetailDeclarationFragment_
        extends FirstHandDetailDeclarationFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that injectArguments registers on it, then puts the
        // previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_first_hand_declaration, container, false);
        }
        return contentView_;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        progressBar = null;
        // DeclarationResponseListener checks progressBar for null, so clearing the fields makes a
        // late reply return early.
        noRecordView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.firstHandDeclarationRecyclerView);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.firstHandDeclarationProgressBar);
        noRecordView = (TextView) hasViews.internalFindViewById(R.id.noRecordTextView);
        // Runs after all three views are assigned, since the listener that initView sets up uses
        // each of them.
        initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now, once the content view exists and lookups by id can
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}
