package com.belvotec.mrinfo.page.branch;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for the branch map, hosting BranchMapFragment. While it is not in the foreground the
 * map's camera moves fetch no branches.
 */
public class BranchMapActivity extends AbsActivity {

    /**
     * Read by BranchMapFragment before each fetch on a camera move.
     */
    public static boolean mapFetchPaused = false;

    void onHomeSelected() {
        finish();
    }

    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_branch));
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, BranchMapFragment.newInstance()).commit();
        setupLiveChat();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFetchPaused = false;
    }

    @Override
    protected void onPause() {
        mapFetchPaused = true;
        super.onPause();
    }
}
