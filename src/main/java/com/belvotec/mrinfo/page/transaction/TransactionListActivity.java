/*
 * Shows the transactions page: initFragment turns on the up arrow, sets the title, puts a new
 * TransactionListFragment into the container and starts live chat, and homeSelected finishes the
 * activity.
 */
package com.belvotec.mrinfo.page.transaction;

import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

/**
 * Activity for the transactions page, hosting TransactionListFragment.
 */
public class TransactionListActivity extends AbsActivity {
    FrameLayout container;

    void homeSelected() {
        finish();
    }

    void initFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_transaction));
        }

        // Uses replace, so calling initFragment again leaves one fragment in the container, not
        // two.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, TransactionListFragment.newInstance()).commit();
        setupLiveChat();
    }
}
