/*
 * Builds a ready-to-use branch row. It inflates the branch layout into itself once, then looks up
 * each child widget and stores it in the parent's fields. Each constructor registers the view as a
 * listener on its own notifier. onFinishInflate inflates the layout and fires that notifier, which
 * calls onViewChanged to assign the fields. The static build methods construct the view and
 * immediately call onFinishInflate, so the returned row can be bound right away.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FirstHandEstateDetailBranchItemView_
    extends FirstHandEstateDetailBranchItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public FirstHandEstateDetailBranchItemView_(Context context) {
        super(context);
        init_();
    }

    public FirstHandEstateDetailBranchItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FirstHandEstateDetailBranchItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FirstHandEstateDetailBranchItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A constructor alone inflates nothing and leaves every widget field null; calling
     * onFinishInflate here fills them, so code that creates rows itself should go through build.
     */
    public static FirstHandEstateDetailBranchItemView build(Context context) {
        FirstHandEstateDetailBranchItemView_ instance = new FirstHandEstateDetailBranchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailBranchItemView build(Context context, AttributeSet attrs) {
        FirstHandEstateDetailBranchItemView_ instance = new FirstHandEstateDetailBranchItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailBranchItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FirstHandEstateDetailBranchItemView_ instance = new FirstHandEstateDetailBranchItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstHandEstateDetailBranchItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FirstHandEstateDetailBranchItemView_ instance = new FirstHandEstateDetailBranchItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs from every constructor, so the listener is in place before onFinishInflate fires the
     * notifier. Registration goes to whichever notifier is current, so restoring the previous one
     * leaves any notifier that was current before untouched.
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
        // The flag keeps the layout from being inflated twice, since build calls this method
        // directly and the framework also calls it after inflating the view from XML; super runs
        // either way.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_firsthand_estateinfo_branch, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_firsthand_estateinfo_branchheader = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_estateinfo_branchheader));
        ll_firsthand_estateinfo_branchhead = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_firsthand_estateinfo_branchhead));
        iv_firsthand_estateinfo_branchhead = ((ImageView) hasViews.internalFindViewById(R.id.iv_firsthand_estateinfo_branchhead));
        tv_firsthand_estateinfo_branchname = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_estateinfo_branchname));
        tv_firsthand_estateinfo_branchheadname = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_estateinfo_branchheadname));
        tv_firsthand_estateinfo_branchheadtitle = ((TextView) hasViews.internalFindViewById(R.id.tv_firsthand_estateinfo_branchheadtitle));
        v_firsthand_estateinfo_branchheadunderline = hasViews.internalFindViewById(R.id.v_firsthand_estateinfo_branchheadunderline);
        v_firsthand_estateinfo_branchheadsplitarea = hasViews.internalFindViewById(R.id.v_firsthand_estateinfo_branchheadsplitarea);
    }

}
