/*
 * Builds a ready link row by inflating the URL-item layout into itself once and storing its line
 * and label widgets in the parent's fields. Each constructor registers the view on a notifier of
 * its own. onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged
 * to do the lookups. The build methods run this whole sequence before returning.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandEstateDetailUrlItemView_
    extends FirstHandEstateDetailUrlItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public FirstHandEstateDetailUrlItemView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandEstateDetailUrlItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandEstateDetailUrlItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FirstHandEstateDetailUrlItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns the base type, but the instance already has its layout inflated and its fields set,
     * ready for bindModel.
     */
    public static FirstHandEstateDetailUrlItemView build(Context context) {
        FirstHandEstateDetailUrlItemView_ instance = new FirstHandEstateDetailUrlItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailUrlItemView build(Context context, AttributeSet attrs) {
        FirstHandEstateDetailUrlItemView_ instance = new FirstHandEstateDetailUrlItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailUrlItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FirstHandEstateDetailUrlItemView_ instance = new FirstHandEstateDetailUrlItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailUrlItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandEstateDetailUrlItemView_ instance = new FirstHandEstateDetailUrlItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called from every constructor, so the listener exists before the first onFinishInflate fires
     * the notifier.
     */
    private void init_() {
        // Make this view's notifier current while registering, then put the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens at most once per instance, whether build or the framework calls this
        // first; super is still called on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaching to this makes the layout's widgets children of this LinearLayout, so the
            // lookups in onViewChanged search them.
            inflate(getContext(), R.layout.view_firsthand_estateinto_urlitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        v_infourlitem_line = hasViews.internalFindViewById(R.id.v_infourlitem_line);
        tv_infourlitem_label = ((TextView) hasViews.internalFindViewById(R.id.tv_infourlitem_label));
    }

}
