package com.belvotec.mrinfo.page.branch;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belvotec.mrinfo.R;

import unnamed.aul;
import unnamed.aum;
import unnamed.aun;

/**
 * Start this class, as BranchMainFragment does, so setupViews runs once the layout is set.
 */
public final class BranchMapActivity_
    extends BranchMapActivity
    implements aul, aum
{

    private final aun onViewChangedNotifier_ = new aun();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        aun previousNotifier = aun.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        aun.a(previousNotifier);
        // setContentView is overridden below, so this call fires onViewChanged and then
        // setupViews.
        setContentView(R.layout.activity_branch_map);
    }

    private void init_(Bundle savedInstanceState) {
        aun.a((aum) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((aul) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((aul) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((aul) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(aul hasViews) {
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes to onHomeSelected. Every other item falls through to super.
                onHomeSelected();
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

}
