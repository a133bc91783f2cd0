/*
 * Robolectric tests that drive the stock search, result list and stock detail screens end to end
 * against a stub server, asserting on what the screens show and send. Each test starts from the
 * home screen or from a sole-agent detail, clicks real views, takes over each activity a click
 * starts through Screens.follow, and waits for loaded lists or background work before it checks
 * adapter counts, row texts, started intents, default preferences and the stub's DeviceStore. The
 * class keeps no fields, so each test builds its own screens. Private helpers at the end lay out a
 * view at a fixed size, advance the main looper, open the save-search dialog, and hand a filter
 * screen's result back to the activity that started it.
 */
package com.belvotec.mrinfo.page.stock;

import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.device;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.loaded;
import static com.belvotec.mrinfo.Screens.openSoleAgentDetail;
import static com.belvotec.mrinfo.Screens.resultOf;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.text;
import static com.belvotec.mrinfo.Screens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.page.EnquiryActivity_;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.belvotec.mrinfo.page.MapActivity;
import com.belvotec.mrinfo.page.VRActivity;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.agent.AgentDetailActivity_;
import com.belvotec.mrinfo.page.main.MainActivity_;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DeviceStore;
import stubserver.StubServer;

/**
 * Stock search, its result list and the stock detail, each reached from the start through the
 * drawer, the home page and list rows, with the server replacement's data.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    /**
     * Picks the second type in the chooser dialog and checks that the search then returns only
     * rentals, with the rent tab selected on the result page.
     */
    @Test
    public void advancedSearchFromTheDrawerListsStocksOfTheChosenType() {
        MainActivity_ home = home();
        Fragment form = Screens.openDrawerItem(home, R.id.llAdvancedSearch);
        form.getView().findViewById(R.id.typeFilterBtnLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Idles before the label is read, so work the dialog choice posted to the main looper has
        // already run.
        Screens.idle();
        assertEquals("Rent", text(form.getView(), R.id.vxTypeTextView));

        form.getView().findViewById(R.id.confirmBtn).performClick();
        // follow is given the launching activity, and the activity it returns is the one the
        // confirm click started. loaded is called on that screen's result fragment before its list
        // is read.
        Fragment result = resultOf(Screens.follow(home));
        RecyclerView list = loaded(result);
        assertEquals("the server's rentals", 10, list.getAdapter().getItemCount());
        // Every one of the ten rows must show a rent, which marks the list as rentals rather than
        // sales.
        for (int i = 0; i < 10; i++) assertFalse(text(row(list, i), R.id.stockRentTextView).isEmpty());
        assertTrue(result.getView().findViewById(R.id.btnRent).isSelected());
    }

    /**
     * Drives the search screen opened from the home page: picks a room filter on a separate filter
     * screen, searches with it, then resets the form and searches again.
     */
    @Test
    public void searchScreenFromHomeTakesBackAFilterAndCanBeReset() {
        MainActivity_ home = home();
        home.findViewById(R.id.searchImageView).performClick();
        FragmentActivity screen = (FragmentActivity) Screens.follow(home);
        View form = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        // Row index 2 of the room list is the one the form reports as "3 Rooms" on the next line.
        pickFilterRow(screen, form.findViewById(R.id.roomFilterBtnLayout), R.id.roomListView, 2);
        assertEquals("3 Rooms", text(form, R.id.roomTextView));
        form.findViewById(R.id.confirmBtn).performClick();
        RecyclerView list = loaded(resultOf(Screens.follow(screen)));
        assertEquals("the server's three-room sales", 4, list.getAdapter().getItemCount());
        // Comparing as sets checks that every row shows "3 Rooms", whatever the number or order of
        // the rows.
        assertEquals(new HashSet<>(Arrays.asList("3 Rooms")), new HashSet<>(column(list, R.id.tvRoom)));

        // Reset puts the placeholder "Rooms" back. Searching again must then give 18 rows, the
        // same unfiltered sale count that the other tests get from an empty form.
        form.findViewById(R.id.resetBtn).performClick();
        assertEquals("Rooms", text(form, R.id.roomTextView));
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals("every sale once the filters are cleared", 18, loaded(resultOf(Screens.follow(screen))).getAdapter().getItemCount());
    }

    /**
     * Opens one drawer feature list, then another, and checks that the second replaces the first's
     * contents in the same fragment.
     */
    @Test
    public void drawerFeatureListsShowTheirStocksAndSwitchInPlace() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.tvHotHouseRent);
        RecyclerView list = loaded(page);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Featured Rental", text(page.getView(), R.id.featureLabel));

        // Opening the second feature returns the very same fragment instance, so its list reloads
        // in place. The test waits for the count to reach 4 instead of reading the list at once.
        assertTrue(page == Screens.openDrawerItem(home, R.id.tvSoleAgentStock));
        // The lambda is polled with 10000 as the limit. The old list also had rows, so only the
        // new count shows that the reload has happened.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4, 10000));
        Screens.idle();
        List<String> names = column(list, R.id.stockNameTextView);
        // The expected list fixes both the server's order and that no sale appears twice.
        assertEquals("each sole-agency sale once", Arrays.asList("Harbour Crest Tower 1", "Quarry Terrace Tower 1", "Harbour Lights Tower 2", "Castle Peak Villa Tower 1"), names);
        assertEquals("Sole Agent", text(page.getView(), R.id.featureLabel));
    }

    /**
     * Sorts the featured rentals by rent, highest first, and checks the order as numbers, not as
     * strings.
     */
    @Test
    public void sortingByRentDescendingReordersTheList() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.tvHotHouseRent);
        RecyclerView list = loaded(page);
        page.getView().findViewById(R.id.btnSorting).performClick();
        ViewGroup keys = page.getView().findViewById(R.id.sortingListLayout);
        // The second key row in the sorting panel is the rent key, which is why the rent column is
        // checked afterwards.
        keys.getChildAt(1).findViewById(R.id.sortDescendingBtn).performClick();
        // The wait also requires the first row to show "36,700", the highest rent. The count alone
        // cannot show that sorting is done, because it was already 10 before the sort.
        assertTrue(AppHost.waitFor(() -> !keys.isShown() && list.getAdapter().getItemCount() == 10
                && "36,700".equals(text(row(list, 0), R.id.stockRentTextView)), 10000));

        List<Integer> rents = new ArrayList<>();
        // Rents are displayed with thousands separators, so "36,700" becomes 36700 here. Compared
        // as strings, "9,800" would wrongly come before "36,700", because '9' sorts after '3'.
        for (String rent : column(list, R.id.stockRentTextView)) rents.add(Integer.parseInt(rent.replace(",", "")));
        List<Integer> sorted = new ArrayList<>(rents);
        // b - a sorts in descending order. Rents of this size cannot overflow an int subtraction.
        sorted.sort((a, b) -> b - a);
        assertEquals(sorted, rents);
        // The sort button stays selected while a sort is in effect.
        assertTrue(page.getView().findViewById(R.id.btnSorting).isSelected());
    }

    @Test
    public void rentButtonSwitchesTheResultsToRentals() {
        MainActivity_ home = home();
        Fragment form = Screens.openDrawerItem(home, R.id.llAdvancedSearch);
        form.getView().findViewById(R.id.confirmBtn).performClick();
        Fragment result = resultOf(Screens.follow(home));
        RecyclerView list = loaded(result);
        assertEquals(18, list.getAdapter().getItemCount());

        result.getView().findViewById(R.id.btnRent).performClick();
        // The rent button runs the search again. The ten-row wait, followed by the non-empty rent
        // labels, shows that the sale list was replaced.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));
        for (int i = 0; i < 10; i++) assertFalse(text(row(list, i), R.id.stockRentTextView).isEmpty());
    }

    /**
     * Scrolls past the last of the 18 rows and checks that a second page is requested and that its
     * empty answer ends paging without changing the list.
     */
    @Test
    public void scrollingToTheEndAsksForTheNextPage() throws IOException {
        MainActivity_ home = home();
        Fragment form = Screens.openDrawerItem(home, R.id.llAdvancedSearch);
        form.getView().findViewById(R.id.confirmBtn).performClick();
        StockSearchResultFragment result = (StockSearchResultFragment) resultOf(Screens.follow(home));
        RecyclerView list = loaded(result);
        assertEquals(18, list.getAdapter().getItemCount());
        // The count of requests is taken before scrolling, so the search below only looks at
        // requests that the scroll caused.
        StubServer server = AppHost.startServer();
        int asked = server.requests().size();

        // Without a measure and layout pass the RecyclerView has no size and no child rows, and
        // scrollBy would not move it.
        layOut(list);
        // 100000 px is far beyond 18 rows at an 800 px height, so the list is forced to its end.
        list.scrollBy(0, 100000);
        assertTrue(AppHost.waitFor(() -> server.requests().subList(asked, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /api/stock/search?") && r.contains("page=2&")), 10000));
        // endReached is read straight from the fragment, which this test can reach because it sits
        // in the same package.
        assertTrue("the empty second page is applied", AppHost.waitFor(() -> result.endReached, 10000));
        // 18 again means the empty page neither clears the first page nor appends a copy of it.
        assertEquals("the server has no second page: the first stays, once", 18, list.getAdapter().getItemCount());
    }

    /**
     * Types a query, picks the first suggestion, and checks that the list is narrowed to that
     * estate and the region filter shows its name.
     */
    @Test
    public void pickedSuggestionNarrowsTheListToThatEstate() {
        MainActivity_ home = home();
        Fragment form = Screens.openDrawerItem(home, R.id.llAdvancedSearch);
        form.getView().findViewById(R.id.confirmBtn).performClick();
        Activity screen = Screens.follow(home);
        Fragment result = resultOf(screen);
        RecyclerView list = loaded(result);

        ((SearchView) screen.findViewById(R.id.action_search_expanded)).setQuery("Harbour", false);
        RecyclerView suggestions = result.getView().findViewById(R.id.suggestionRecyclerView);
        assertTrue(AppHost.waitFor(() -> suggestions.isShown() && suggestions.getAdapter().getItemCount() == 2, 10000));
        View harbourCrest = row(suggestions, 0);
        assertEquals("Harbour Crest", text(harbourCrest, R.id.suggestionTextView));

        harbourCrest.performClick();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        // Checking for the estate name plus a space accepts "Harbour Crest Tower 1" but rejects
        // the other estate whose name also starts with "Harbour".
        for (String name : column(list, R.id.stockNameTextView)) assertTrue(name, name.startsWith("Harbour Crest "));
        assertEquals("Harbour Crest", text(result.getView(), R.id.regionFilterBtnTextView));
        assertFalse(suggestions.isShown());
    }

    /**
     * Saves the featured-rental criteria from the dialog and checks both the local preference and
     * the copy that reaches the stub's device record.
     */
    @Test
    public void savedSearchIsKeptAndSentToThePushServer() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.tvHotHouseRent);
        loaded(page);
        Dialog dialog = openSaveDialog(home);
        // The dialog proposes a numbered default name, and the first save is number 1.
        assertEquals("My search 1", text(dialog.getWindow().getDecorView(), R.id.nameEditText));
        dialog.findViewById(R.id.confirmBtn).performClick();

        String saved = PreferenceManager.getDefaultSharedPreferences(home).getString("bookmarked_criteria", "");
        // The preference holds the criteria as JSON text. Checking substrings rather than parsing
        // lets the fields come in any order. tx_type "L" is the same rental code that the detail
        // test finds in its TX_TYPE extra.
        assertTrue(saved, saved.contains("\"name\":\"My search 1\"") && saved.contains("\"feature\":\"hot_rent_stock\"") && saved.contains("\"tx_type\":\"L\""));
        DeviceStore.Device device = device();
        // The criteria reach the stub's device record in the background, so the test polls until
        // exactly one entry is there.
        assertTrue(AppHost.waitFor(() -> device.criteria.size() == 1, 10000));
        assertEquals("My search 1", device.criteria.get(0).get("name").getAsString());
    }

    /**
     * Fills the limit of five saved searches and checks that a sixth save shows a refusal and
     * leaves the preference without it.
     */
    @Test
    public void aSixthSavedSearchIsRefused() {
        MainActivity_ home = home();
        loaded(Screens.openDrawerItem(home, R.id.tvHotHouseRent));
        // Each save reopens the dialog, so the default names run from "My search 1" to "My search
        // 5". The sixth would be "My search 6", which is what the last line looks for.
        for (int i = 0; i < 5; i++) openSaveDialog(home).findViewById(R.id.confirmBtn).performClick();
        DeviceStore.Device device = device();
        // Waiting for all five saves to reach the stub before the sixth attempt means the limit is
        // tested with every earlier save in place.
        assertTrue(AppHost.waitFor(() -> device.criteria.size() == 5, 10000));

        openSaveDialog(home).findViewById(R.id.confirmBtn).performClick();
        // The refusal is the newest dialog, an AlertDialog whose message view is
        // android.R.id.message.
        AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can save up to 5 items. Please remove one first.",
                ((TextView) full.findViewById(android.R.id.message)).getText().toString());
        String saved = PreferenceManager.getDefaultSharedPreferences(home).getString("bookmarked_criteria", "");
        assertFalse(saved.contains("My search 6"));
    }

    @Test
    public void stockDetailShowsTheListingFromTheServer() {
        // Index 0 opens the first sole-agent row, "Harbour Crest Tower 1", listing S01007. The
        // other detail tests read the same listing.
        Activity detail = openSoleAgentDetail(0);
        View page = detail.getWindow().getDecorView();
        assertEquals("Harbour Crest Tower 1", text(page, R.id.tvStockName));
        // The price "$7.49M" is the same amount that the mortgage link on this listing carries as
        // 7490000.
        assertEquals("$7.49M", text(page, R.id.tvPrice));
        assertEquals("Western, Hong Kong Island", text(page, R.id.tvRegionDistrict));
        assertEquals("552 ft²", text(page, R.id.tvActualArea));
        assertEquals("Gross", text(page, R.id.tvLblCArea));
        assertEquals("687 ft²", text(page, R.id.tvConstructArea));
        assertEquals("Listing no. : S01007", text(page, R.id.tvSerialNo));
        RecyclerView agents = detail.findViewById(R.id.rvContactAgent);
        assertEquals(Arrays.asList("Maggie Wong", "Jason Lee"), column(agents, R.id.tvAgentName));
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.rvMultipleTypeStock)).getAdapter().getItemCount());
        // The image wait is given the chart request line it expects, with the language and the
        // estate item in its query.
        assertTrue("the estate's price chart came from the server", Screens.waitForImage(detail.findViewById(R.id.ivChart),
                "GET /api/chartcompare/price/absolute?lang=en&item=E1011&", 10000));
    }

    /**
     * Stars the listing on its detail page and unstars it again, checking the icon, the local
     * bookmark preference, the stub's device record and the activity result. Native graphics mode
     * renders the real drawables that the screenshot captures.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookmarkToggleKeepsTheStockLocallyAndOnThePushServer() {
        Activity detail = openSoleAgentDetail(0);
        View star = detail.findViewById(R.id.ivFavourite);
        star.performClick();
        assertTrue(star.isSelected());
        // getCurrent gives the drawable for the star's present state, and its source resource
        // shows the "on" image is in use.
        assertEquals(R.drawable.btn_like_mobile_on, shadowOf(((ImageView) star).getDrawable().getCurrent()).getCreatedFromResId());
        Screens.screenshot(detail, "11-stock-detail-bookmarked");
        // Bookmarks are kept as a JSON array of serial numbers.
        assertEquals("[\"S01007\"]", PreferenceManager.getDefaultSharedPreferences(detail).getString("bookmarked_stock", ""));
        DeviceStore.Device device = device();
        assertTrue(waitWithClock(() -> device.stocks.contains("S01007"), 10000));

        star.performClick();
        assertFalse(star.isSelected());
        assertEquals(R.drawable.btn_like_mobile_off, shadowOf(((ImageView) star).getDrawable().getCurrent()).getCreatedFromResId());
        assertTrue(waitWithClock(() -> device.stocks.isEmpty(), 10000));
        // The result stays RESULT_OK even after the star is cleared again, so the calling screen
        // is still told that something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /**
     * Stars a listing in its detail page, goes back, and checks that the list row's star is now
     * on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookmarkMadeInTheDetailShowsInTheListOnReturn() {
        MainActivity_ home = home();
        RecyclerView list = loaded(Screens.openDrawerItem(home, R.id.tvSoleAgentStock));
        layOut(list);
        // The first row's star must be off before the detail is opened, or the final check would
        // prove nothing.
        View star = list.getChildAt(0).findViewById(R.id.addToFavImageView);
        assertFalse(star.isSelected());
        ShadowChoreographer.setPaused(true);
        list.getChildAt(0).performClick();
        // The start request is peeked, not taken, so follow can still pick up the detail activity,
        // and the saved intent is needed later to deliver the result.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity detail = Screens.follow(home);
        TextView name = detail.findViewById(R.id.tvStockName);
        // The detail is ready once its name label has text. Up to 15000 is allowed for this load.
        assertTrue(waitWithClock(() -> name.getText().length() > 0, 15000));
        detail.findViewById(R.id.ivFavourite).performClick();

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the detail's
        // result code and intent are handed to home by hand. This is what prompts the list to mark
        // the row.
        shadowOf(home).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // A second layout pass rebinds the rows, so the star reflects the changed data.
        layOut(list);
        assertTrue(list.getChildAt(0).findViewById(R.id.addToFavImageView).isSelected());
        // The star view is read again because the row's views may have been rebound after the
        // result came back.
        star = list.getChildAt(0).findViewById(R.id.addToFavImageView);
        assertEquals(R.drawable.btn_like_mobile_on, shadowOf(((ImageView) star).getDrawable().getCurrent()).getCreatedFromResId());
        Screens.screenshot(list, "11-stock-list-bookmarked");
    }

    /**
     * Opens the price filter panel on the results page and checks that the first back press only
     * closes it and the second leaves the screen.
     */
    @Test
    public void backClosesAnOpenFilterPanelBeforeLeavingTheResults() {
        MainActivity_ home = home();
        Fragment form = Screens.openDrawerItem(home, R.id.llAdvancedSearch);
        form.getView().findViewById(R.id.confirmBtn).performClick();
        Activity screen = Screens.follow(home);
        // getRootView of the list gives the whole window, so the filter bar's views can be found
        // through it.
        View bar = loaded(resultOf(screen)).getRootView();
        bar.findViewById(R.id.btnPrice).performClick();
        assertTrue(bar.findViewById(R.id.priceFilterLayout).isShown());

        screen.onBackPressed();
        assertFalse(bar.findViewById(R.id.priceFilterLayout).isShown());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Checks the intents that the detail's share, map, mortgage assessment and monthly payment
     * controls start for the shown listing.
     */
    @Test
    public void detailSharesMapsAndOpensTheMortgagePagesForTheStock() {
        Activity detail = openSoleAgentDetail(0);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("S01007") && text.contains("Harbour Crest Tower 1"));

        detail.findViewById(R.id.ivMap).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates are compared within 1e-6, which absorbs floating-point rounding of the
        // extras.
        assertEquals(22.2869, map.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(114.1407, map.getDoubleExtra("longitude", 0), 1e-6);

        detail.findViewById(R.id.llBtnMortgageAssessment).performClick();
        Intent assessment = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, assessment.getAction());
        assertTrue(assessment.getDataString(), assessment.getDataString().contains("7490000"));

        detail.findViewById(R.id.llMonthlyPayment).performClick();
        Intent calculator = shadowOf(detail).getNextStartedActivity();
        // With no calculator app installed under Robolectric, the monthly payment link opens its
        // store page instead.
        assertTrue("no calculator installed: its store page", calculator.getDataString().startsWith("market://details"));
    }

    /**
     * Switches the detail's tabs to nearby rentals and then to estate prices, and follows "see
     * more" from each.
     */
    @Test
    public void detailTabsListNearbyStocksAndOpenTheFullSearch() {
        Activity detail = openSoleAgentDetail(0);
        RecyclerView tabList = detail.findViewById(R.id.rvMultipleTypeStock);
        detail.findViewById(R.id.rbNearestRent).performClick();
        assertTrue(waitWithClock(() -> tabList.getAdapter().getItemCount() == 2, 10000));
        assertEquals(Arrays.asList("Harbour Crest Tower 1", "Hill View Court Tower 2"), column(tabList, R.id.stockNameTextView));

        detail.findViewById(R.id.btnMultipleSeeMore).performClick();
        Activity search = Screens.follow(detail);
        // TX_TYPE "L" makes the full search a rental search.
        assertEquals("L", search.getIntent().getStringExtra("TX_TYPE"));
        RecyclerView list = loaded(resultOf(search));
        assertEquals("the district's rentals", 2, list.getAdapter().getItemCount());
        assertEquals("Western", text(resultOf(search).getView(), R.id.regionFilterBtnTextView));

        // The old adapter is kept so the wait can notice the switch. Both tabs hold two rows, so a
        // count check alone would pass before the estate tab had loaded.
        RecyclerView.Adapter<?> rentals = tabList.getAdapter();
        detail.findViewById(R.id.rbEstatePrice).performClick();
        assertTrue(waitWithClock(() -> tabList.getAdapter() != rentals && tabList.getAdapter().getItemCount() == 2, 10000));
        assertEquals(Arrays.asList("Harbour Crest", "Hill View Court"), column(tabList, R.id.tvEstateName));
        detail.findViewById(R.id.btnMultipleSeeMore).performClick();
        Intent estates = shadowOf(detail).getNextStartedActivity();
        // The estate list is started with its district as a string extra.
        assertEquals("101", estates.getStringExtra("arg_district"));
    }

    /**
     * Checks the detail's row of other sales in the same estate and that "see more" opens a search
     * narrowed to that estate.
     */
    @Test
    public void sameEstateRowOpensTheEstatesOtherSales() {
        Activity detail = openSoleAgentDetail(0);
        RecyclerView same = detail.findViewById(R.id.rvSameEstateStock);
        assertTrue(waitWithClock(() -> same.getAdapter().getItemCount() == 1, 10000));
        assertEquals("Harbour Crest Tower 2", text(row(same, 0), R.id.stockNameTextView));
        assertEquals("Other sales in this estate", text(detail.getWindow().getDecorView(), R.id.sameEstateStockHdrTextView));

        detail.findViewById(R.id.btnSameEstateStockSeeMore).performClick();
        Activity search = Screens.follow(detail);
        RecyclerView list = loaded(resultOf(search));
        // The full search lists the listing itself as well as the other sale in its estate.
        assertEquals(Arrays.asList("Harbour Crest Tower 1", "Harbour Crest Tower 2"), column(list, R.id.stockNameTextView));
        assertEquals("Harbour Crest", text(resultOf(search).getView(), R.id.regionFilterBtnTextView));
    }

    /**
     * Opens the photo slider, the virtual tour and the floor plan from the detail's media icons
     * and checks each started intent.
     */
    @Test
    public void mediaIconsOpenThePhotosTheVirtualTourAndTheFloorPlan() {
        Activity detail = openSoleAgentDetail(0);
        detail.findViewById(R.id.imgMenuPhoto).performClick();
        // Advancing the looper 500 ms lets the slider build its pages before they are searched.
        frames(500);
        ViewGroup pager = detail.findViewById(R.id.daimajia_slider_viewpager);
        View photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The last pager child with a click listener is taken as the photo. Pages without a
            // listener are skipped.
            if (pager.getChildAt(i).hasOnClickListeners()) photo = pager.getChildAt(i);
        }
        assertNotNull(photo);
        photo.performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenImageActivity_.class.getName(), photos.getComponent().getClassName());
        // The viewer gets all three photo URLs, with the stock image first.
        assertEquals(3, photos.getStringArrayListExtra("image_url_list").size());
        assertTrue(photos.getStringArrayListExtra("image_url_list").get(0).endsWith("/img/stock.png"));

        detail.findViewById(R.id.imgMenuMatterport).performClick();
        Intent tour = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), tour.getComponent().getClassName());
        assertEquals("https://my.matterport.com/show/?m=S01007", tour.getStringExtra("URL"));

        detail.findViewById(R.id.imgMenuFloorplan).performClick();
        Intent plan = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenImageActivity_.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getStringExtra("image_url"), plan.getStringExtra("image_url").contains("/img/floor_plan.png"));
    }

    @Test
    public void videoSlideAnd360EntriesCarryTheStocksMedia() {
        // Index 2 opens "Harbour Lights Tower 2", listing S01112, whose media include a video and
        // 360 content.
        Activity detail = openSoleAgentDetail(2);
        assertEquals("Harbour Lights Tower 2", text(detail.getWindow().getDecorView(), R.id.tvStockName));
        ViewGroup pager = detail.findViewById(R.id.daimajia_slider_viewpager);
        JCVideoPlayer video = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The slider holds the video as a JCVideoPlayer child of its pager, and its url field
            // is checked below.
            if (pager.getChildAt(i) instanceof JCVideoPlayer) video = (JCVideoPlayer) pager.getChildAt(i);
        }
        assertNotNull("the first slide is the stock's video", video);
        assertTrue(video.url, video.url.endsWith("/media/S01112.mp4"));

        detail.findViewById(R.id.imgMenuVideo360).performClick();
        Intent vr = shadowOf(detail).getNextStartedActivity();
        assertEquals(VRActivity.class.getName(), vr.getComponent().getClassName());
        assertTrue(vr.getStringExtra("wan_doc_path").endsWith("/media/S01112_360.mp4"));
        assertEquals("S01112", vr.getStringExtra("serial_no"));

        detail.findViewById(R.id.imgMenuKRPano).performClick();
        Intent panorama = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), panorama.getComponent().getClassName());
        assertTrue(panorama.getStringExtra("URL").endsWith("/share/vr/S01112"));
    }

    /**
     * Checks the agent card at the foot of the detail page: a tap opens that agent's page, and its
     * mail icon opens an enquiry about the listing.
     */
    @Test
    public void agentCardOpensTheAgentAndTheEnquiry() {
        Activity detail = openSoleAgentDetail(0);
        View card = detail.findViewById(R.id.footerAgentLayout);
        // The card shows the agent's name followed by the licence number in brackets, and the same
        // number is expected in LICENCE_NO.
        assertEquals("Maggie Wong (E-000101)", text(card, R.id.tvAgentEngName));
        card.performClick();
        Intent agent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AgentDetailActivity_.class.getName(), agent.getComponent().getClassName());
        assertEquals("E-000101", agent.getStringExtra("LICENCE_NO"));

        card.findViewById(R.id.ivSendEmail).performClick();
        Intent enquiry = shadowOf(detail).getNextStartedActivity();
        assertEquals(EnquiryActivity_.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("maggie.wong@corp-site.example", enquiry.getStringExtra("AGENT_EMAIL"));
        assertEquals("S01007", enquiry.getStringExtra("STOCK_ID"));
    }

    /**
     * Measures the view at exactly 480 by 800 and lays it out at the origin, so a RecyclerView
     * creates and positions its row views. Tests call it again after data changes so the rows are
     * rebound.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running the tasks that fall due
     * in that time.
     */
    private static void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks the save-condition control and idles so the dialog can be shown, then returns the
     * newest dialog. After the limit is reached, that dialog is the refusal alert rather than the
     * save form.
     */
    private static Dialog openSaveDialog(Activity screen) {
        screen.findViewById(R.id.action_save_condition).performClick();
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a filter button of the search form, a row of the filter screen, and hands its answer back. */
    private static void pickFilterRow(Activity host, View button, int listId, int position) {
        button.performClick();
        // The start request is peeked so follow can still take the filter activity, and the intent
        // is kept for receiveResult below.
        Intent started = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity filter = Screens.follow(host);
        ListView rows = filter.findViewById(listId);
        // The row view is built with getView because the filter list has not been laid out and so
        // has no child rows. Its position also serves as the row id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        Screens.idle();
        // Picking a row must close the filter screen, whose result is then read.
        assertTrue(filter.isFinishing());
        // The filter's result is handed back by hand, as Robolectric does not deliver it. The idle
        // that follows lets the form update its label.
        shadowOf(host).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Screens.idle();
    }

}
