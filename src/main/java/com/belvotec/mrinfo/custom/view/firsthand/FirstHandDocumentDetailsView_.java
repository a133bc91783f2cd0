/*
 * Subclass that inflates view_firsthand_document_details into the view and copies every row,
 * header, date and spacer view into the parent's fields. Each constructor registers the instance
 * as a listener on its private notifier. onFinishInflate then inflates once and fires that
 * notifier, which runs onViewChanged to fill the fields. Views made in code use build, which calls
 * onFinishInflate itself because no layout inflater will; views declared in XML get the call from
 * the framework. The parent's bindModel can only be called after this lookup.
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

public final class FirstHandDocumentDetailsView_
        extends FirstHandDocumentDetailsView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither inflates the layout again nor
     * re-runs the lookup.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstHandDocumentDetailsView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandDocumentDetailsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandDocumentDetailsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FirstHandDocumentDetailsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Creates the view and runs onFinishInflate at once, so the returned view already has its
     * children and bound fields; the other build overloads do the same with the matching
     * constructor.
     */
    public static FirstHandDocumentDetailsView build(Context context) {
        FirstHandDocumentDetailsView_ instance = new FirstHandDocumentDetailsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentDetailsView build(Context context, AttributeSet attrs) {
        FirstHandDocumentDetailsView_ instance = new FirstHandDocumentDetailsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentDetailsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FirstHandDocumentDetailsView_ instance = new FirstHandDocumentDetailsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentDetailsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandDocumentDetailsView_ instance = new FirstHandDocumentDetailsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps this instance's notifier in as the current one only for the registration call, then
     * puts the previous one back. The listener therefore lands on onViewChangedNotifier_, and any
     * enclosing registration is left untouched.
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
            inflate(getContext(), R.layout.view_firsthand_document_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_firsthand_document = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document));
        ll_firsthand_document_title_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_title_layout));
        tv_firsthand_document_title = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_title));
        v_firsthand_document_title_sparearea = hasViews.internalFindViewById(R.id.v_firsthand_document_title_sparearea);
        lv_firsthand_document_description = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_firsthand_document_description));
        ll_firsthand_document_firstPrint = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_firstPrint));
        tv_firsthand_document_firstPrintHeader = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_firstPrintHeader));
        tv_firsthand_document_firstPrintDate = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_firstPrintDate));
        v_firsthand_document_date_sparearea = hasViews.internalFindViewById(R.id.v_firsthand_document_date_sparearea);
        ll_firsthand_document_viewDate = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_viewDate));
        tv_firsthand_document_viewDateHeader = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_viewDateHeader));
        tv_firsthand_document_viewDate = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_viewDate));
    }

}
