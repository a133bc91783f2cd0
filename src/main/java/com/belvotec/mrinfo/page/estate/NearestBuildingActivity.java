package com.belvotec.mrinfo.page.estate;

import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for the nearby properties map, hosting NearestBuildingFragment.
 */
public class NearestBuildingActivity extends AbsActivity {
    FrameLayout container;

    void homeSelected() {
        finish();
    }

    void initFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_estate_nearest));
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, NearestBuildingFragment.newInstance()).commit();
        setupLiveChat();
    }

    /**
     * Back first closes the fragment's open filters, as on the main screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof NearestBuildingFragment
                && ((NearestBuildingFragment) getSupportFragmentManager().findFragmentById(R.id.container)).hideFilters()) {
            return;
        }
        super.onBackPressed();
    }
}
