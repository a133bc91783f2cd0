/*
 * Subclass of FirstHandEstateDetailsView that inflates the view_firsthand_estateinfo layout into
 * itself and then assigns the two containers that bindModel fills. Each constructor registers the
 * view with its own notifier, and inflation in onFinishInflate fires that notifier, which calls
 * onViewChanged to look the containers up. Code that creates the view directly should use a build
 * method, because a plain constructor leaves the containers null until onFinishInflate runs.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandEstateDetailsView_
        extends FirstHandEstateDetailsView implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate the layout only on its first call; later calls just reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FirstHandEstateDetailsView_(Context context)
    {
        super(context);
        init_();
    }

    public FirstHandEstateDetailsView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public FirstHandEstateDetailsView_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FirstHandEstateDetailsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public FirstHandEstateDetailsView_(Context context, String disclaimer)
    {
        super(context, disclaimer);
        init_();
    }

    /**
     * Each build variant constructs the view and calls onFinishInflate at once, so the containers
     * are ready for bindModel when it returns.
     */
    public static FirstHandEstateDetailsView build(Context context)
    {
        FirstHandEstateDetailsView_ instance = new FirstHandEstateDetailsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailsView build(Context context, AttributeSet attrs)
    {
        FirstHandEstateDetailsView_ instance = new FirstHandEstateDetailsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailsView build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        FirstHandEstateDetailsView_ instance = new FirstHandEstateDetailsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        FirstHandEstateDetailsView_ instance = new FirstHandEstateDetailsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailsView build(Context context, String disclaimer)
    {
        FirstHandEstateDetailsView_ instance = new FirstHandEstateDetailsView_(context, disclaimer);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // Register this view as listener while our notifier is the current one, then put the previous one back
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public <T extends View> T internalFindViewById(int id)
    {
        // The lookup searches this view's own hierarchy. The unchecked cast only fails at the
        // caller's cast or assignment if the id names a different view type.
        return (T) this.findViewById(id);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_firsthand_estateinfo, this);
            // Notifying after inflation means onViewChanged finds the container ids inside the
            // layout just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Both ids must exist in view_firsthand_estateinfo; if one is missing, its field becomes
        // null and bindModel fails when it uses it.
        ll_firsthand_estateinfo = (LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_estateinfo);
        ll_firsthand_estateinfo_url = (LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_estateinfo_url);
    }

}
