/*
 * Adds layout inflation and child-view lookup to FirstHandDocumentFileView. Every constructor
 * calls init_, which registers this view as a listener on its own per-instance
 * OnViewChangedNotifier. onFinishInflate inflates view_firsthand_document_files into this view
 * once, then fires the notifier, which calls onViewChanged to assign the parent's child-view
 * fields. The static build methods construct an instance and call onFinishInflate themselves, so
 * the returned view is ready for bindModel. When the view comes from an XML layout, Android calls
 * onFinishInflate after construction instead.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandDocumentFileView_
    extends FirstHandDocumentFileView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: if onFinishInflate ran a second time, the layout's children
     * would be added again and the fields would point at the new copies.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each instance gets its own notifier, and this view is its only registered listener, so
     * notifyViewChanged reaches just this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstHandDocumentFileView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandDocumentFileView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandDocumentFileView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FirstHandDocumentFileView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A plain constructor does not inflate anything, so calling onFinishInflate here ensures the
     * child fields are set before the caller binds data. The same applies to the other three build
     * overloads.
     */
    public static FirstHandDocumentFileView build(Context context) {
        FirstHandDocumentFileView_ instance = new FirstHandDocumentFileView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentFileView build(Context context, AttributeSet attrs) {
        FirstHandDocumentFileView_ instance = new FirstHandDocumentFileView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentFileView build(Context context, AttributeSet attrs, int defStyle) {
        FirstHandDocumentFileView_ instance = new FirstHandDocumentFileView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentFileView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandDocumentFileView_ instance = new FirstHandDocumentFileView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration below lands on onViewChangedNotifier_; the previous notifier is
        // restored afterwards so any enclosing registration is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    // Inflates the layout only once and then binds the child views
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_firsthand_document_files, this);
            // The notification must come after inflate, because onViewChanged looks up ids that
            // exist only once the layout's children are attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic cast is unchecked, so a wrong view type only fails at the caller's explicit
        // cast in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is scoped to this view's inflated children. An id missing from the layout
        // leaves its field null, and that surfaces later as a NullPointerException in bindModel.
        ll_firsthand_document_subtype_files = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_subtype_files));
        ll_firsthand_document_subtype_title = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_subtype_title));
        tv_firsthand_document_subtype_title = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_subtype_title));
        tv_firsthand_document_subtype_feature = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_subtype_feature));
        ll_firsthand_document_subtype_item = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_subtype_item));
    }

}
