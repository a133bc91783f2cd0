/*
 * Shows the property price trend page: initFragment turns on the up arrow, sets the title, puts a
 * new PropertyPriceTrendFragment into the container and starts live chat, and navigateBack
 * finishes the activity.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for the property price trend, hosting PropertyPriceTrendFragment.
 */
public class PropertyPriceTrendActivity extends AbsActivity {
    FrameLayout container;

    void navigateBack() {
        finish();
    }

    void initFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_property_price_trend));
        }

        // Uses replace, so calling initFragment again leaves one fragment in the container, not
        // two.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PropertyPriceTrendFragment.newInstance()).commit();
        setupLiveChat();
    }
}
