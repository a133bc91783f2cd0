/*
 * Hosts FirstHandListFragment for a region read from the launch extras, with an up button and a
 * title in the action bar.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for displaying first hand list, host first hand list fragment
 */
public class FirstHandListActivity extends AbsActivity {
    String region;

    FrameLayout container;

    void closeScreen() {
        finish();
    }

    void setupFragment() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.lbl_tv_stock_new));
        }

        // A missing region is passed to the fragment as an empty string.
        if(region == null) region = "";
        getSupportFragmentManager().beginTransaction().replace(R.id.container, FirstHandListFragment.newInstance(region)).commit();
        setupLiveChat();
    }
}
