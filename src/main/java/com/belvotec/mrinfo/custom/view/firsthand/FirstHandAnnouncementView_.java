/*
 * Subclass that inflates view_firsthand_announcement into the view and wires its text view to the
 * parent's field. Construction registers the instance with its own notifier. onFinishInflate then
 * inflates once and fires that notifier, which calls onViewChanged to look up the text view. Views
 * made in code go through build, which calls onFinishInflate by hand; views declared in XML get
 * that call from the framework when inflation ends.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstHandAnnouncementView_
        extends FirstHandAnnouncementView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstHandAnnouncementView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandAnnouncementView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandAnnouncementView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FirstHandAnnouncementView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static FirstHandAnnouncementView build(Context context) {
        FirstHandAnnouncementView_ instance = new FirstHandAnnouncementView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandAnnouncementView build(Context context, AttributeSet attrs) {
        FirstHandAnnouncementView_ instance = new FirstHandAnnouncementView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandAnnouncementView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FirstHandAnnouncementView_ instance = new FirstHandAnnouncementView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandAnnouncementView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandAnnouncementView_ instance = new FirstHandAnnouncementView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this instance's notifier current just long enough to register this view as its
     * listener, then restores whichever notifier was current before, so registrations elsewhere
     * are not redirected here. It must run in every constructor, before onFinishInflate fires the
     * notifier.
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
            inflate(getContext(), R.layout.view_firsthand_announcement, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_first_hand_announcement = ((TextView) hasViews.internalFindViewById(R.id.tv_first_hand_announcement));
    }

}
