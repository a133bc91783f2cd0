package com.belvotec.mrinfo.page.bookmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.notification.NotificationCloudResponse;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;

import unnamed.AppUtils;
import unnamed.DataChangeListener;
import unnamed.PushNotificationClient;

/**
 * Shows the stocks of one saved search. A search with unread stocks opens on the new stocks
 * only, and offers "read all"; any other opens on all its stocks.
 */
public class BookmarkedSearchResultActivity extends AbsBookmarkActionActivity {

    SearchCriteria criteria;

    FrameLayout container;

    boolean readAllAvailable = true;

    /**
     * While true the rows mark unread stocks; "read all" turns it off.
     */
    public boolean canReadAll() {
        return readAllAvailable;
    }

    /**
     * Counts one more stock of this search as read. When none is left unread, "read all" goes.
     */
    public void updateCriteriaCount() {
        if (criteria.getUnreadCount() > 0) {
            criteria.setUnreadCount(criteria.getUnreadCount() - 1);
        }
        if (criteria.getUnreadCount() == 0) {
            readAllAvailable = false;
            invalidateOptionsMenu();
        }
    }

    void closeScreen() {
        finish();
    }

    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(criteria.getName());
        }

        Fragment fragment;
        if (criteria.getUnreadCount() > 0) {
            fragment = BookmarkedSearchResultUnreadFragment.newUnreadInstance(criteria);
        } else {
            fragment = BookmarkedSearchResultFragment.newInstance(criteria);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setupLiveChat();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_all, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_read_all).setVisible(readAllAvailable && criteria.getUnreadCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_read_all) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getString(R.string.lbl_stock_read_all));
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    markAllRead();
                }
            });
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void markAllRead() {
        AppUtils.trackEventWithAction(this, "My Favourite", "Search criteria", "Read all");
        readAllAvailable = false;
        criteria.setUnreadCount(0);
        invalidateOptionsMenu();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BookmarkedSearchResultFragment) {
            ((BookmarkedSearchResultFragment) fragment).refreshAdapter();
        }
        // A result naming a stock makes the bookmarks screen reload its saved-search tab.
        setResult(Activity.RESULT_OK, new Intent().putExtra("stockId", ""));

        PushNotificationClient.getInstance().markCriteriaReadAll(this, criteria.getId(), new PushNotificationClient.CloudCallback<NotificationCloudResponse>() {
            @Override
            public void onSuccess(NotificationCloudResponse response) {

            }

            @Override
            public void onError(int code) {
                Log.v("robin", "onRequestFail " + code);
            }
        });
    }

    /**
     * A stock viewed from the list comes back as "stockId": it is marked read here, and the same
     * result goes on to this screen's caller.
     */
    @Override
    public void onBookmarkResult(Intent data) {
        if (data != null && data.hasExtra("stockId")) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof BookmarkedSearchResultFragment) {
                ((BookmarkedSearchResultFragment) fragment).markAsRead(data.getStringExtra("stockId"));
            }
            setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void reloadBookmarks() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof DataChangeListener) {
            ((DataChangeListener) fragment).onDataChanged();
        }
    }

    @Override
    public void refreshViews() {

    }
}
