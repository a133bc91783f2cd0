/*
 * Subclass that inflates view_firsthand_document_fileitem into the row and binds its title, size,
 * date, status and underline views to the parent's fields. Constructors register the instance with
 * its own notifier. The first onFinishInflate inflates the layout and fires that notifier so
 * onViewChanged runs the lookups. build covers rows created in code by calling onFinishInflate
 * directly.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstHandDocumentFileItemView_
        extends FirstHandDocumentFileItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the inflate-and-lookup step to one run per instance, even when onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstHandDocumentFileItemView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandDocumentFileItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandDocumentFileItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FirstHandDocumentFileItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Rows made in code never pass through XML inflation, so build calls onFinishInflate itself;
     * without it the fields stay null and bindModel fails on its first view access.
     */
    public static FirstHandDocumentFileItemView build(Context context) {
        FirstHandDocumentFileItemView_ instance = new FirstHandDocumentFileItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentFileItemView build(Context context, AttributeSet attrs) {
        FirstHandDocumentFileItemView_ instance = new FirstHandDocumentFileItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentFileItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FirstHandDocumentFileItemView_ instance = new FirstHandDocumentFileItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentFileItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandDocumentFileItemView_ instance = new FirstHandDocumentFileItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registration happens while this instance's notifier is briefly the current one, and the
     * previous notifier is restored right after, so only onViewChangedNotifier_ calls back into
     * this row.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_firsthand_document_fileitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lv_firsthand_document_fileitem = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_firsthand_document_fileitem));
        tv_firsthand_document_fileitem_titile = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_titile));
        tv_firsthand_document_fileitem_size = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_size));
        ll_firsthand_document_fileitem_date = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_fileitem_date));
        tv_firsthand_document_fileitem_datehdr = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_datehdr));
        tv_firsthand_document_fileitem_date = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_date));
        tv_firsthand_document_fileitem_downloadstatus = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_downloadstatus));
        v_firsthand_document_fileitem_underline = hasViews.internalFindViewById(R.id.v_firsthand_document_fileitem_underline);
    }

}
