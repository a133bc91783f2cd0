package com.belvotec.mrinfo.page.stock;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for the advanced property search, hosting StockSearchFragment. The filter screens the
 * fragment opens report back to this activity, which hands their results to the fragment.
 */
public class StockSearchActivity extends AbsActivity {
    FrameLayout container;

    void goBack() {
        finish();
    }

    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_adv_search));
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, StockSearchFragment.newInstance()).commit();
        setupLiveChat();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof StockSearchFragment) {
            ((StockSearchFragment) fragment).applyFilterResult(requestCode, resultCode, data);
        }
    }
}
