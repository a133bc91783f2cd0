/*
 * Drives the advanced-search form, its filter screens and the filter bar above result lists,
 * checking both the text each control shows afterwards and the rows the next search loads. Each
 * test starts from its own home() call and reaches the form or a result page through the drawer. A
 * filter screen opened from the form is a separate activity. The test taps its rows, presses
 * search, and hands the result back through handBack before it reads the form. The expandable-list
 * helpers build group and row views straight from the adapter, so they do not depend on what is
 * expanded or scrolled into view.
 */
package com.belvotec.mrinfo.page.filter;

import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.loaded;
import static com.belvotec.mrinfo.Screens.openSoleAgentDetail;
import static com.belvotec.mrinfo.Screens.resultOf;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.page.main.MainActivity_;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The advanced search's filter screens and the filter bar of the result list, reached from the
 * drawer, with the districts and estates the app keeps from the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {

    /**
     * Rows in the district list hold two names each, so the right box of the first row picks the
     * district next to Western. The form and the later result list show that this is Wan Chai.
     */
    @Test
    public void districtFilterSendsThePickBackAndKeepsItInHistory() {
        MainActivity_ home = home();
        View form = Screens.openDrawerItem(home, R.id.llAdvancedSearch).getView();
        Activity screen = openFilter(home, form, R.id.distFilterBtnLayout);
        ExpandableListView districts = screen.findViewById(R.id.districtFilterListView);
        assertEquals(Arrays.asList("Hong Kong Island", "Kowloon", "New Territories"), groups(districts));
        View row = child(districts, 0, 0);
        assertEquals("Western", ((CheckBox) row.findViewById(R.id.leftItemCheckBox)).getText().toString());
        tick(row, R.id.rightItemCheckBox);
        screen.findViewById(R.id.searchButton).performClick();
        // Pressing search finishes the filter screen. The form shows the pick only after handBack
        // has passed that result to the host.
        handBack(home, screen);
        assertEquals("Wan Chai", text(form, R.id.districtTextView));

        form.findViewById(R.id.confirmBtn).performClick();
        // Confirming the form opens the result screen. Its list is read once it has loaded, and it
        // holds only Wan Chai estates.
        RecyclerView list = loaded(resultOf(Screens.follow(home)));
        assertEquals("Wan Chai's sales", Arrays.asList("Morrison Gardens Tower 2", "Morrison Gardens Tower 1"), column(list, R.id.stockNameTextView));

        // Opening the same filter a second time shows a history list, whose first entry is the
        // district chosen before.
        Activity again = openFilter(home, form, R.id.distFilterBtnLayout);
        ExpandableListView history = again.findViewById(R.id.distEstHistoryListView);
        assertEquals("Wan Chai", ((CheckBox) child(history, 0, 0).findViewById(R.id.leftItemCheckBox)).getText().toString());
    }

    /**
     * Once a district is chosen, the estate screen gets an extra leading group for it. Choosing
     * one of its estates clears the district from the form.
     */
    @Test
    public void estateFilterOffersTheChosenDistrictsEstatesAndAnEstateReplacesItsDistrict() {
        MainActivity_ home = home();
        View form = Screens.openDrawerItem(home, R.id.llAdvancedSearch).getView();
        Activity districtScreen = openFilter(home, form, R.id.distFilterBtnLayout);
        tick(child(districtScreen.findViewById(R.id.districtFilterListView), 0, 0), R.id.rightItemCheckBox);
        districtScreen.findViewById(R.id.searchButton).performClick();
        handBack(home, districtScreen);

        Activity screen = openFilter(home, form, R.id.estFilterBtnLayout);
        ExpandableListView estates = screen.findViewById(R.id.estateFilterListView);
        // Four groups means the chosen district's group plus the three region groups. The estate
        // list fills in only after loading, so the count is polled instead of read at once.
        assertTrue("the district's estates come from the server", AppHost.waitFor(
                () -> estates.getExpandableListAdapter().getGroupCount() == 4, 10000));
        assertEquals(Arrays.asList("Wan Chai", "Hong Kong Island", "Kowloon", "New Territories"), groups(estates));
        View row = child(estates, 0, 0);
        assertEquals("Morrison Gardens", ((CheckBox) row.findViewById(R.id.leftItemCheckBox)).getText().toString());
        // The Wan Chai group has a single row, with Morrison Gardens in its left box.
        assertEquals(1, estates.getExpandableListAdapter().getChildrenCount(0));
        // items reads every visible box of every row in the Hong Kong Island group and returns
        // them as a set, so the order of names and their left or right place make no difference.
        assertEquals("Hong Kong Island's top estates, kept from the start",
                new HashSet<>(Arrays.asList("Harbour Crest", "Hill View Court", "Morrison Gardens", "Quarry Terrace")), items(estates, 1));
        // This ticks the left box, which is the estate, not the right box used in the district
        // screen.
        tick(row, R.id.leftItemCheckBox);
        screen.findViewById(R.id.searchButton).performClick();
        handBack(home, screen);
        assertEquals("Morrison Gardens", text(form, R.id.estateTextView));
        // "District" is the form's empty label, so after an estate is picked the district it
        // belongs to is no longer shown.
        assertEquals("District", text(form, R.id.districtTextView));
    }

    /**
     * The three ticks take both boxes of the first row (Western and Wan Chai) and the left box of
     * the second row. The fourth pick is the first row of the next group.
     */
    @Test
    public void aFourthDistrictOrEstateIsRefused() {
        MainActivity_ home = home();
        View form = Screens.openDrawerItem(home, R.id.llAdvancedSearch).getView();
        Activity screen = openFilter(home, form, R.id.distFilterBtnLayout);
        ExpandableListView districts = screen.findViewById(R.id.districtFilterListView);
        tick(child(districts, 0, 0), R.id.leftItemCheckBox);
        tick(child(districts, 0, 0), R.id.rightItemCheckBox);
        tick(child(districts, 0, 1), R.id.leftItemCheckBox);

        CheckBox fourth = child(districts, 1, 0).findViewById(R.id.leftItemCheckBox);
        fourth.performClick();
        // Pending work runs first, so the refusal dialog and the unticked box are in place before
        // they are checked.
        Screens.idle();
        assertFalse(fourth.isChecked());
        AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can choose up to 3 districts or estates.", ((TextView) full.findViewById(android.R.id.message)).getText().toString());
        RecyclerView chosen = screen.findViewById(R.id.choosenFilterItemRecyclerView);
        // The chosen-items strip still holds three entries, so the refused pick was never added.
        assertEquals(3, chosen.getAdapter().getItemCount());
    }

    @Test
    public void areaFilterSendsTheRangeBackAndTheListKeepsToIt() {
        MainActivity_ home = home();
        View form = Screens.openDrawerItem(home, R.id.llAdvancedSearch).getView();
        Activity screen = openFilter(home, form, R.id.areaFilterBtnLayout);
        ExpandableListView areas = screen.findViewById(R.id.areaListView);
        // In an ExpandableListView, flat position 0 is the first group's header, and clicking it
        // expands the group.
        areas.performItemClick(null, 0, 0);
        Screens.idle();
        // With the first group expanded, flat positions 1, 2 and 3 are its first three rows, so
        // position 3 picks the group's third range.
        areas.performItemClick(null, 3, 3);
        handBack(home, screen);
        assertEquals("Saleable 600 - 1,000 ft2", text(form, R.id.areaTextView));

        form.findViewById(R.id.confirmBtn).performClick();
        RecyclerView list = loaded(resultOf(Screens.follow(home)));
        assertEquals(8, list.getAdapter().getItemCount());
        for (String area : column(list, R.id.tvActualArea)) {
            // The area text is reduced to its digits, and then the trailing 2 from "ft2" is
            // dropped. For example, "1,000 ft2" becomes "10002" and then 1000.
            int feet = Integer.parseInt(area.replaceAll("[^0-9]", "").replaceFirst("2$", ""));
            assertTrue(area, feet >= 600 && feet <= 1000);
        }
    }

    @Test
    public void priceFilterSendsTheRangeBackAndTheListKeepsToIt() {
        MainActivity_ home = home();
        View form = Screens.openDrawerItem(home, R.id.llAdvancedSearch).getView();
        Activity screen = openFilter(home, form, R.id.priceFilterBtnLayout);
        ListView prices = screen.findViewById(R.id.priceListView);
        // The row view is built from the adapter and passed to the click, so the list's item
        // listener receives a real row for position 3.
        prices.performItemClick(prices.getAdapter().getView(3, null, prices), 3, 3);
        handBack(home, screen);
        assertEquals("$9M - $15M", text(form, R.id.priceTextView));

        form.findViewById(R.id.confirmBtn).performClick();
        RecyclerView list = loaded(resultOf(Screens.follow(home)));
        assertEquals(7, list.getAdapter().getItemCount());
        for (String millions : column(list, R.id.stockPriceTextView)) {
            // The price column holds a bare number of millions, such as "12.5", so it parses
            // straight to a double for comparison with the 9 to 15 range.
            double price = Double.parseDouble(millions);
            assertTrue(millions, price >= 9 && price <= 15);
        }
    }

    @Test
    public void resultFilterBarRefinesTheListByPriceAndDistrict() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.tvHotHouseRent);
        RecyclerView list = loaded(page);
        View bar = page.getView();
        bar.findViewById(R.id.btnPrice).performClick();
        ListView prices = bar.findViewById(R.id.priceListView);
        // Row 2's label is checked before the tap, so the range the later asserts use is the one
        // the row really offers.
        assertEquals("$20,000 - $30,000", ((TextView) prices.getAdapter().getView(2, null, prices).findViewById(R.id.filterItemTextView)).getText().toString());
        prices.performItemClick(prices.getAdapter().getView(2, null, prices), 2, 2);
        // The list refreshes only after the filtered data arrives, so the test polls until five
        // rows remain.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 5, 10000));
        for (String rent : column(list, R.id.stockRentTextView)) {
            // Rents are shown with thousands separators, so "25,000" becomes 25000 before the
            // range check.
            int dollars = Integer.parseInt(rent.replace(",", ""));
            assertTrue(rent, dollars >= 20000 && dollars <= 30000);
        }
        assertEquals("$20,000 - $30,000", text(bar, R.id.priceFilterBtnTextView));
        // After a choice, the bar's button shows the range and the drop-down panel closes.
        assertFalse(bar.findViewById(R.id.priceFilterLayout).isShown());

        bar.findViewById(R.id.btnRegion).performClick();
        // The region panel's list exists only after the tap has built it, so its presence is
        // polled first.
        assertTrue(AppHost.waitFor(() -> bar.findViewById(R.id.districtFilterListView) != null, 5000));
        tick(child(bar.findViewById(R.id.districtFilterListView), 0, 0), R.id.leftItemCheckBox);
        bar.findViewById(R.id.searchButton).performClick();
        // Adding the Western district to the price filter already set leaves a single row.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertEquals(Arrays.asList("Harbour Crest Tower 1"), column(list, R.id.stockNameTextView));
        assertEquals("Western", text(bar, R.id.regionFilterBtnTextView));
    }

    @Test
    public void switchingTheDrawerFeatureSearchesWithoutTheClearedFilters() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.tvHotHouseRent);
        RecyclerView list = loaded(page);
        View bar = page.getView();
        // Row 1 of the room menu is the "2 Rooms" choice, which the poll below checks on every
        // row.
        bar.findViewById(R.id.btnRoom).performClick();
        ListView rooms = bar.findViewById(R.id.roomListView);
        rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4
                && column(list, R.id.tvRoom).stream().allMatch("2 Rooms"::equals), 10000));

        // The list and the bar read from the earlier page are reused here. After the drawer
        // switch, they show the sole-agency stock with the room filter reset.
        Screens.openDrawerItem(home, R.id.tvSoleAgentStock);
        List<String> soleAgency = Arrays.asList("Harbour Crest Tower 1", "Quarry Terrace Tower 1", "Harbour Lights Tower 2", "Castle Peak Villa Tower 1");
        // The result of waitFor is ignored on purpose. The assertEquals that follows reports the
        // actual names if the list never matches.
        AppHost.waitFor(() -> soleAgency.equals(column(list, R.id.stockNameTextView)), 10000);
        assertEquals(soleAgency, column(list, R.id.stockNameTextView));
        assertEquals("Rooms", text(bar, R.id.roomFilterBtnTextView));
    }

    @Test
    public void priceTrendInTheStockDetailFollowsItsControls() {
        Activity detail = openSoleAgentDetail(0);
        View trend = detail.findViewById(R.id.propertyPriceTrendView);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -24);
        // The expected label is computed from the current clock, 24 months back, so the test holds
        // on any day it runs.
        assertEquals(new SimpleDateFormat("MM / yyyy").format(start.getTime()), text(trend, R.id.tvDatePicker));
        assertTrue(((CheckBox) trend.findViewById(R.id.cbEstate)).isChecked());
        assertEquals("Harbour Crest\n (Saleable)", text(trend.findViewById(R.id.estateIndicator), R.id.tvTitle));

        trend.findViewById(R.id.cbDistrict).performClick();
        assertTrue(trend.findViewById(R.id.districtLayout).isShown());
        assertEquals("Western\n (Gross)", text(trend.findViewById(R.id.districtIndicator), R.id.tvTitle2));

        // Choosing rent disables the district checkbox and hides the district line, even though it
        // was ticked before.
        trend.findViewById(R.id.rbRent).performClick();
        assertFalse(trend.findViewById(R.id.cbDistrict).isEnabled());
        assertFalse(trend.findViewById(R.id.districtLayout).isShown());
        trend.findViewById(R.id.cbWholeHK).performClick();
        View wholeHK = trend.findViewById(R.id.wholeHKIndicator);
        assertTrue(wholeHK.isShown());
        // The whole-HK line's colour swatch is a ColorDrawable, and its ARGB value is compared as
        // a fully opaque colour.
        assertEquals(0xFF002AFF, ((ColorDrawable) wholeHK.findViewById(R.id.ivPriceColor).getBackground()).getColor());

        trend.findViewById(R.id.tvDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is shown as "06".
        picker.updateDate(2023, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper's clock is moved on by 100 ms, so work posted with a short delay runs
        // before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("06 / 2023", text(trend, R.id.tvDatePicker));
    }

    /**
     * Taps the form's filter button and returns the activity that the tap started from the host.
     */
    private static Activity openFilter(Activity host, View form, int buttonId) {
        form.findViewById(buttonId).performClick();
        return Screens.follow(host);
    }

    /** Returns what the filter screen finished with to the screen that started it. */
    private static void handBack(Activity host, Activity filter) {
        // Pending work runs first so the filter can finish. Without that, the isFinishing check
        // and the result code would still be unset.
        Screens.idle();
        assertTrue(filter.isFinishing());
        // This takes the queued start-for-result request from the host. Each filter result can
        // therefore be handed back only once.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // A second idle lets the host's result handler update the form before the caller reads it.
        Screens.idle();
    }

    /**
     * Each header is built from the adapter with no view to reuse, and its district label is read.
     * This lists every group, whether expanded or not.
     */
    private static List<String> groups(ExpandableListView list) {
        List<String> titles = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            titles.add(text(adapter.getGroupView(i, false, null, list), R.id.districtGroupTextView));
        }
        return titles;
    }

    /** The names a group shows, two to a row. */
    private static Set<String> items(ExpandableListView list, int group) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            for (int id : new int[] {R.id.leftItemCheckBox, R.id.rightItemCheckBox}) {
                CheckBox box = child(list, group, i).findViewById(id);
                // Only visible boxes count, so a hidden half of a row adds no name.
                if (box.getVisibility() == View.VISIBLE) names.add(box.getText().toString());
            }
        }
        return names;
    }

    /** A row of an opened group, as the list shows it. */
    private static View child(ExpandableListView list, int group, int position) {
        // A null convertView makes the adapter build a new row on every call. Two calls for the
        // same row therefore return different views.
        return list.getExpandableListAdapter().getChildView(group, position, false, null, list);
    }

    /**
     * Pending work runs after the click, so the screen has reacted before the next tick or assert.
     */
    private static void tick(View row, int checkBoxId) {
        row.findViewById(checkBoxId).performClick();
        Screens.idle();
    }

}
