/*
 * Drives the favourites screen, reached from the home activity's drawer or from a push
 * notification, with bookmarks, browsed stocks and saved searches stored before the app starts.
 * Its tabs are index 0 bookmarked stocks, 1 agents, 2 saved searches and 3 browsed stocks, each a
 * RecyclerView under the bookmarkedViewpager. The store and saveSearch helpers write shared
 * preferences and a saved SearchCriteria before home() runs, so the start sees them. Reading a
 * stock or a saved search is simulated by feeding the stock screen's result back to the opening
 * activity. The server replacement's per-device DeviceStore, read through Screens.device, shows
 * what the app sent to the push server.
 */
package com.belvotec.mrinfo.page.bookmark;

import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.count;
import static com.belvotec.mrinfo.Screens.device;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.tab;
import static com.belvotec.mrinfo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.model.search.FilterDistrictItem;
import com.belvotec.mrinfo.model.search.FilterEstateItem;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.notification.MRInfoGcmListenerService;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DeviceStore;

/**
 * My favourites, reached from the start through the drawer (or a push), with bookmarks a returning
 * user has stored, kept in step with the push server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookmarkedStocksListTheServersStocksAndForgetOnesItNoLongerHas() {
        // One of the three stored ids is not among the server's stocks, so it should be dropped
        // from both the list and the stored preference.
        store("bookmarked_stock", "[\"S01014\",\"S09999\",\"S01007\"]");
        MainActivity_ home = home();
        RecyclerView list = tab(favourites(home), 0).findViewById(R.id.bookmarkedRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 3, 10000));
        assertEquals(Arrays.asList("Harbour Crest Tower 2", "Harbour Crest Tower 1"), column(list, R.id.stockNameTextView));
        // The stored array keeps the two stocks the server returned in their original order,
        // without the missing id.
        assertEquals("[\"S01014\",\"S01007\"]", stored(home, "bookmarked_stock"));
        // Fetches the third row so it exists before the screenshot of the favourites page is
        // taken.
        row(list, 2);
        Screens.screenshot(home.getSupportFragmentManager().findFragmentById(R.id.container).getView(), "11-bookmarked-stocks");
    }

    @Test
    public void unreadBookmarkedStocksAreMarkedReadOneByOneAndAllAtOnceOnThePushServer() throws Exception {
        // Both bookmarked stocks start unread on the push server, so the row flag, the tab badge
        // and the read-all action all show.
        store("bookmarked_stock", "[\"S01014\",\"S01007\"]");
        MainActivity_ home = home();
        ViewPager pager = favourites(home);
        BookmarkedFragment page = (BookmarkedFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = tab(pager, 0).findViewById(R.id.bookmarkedRecyclerView);
        MenuItem readAll = page.menu.findItem(R.id.action_read_all);
        // Read-all is a menu item of BookmarkedFragment; it is awaited together with the rows
        // because it turns visible only after the unread state arrives.
        assertTrue(AppHost.waitFor(() -> count(list) == 3 && readAll.isVisible(), 10000));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.stockUnreadImageView).getVisibility());
        assertEquals(View.VISIBLE, badge(page, 0).getVisibility());

        // Clicking a row opens the stock page with the stock id, the bookmark flag and the device
        // udid as extras.
        row(list, 0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(StockDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("S01014", opened.getStringExtra("STOCK_ID"));
        assertTrue(opened.getBooleanExtra("IS_FROM_BOOKMARK", false));
        assertEquals(MrinfoApplication.getUdid(home), opened.getStringExtra("UDID"));
        // What the stock page hands back on leaving once it has shown the stock.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("stockId", "S01014"));
        // Screens.idle lets the returned result be handled before the rows are checked.
        Screens.idle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.stockUnreadImageView).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.stockUnreadImageView).getVisibility());
        // One unread stock remains, so read-all stays visible.
        assertTrue(readAll.isVisible());

        // Read-all asks for confirmation first; only the dialog's positive button sends the read
        // marks to the push server.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_read_all));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server's stockRead map must hold both stocks, after which the menu item, the badge
        // and the second row's flag all clear.
        assertTrue(AppHost.waitFor(() -> device().stockRead.keySet().containsAll(Arrays.asList("S01014", "S01007")), 10000));
        assertFalse(readAll.isVisible());
        assertEquals(View.INVISIBLE, badge(page, 0).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.stockUnreadImageView).getVisibility());
    }

    @Test
    public void browsedStocksAreListedInTheOrderTheyWereSeen() {
        // Browsed stocks are stored in the order seen and the list is expected to show them in
        // that same order.
        store("browsed_stock", "[\"S01028\",\"S01021\",\"S01049\"]");
        MainActivity_ home = home();
        RecyclerView list = tab(favourites(home), 3).findViewById(R.id.bookmarkedRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 4, 10000));
        assertEquals(Arrays.asList("Hill View Court Tower 1", "Harbour Crest Tower 1", "Morrison Gardens Tower 2"),
                column(list, R.id.stockNameTextView));
    }

    @Test
    public void anAgentBookmarkedFromItsRowIsListedAndCanBeRemoved() {
        // The stored agent id is replaced once an agent is bookmarked from its row; only the agent
        // from row 4 ends up stored and listed.
        store("bookmarked_agent", "[\"E-000999\"]");
        MainActivity_ home = home();
        Fragment agents = Screens.openDrawerItem(home, R.id.tvAgent);
        RecyclerView top = agents.getView().findViewById(R.id.rvTopAgent);
        assertTrue(AppHost.waitFor(() -> count(top) == 12, 10000));
        row(top, 4).findViewById(R.id.ivFav).performClick();

        View page = tab(favourites(home), 1);
        RecyclerView list = page.findViewById(R.id.bookmarkedRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        assertEquals(Arrays.asList("Tony Lam"), column(list, R.id.tvAgentEngName));
        assertEquals("[\"E-000104\"]", stored(home, "bookmarked_agent"));

        // removeView switches the list into its removing state so each row shows a remove icon.
        page.findViewById(R.id.removeView).performClick();
        Screens.idle();
        row(list, 0).findViewById(R.id.removeFromBookmarkImageView).performClick();
        Screens.idle();
        // After removal one row remains in the list and the stored array is empty.
        assertEquals(1, count(list));
        assertEquals("[]", stored(home, "bookmarked_agent"));
    }

    @Test
    public void savedSearchesShowTheirNewStocksAndOpenTheirResults() {
        // The saved search covers one estate; the server replacement reports two new stocks for
        // it.
        saveSearch("Harbour Crest for sale", "S", "E1011", "Harbour Crest");
        MainActivity_ home = home();
        RecyclerView list = tab(favourites(home), 2).findViewById(R.id.bookmarkedRecyclerView);
        // The wait also covers the new-stock count text, which fills in after the list itself
        // appears.
        assertTrue(AppHost.waitFor(() -> count(list) == 2 && "2".equals(text(row(list, 0), R.id.stockCountTextView)), 10000));
        assertEquals("Harbour Crest for sale", text(row(list, 0), R.id.criteriaNameTextView));
        // The time part of the row's date must be the 15:30 set by saveSearch.
        assertTrue(text(row(list, 0), R.id.criteriaDateTextView), text(row(list, 0), R.id.criteriaDateTextView).endsWith(" 15:30"));

        row(list, 0).performClick();
        // Opening a saved search shows its name as the title and its unread stocks in
        // BookmarkedSearchResultUnreadFragment.
        BookmarkedSearchResultActivity_ results = (BookmarkedSearchResultActivity_) Screens.follow(home);
        assertEquals("Harbour Crest for sale", results.getSupportActionBar().getTitle().toString());
        Fragment shown = results.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof BookmarkedSearchResultUnreadFragment);
        RecyclerView stocks = shown.getView().findViewById(R.id.rvBookmarkSearchResult);
        assertTrue(AppHost.waitFor(() -> count(stocks) == 2, 10000));
        assertEquals(Arrays.asList("Harbour Crest Tower 1", "Harbour Crest Tower 2"), column(stocks, R.id.stockNameTextView));
        assertEquals(View.VISIBLE, row(stocks, 0).findViewById(R.id.stockUnreadImageView).getVisibility());
    }

    @Test
    public void aSavedSearchsNewStocksAreMarkedReadOneByOneAndAllAtOnce() throws Exception {
        SearchCriteria saved = saveSearch("Harbour Crest for sale", "S", "E1011", "Harbour Crest");
        MainActivity_ home = home();
        RecyclerView list = tab(favourites(home), 2).findViewById(R.id.bookmarkedRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 2 && "2".equals(text(row(list, 0), R.id.stockCountTextView)), 10000));
        row(list, 0).performClick();
        BookmarkedSearchResultActivity_ results = (BookmarkedSearchResultActivity_) Screens.follow(home);
        RecyclerView stocks = results.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rvBookmarkSearchResult);
        assertTrue(AppHost.waitFor(() -> count(stocks) == 2, 10000));

        row(stocks, 0).performClick();
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(StockDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("S01007", opened.getStringExtra("STOCK_ID"));
        // A stock opened from a saved search carries that search's id as CRITERIA_ID, which ties
        // the read mark to the search.
        assertEquals(saved.getId(), opened.getStringExtra("CRITERIA_ID"));
        assertEquals(MrinfoApplication.getUdid(home), opened.getStringExtra("UDID"));
        // What the stock page hands back on leaving once it has shown the stock.
        shadowOf(results).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("stockId", "S01007"));
        Screens.idle();
        assertEquals(View.GONE, row(stocks, 0).findViewById(R.id.stockUnreadImageView).getVisibility());
        assertEquals(View.VISIBLE, row(stocks, 1).findViewById(R.id.stockUnreadImageView).getVisibility());
        // The results screen sets RESULT_OK itself after a stock is read, and canReadAll stays
        // true while one stock is still unread.
        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
        assertTrue(results.canReadAll());

        assertTrue(shadowOf(results).clickMenuItem(R.id.action_read_all));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceStore.Device device = device();
        // Read-all on the results screen marks the whole saved search read on the server, recorded
        // under the search's id in criteriaRead.
        assertTrue(AppHost.waitFor(() -> device.criteriaRead.containsKey(saved.getId()), 10000));
        assertFalse(results.canReadAll());
    }

    @Test
    public void aPushAboutNewStocksOpensTheSavedSearches() {
        // The push payload has type "new", the kind that leads to the saved searches.
        saveSearch("Harbour Crest for sale", "S", "E1011", "Harbour Crest");
        MainActivity_ home = home();
        Bundle push = new Bundle();
        push.putString("type", "new");
        push.putString("title", "New stocks match your saved search");
        push.putString("id", "88");
        // The message is handed straight to a service set up by Robolectric, as the push library
        // would deliver it.
        Robolectric.setupService(MRInfoGcmListenerService.class).onMessageReceived("sender", push);
        // The test expects the notification to be posted under id 2.
        Notification shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertNotNull(shown);
        Intent[] tapped = shadowOf(shown.contentIntent).getSavedIntents();
        // The content intent may carry a stack of intents; the last is the screen that opens,
        // expected to be BookmarkedActivity.
        Intent open = tapped[tapped.length - 1];
        assertEquals(BookmarkedActivity_.class.getName(), open.getComponent().getClassName());

        BookmarkedActivity_ favourites = Robolectric.buildActivity(BookmarkedActivity_.class, open).setup().get();
        Screens.idle();
        Fragment page = favourites.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = page.getView().findViewById(R.id.bookmarkedViewpager);
        // Opened from the push, the favourites pager starts on tab 2, the saved searches.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = tab(pager, 2).findViewById(R.id.bookmarkedRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        assertEquals("Harbour Crest for sale", text(row(list, 0), R.id.criteriaNameTextView));
    }

    @Test
    public void theStartSendsTheLocalBookmarksToThePushServer() throws Exception {
        store("bookmarked_stock", "[\"S01014\",\"S01007\"]");
        SearchCriteria saved = saveSearch("Harbour Crest for sale", "S", "E1011", "Harbour Crest");
        MainActivity_ home = home();
        DeviceStore.Device device = device();
        // On start the app sends the locally stored bookmarks and saved searches to the push
        // server; the device store is polled until both have arrived.
        assertTrue(AppHost.waitFor(() -> device.stocks.size() == 2 && device.criteria.size() == 1, 10000));
        // The server's list must keep the local order.
        assertEquals(Arrays.asList("S01014", "S01007"), device.stocks);
        assertEquals(saved.getId(), device.criteria.get(0).get("id").getAsString());
    }

    /**
     * The badge is the new-item image inside the custom view of the given tab.
     */
    private static View badge(BookmarkedFragment page, int tab) {
        return page.bookmarkedTabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tabNewImageView);
    }

    /** What the stock search screen stores when the user saves a search of one estate. */
    private static SearchCriteria saveSearch(String name, String txType, String estateId, String estateName) {
        // Builds a criterion as the stock search screen would and saves it with onSave, so it is
        // in place before the app starts.
        Context app = RuntimeEnvironment.getApplication();
        SearchCriteria criteria = new SearchCriteria();
        criteria.setName(name);
        // Saved this afternoon, so the list shows a time past noon.
        Calendar afternoon = Calendar.getInstance();
        // Only hour and minute are set, so the date is today at 15:30 in the default time zone.
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        criteria.setDate(afternoon.getTimeInMillis());
        // The id is assigned from the application context before saving; the tests later compare
        // opened intents and server records against it.
        criteria.setId(app);
        criteria.setTx_type(txType);
        // The estate list is wrapped in a mutable ArrayList, and districts are set to an empty
        // list rather than left unset.
        List<FilterEstateItem> estates = new ArrayList<>(Collections.singletonList(new FilterEstateItem(estateId, estateName, "", "")));
        criteria.setDistrict(new ArrayList<FilterDistrictItem>());
        criteria.setEstate(estates);
        criteria.setDistrictIds("");
        criteria.setEstateIds(estateId);
        criteria.setFeature("");
        criteria.onSave(app);
        return criteria;
    }

    /**
     * Uses commit rather than apply so the value is written before home() starts the app.
     */
    private static void store(String key, String json) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, json).commit();
    }

    /**
     * Reads the raw stored JSON string, or "" when the key is absent.
     */
    private static String stored(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Opens favourites from the drawer, checks it is BookmarkedFragment and returns its pager for
     * the tab helpers.
     */
    private static ViewPager favourites(MainActivity_ home) {
        Fragment page = Screens.openDrawerItem(home, R.id.llMyFavourite);
        assertTrue(page instanceof BookmarkedFragment);
        return page.getView().findViewById(R.id.bookmarkedViewpager);
    }

}
