package com.belvotec.mrinfo.page.estate;

import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for the hot estates, hosting HotEstateFragment opened at the given region and
 * district.
 */
public class HotEstateActivity extends AbsActivity {
    String region;
    String district;

    FrameLayout container;

    void homeSelected() {
        finish();
    }

    void initFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_estate_hot));
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, HotEstateFragment.newInstance(region, district)).commit();
        setupLiveChat();
    }
}
