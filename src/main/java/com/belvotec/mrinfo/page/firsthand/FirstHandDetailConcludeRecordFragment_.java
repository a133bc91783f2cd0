/*
 * Supplies the views for FirstHandDetailConcludeRecordFragment. It inflates
 * fragment_firsthanddetail_concluderecord when the parent returns no view, looks up the
 * RecyclerView and ProgressBar by id once the view exists, and then calls initView. The link goes
 * through an OnViewChangedNotifier that is registered during onCreate and fired from
 * onViewCreated. onDestroyView clears the view fields so that late request callbacks see null.
 */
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

public final class FirstHandDetailConcludeRecordFragment_
        extends FirstHandDetailConcludeRecordFragment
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
        // Installs this instance's notifier first so that the registration in injectArguments
        // lands on it, then restores the previous notifier afterwards.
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
            contentView_ = inflater.inflate(R.layout.fragment_firsthanddetail_concluderecord, container, false);
        }
        return contentView_;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The parent's callbacks check these fields for null and ignore replies that arrive after
        // the view is gone.
        recyclerView = null;
        progressBar = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_firsthand_concluderecord);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.pb_firsthand_concluderecord);
        // Called only after both views are assigned, since initView uses recyclerView at once.
        initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}
