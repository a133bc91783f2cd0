/*
 * Adds layout inflation and child-view lookup to FirstHandDocumentItemView. Every constructor
 * calls init_, which registers this view on its own per-instance OnViewChangedNotifier.
 * onFinishInflate inflates view_firsthand_documentitem into this view once and then fires the
 * notifier, whose callback onViewChanged assigns the parent's twelve child-view fields. The static
 * build methods construct an instance and run onFinishInflate themselves, so the returned row can
 * be bound straight away. A row inflated from XML gets the same call from Android after
 * construction.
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

public final class FirstHandDocumentItemView_
    extends FirstHandDocumentItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag keeps a second onFinishInflate call from inflating the row layout again; a second
     * inflation would duplicate the children and move the fields onto the new copies.
     */
    private boolean alreadyInflated_ = false;

    /**
     * The notifier is per instance, so firing it after inflation reaches only this row's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstHandDocumentItemView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandDocumentItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandDocumentItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FirstHandDocumentItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Constructing alone does not inflate, so each build overload calls onFinishInflate before
     * returning; calling bindModel on an instance that was only constructed would meet null child
     * fields.
     */
    public static FirstHandDocumentItemView build(Context context) {
        FirstHandDocumentItemView_ instance = new FirstHandDocumentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentItemView build(Context context, AttributeSet attrs) {
        FirstHandDocumentItemView_ instance = new FirstHandDocumentItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentItemView build(Context context, AttributeSet attrs, int defStyle) {
        FirstHandDocumentItemView_ instance = new FirstHandDocumentItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandDocumentItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandDocumentItemView_ instance = new FirstHandDocumentItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is made current only for the registration below, and the previous
        // notifier is restored afterwards so an enclosing registration is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    // Inflates the layout only once and then binds the child views
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_firsthand_documentitem, this);
            // The notification follows inflate because onViewChanged looks up ids that exist only
            // after the layout's children are attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails only at the explicit cast in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up among this row's own children; an id missing from the layout leaves
        // its field null, which bindModel would dereference.
        ll_firsthand_document_subtype_title = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_subtype_title));
        ll_firsthand_document_file = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_file));
        ll_firsthand_document_fileitem_date = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_document_fileitem_date));
        tv_firsthand_document_fileitem_datehdr = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_datehdr));
        tv_firsthand_document_fileitem_date = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_fileitem_date));
        tv_firsthand_document_subtype_title = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_subtype_title));
        tv_firsthand_document_filetitile = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_filetitile));
        tv_firsthand_document_filesize = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_filesize));
        tv_firsthand_document_filedownloadstatus = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_filedownloadstatus));
        tv_firsthand_document_subtype_feature = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_document_subtype_feature));
        // The underline and spacer are plain Views, so no cast is needed; bindModel toggles
        // between the two depending on whether the item is last.
        v_firsthand_document_underline = hasViews.internalFindViewById(R.id.v_firsthand_document_underline);
        v_firsthand_document_sparearea = hasViews.internalFindViewById(R.id.v_firsthand_document_sparearea);
    }

}
