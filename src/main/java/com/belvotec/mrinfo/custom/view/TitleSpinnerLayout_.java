/*
 * Binds layout_title_spinner's views into the TitleSpinnerLayout fields, following the
 * AndroidAnnotations HasViews pattern. Each constructor registers this view with its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls onViewChanged
 * to assign spinner and spinnerTitleTextView. The fields are therefore null until onFinishInflate
 * has run.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates layout_title_spinner into the layout and binds spinner and spinnerTitleTextView, so
 * setData can be called once inflation has finished.
 */
public final class TitleSpinnerLayout_<T extends TitleSpinnerLayout.TitleSpinnerItem> extends TitleSpinnerLayout<T>
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice, since both build and the XML inflater call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TitleSpinnerLayout_(Context context) {
        super(context);
        init_();
    }

    public TitleSpinnerLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TitleSpinnerLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * For views made in code, which the framework never sends onFinishInflate; build sends it so
     * the fields are bound before return.
     */
    public static TitleSpinnerLayout build(Context context) {
        TitleSpinnerLayout_ instance = new TitleSpinnerLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TitleSpinnerLayout build(Context context, AttributeSet attrs) {
        TitleSpinnerLayout_ instance = new TitleSpinnerLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to whatever notifier is current. Swapping in this view's own notifier
        // and then restoring the previous one keeps this listener off other views' notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V internalFindViewById(int id) {
        // The unchecked cast means a wrong view type only fails with ClassCastException at the
        // binding line.
        return (V) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_title_spinner, this);
            // Firing the notifier runs onViewChanged, which binds the fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass runs after the fields are bound.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        spinner = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.spinner));
        spinnerTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.spinnerTitleTextView));
    }
}
