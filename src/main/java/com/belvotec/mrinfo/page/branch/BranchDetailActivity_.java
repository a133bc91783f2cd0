/*
 * Binds BranchDetailActivity to its layout. During creation it reads the DEPT_ID extra, sets
 * activity_branch_detail, then looks up the progress bar and recycler and calls setupViews. Every
 * setContentView variant notifies the listener registered on this activity's own notifier, so
 * replacing the content view repeats the lookups and setupViews. The home action finishes the
 * activity through closeActivity.
 */
package com.belvotec.mrinfo.page.branch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BranchDetailActivity_
    extends com.belvotec.mrinfo.page.branch.BranchDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier during init_ makes registerOnViewChangedListener
        // attach to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after init_, so departmentId is already injected when onViewChanged
        // triggers setupViews, which sends it with the requests.
        setContentView(R.layout.activity_branch_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads DEPT_ID, but no views are set up again, so requests already sent
        // keep the old id.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Without extras or without the key, departmentId keeps its current value, which is
            // null on first creation.
            if (extras_.containsKey("DEPT_ID")) {
                this.departmentId = extras_.getString("DEPT_ID");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must exist in activity_branch_detail before setupViews runs, since it uses
        // them at once.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.pbBranchDetail));
        stockRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.rvBranchStock));
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
                break;
            default:
                // Any other item is passed to the superclass's handling.
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

}
