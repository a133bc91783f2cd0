/*
 * Drives the branch pages end to end under Robolectric. Each test starts from the home activity,
 * opens the branches page from the drawer, answers the location question, and then reads the pager
 * tabs, dialogs, rows and started intents that result. Where a test sets the device position with
 * moveDevice, it does so after the page is open and the question is answered. Lists fill
 * asynchronously, so each test waits on the row count through AppHost.waitFor, with a 10000 ms
 * limit, before reading rows. Started activities are read from the shadow activity's intent queue
 * or followed with Screens.follow.
 */
package com.belvotec.mrinfo.page.branch;

import static com.belvotec.mrinfo.Screens.answerLocationRequest;
import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.count;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.moveDevice;
import static com.belvotec.mrinfo.Screens.pick;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.DeviceLocationManager;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The branch pages, reached from the start through the drawer; the device's location comes through Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationManager.class)
public class BranchJobsTest {

    @Test
    public void nearestBranchesAreListedWithTheirDistanceOnceLocationIsAllowed() {
        MainActivity_ home = home();
        // The question is answered before the position is set, and the expected distances below
        // all follow from this one position.
        BranchMainFragment page = branches(home, true);
        moveDevice(home, 22.2870, 114.1406);
        ViewPager pager = page.getView().findViewById(R.id.branchMainViewPager);
        // With location allowed the pager stays on tab 0. The denied cases further down land on
        // tab 1 instead.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView list = tab(pager, 0).findViewById(R.id.rvBranchSub);
        // The nearest list is filled only after the position arrives, so the test polls until
        // exactly three rows are bound before it reads any column.
        assertTrue(AppHost.waitFor(() -> count(list) == 3, 10000));
        assertEquals(Arrays.asList("Western Branch", "Wan Chai Branch", "Mong Kok Branch"), column(list, R.id.tvBranchName));
        // Rows come in ascending distance, each shown as whole metres with an "m" suffix. For
        // example, 94m for the closest branch comes before 3631m and 4507m.
        assertEquals(Arrays.asList("94m", "3631m", "4507m"), column(list, R.id.tvDistance));
    }

    @Test
    public void withLocationServicesOffTheNearestTabOffersTheSettings() {
        MainActivity_ home = home();
        // Location services are switched off on the shadowed LocationManager before the page
        // opens, so the nearest tab finds them off even though the permission is granted.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        branches(home, true);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(home.getString(R.string.lbl_gps_alert_msg), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // idle() lets the click's posted work run before the started intent is read. The action
        // checked is the system location-source settings screen.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutLocationTheRegionTabOpensAndListsByRegionAndDistrict() {
        MainActivity_ home = home();
        BranchMainFragment page = branches(home, false);
        // Denying the permission shows the no-GPS dialog, moves the pager to tab 1 and hides the
        // map action in the options menu. All three are checked here.
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertEquals(home.getString(R.string.permission_no_gps), ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        ViewPager pager = page.getView().findViewById(R.id.branchMainViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(page.optionsMenu.findItem(R.id.action_map_view).isVisible());

        // Tab 1 lists branches by region, and its district spinner narrows that same list.
        View island = tab(pager, 1);
        RecyclerView list = island.findViewById(R.id.rvBranchSub);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        assertEquals(Arrays.asList("Western Branch", "Wan Chai Branch"), column(list, R.id.tvBranchName));
        // Picking spinner position 2 cuts the two rows to one. The count wait is needed because
        // the filtered list is reloaded asynchronously.
        pick(island.findViewById(R.id.districtSpinner), 2);
        assertTrue(AppHost.waitFor(() -> count(list) == 1, 10000));
        assertEquals(Arrays.asList("Wan Chai Branch"), column(list, R.id.tvBranchName));

        // Tab 2 loads its own list, unaffected by the district chosen on tab 1.
        RecyclerView kowloon = tab(pager, 2).findViewById(R.id.rvBranchSub);
        assertTrue(AppHost.waitFor(() -> count(kowloon) == 2, 10000));
        assertEquals(Arrays.asList("Kowloon City Branch", "Mong Kok Branch"), column(kowloon, R.id.tvBranchName));
    }

    @Test
    public void aCancelledLocationQuestionCountsAsDenied() {
        MainActivity_ home = home();
        // The drawer item is opened directly instead of through branches(), so the permission
        // request stays pending until the empty result below is delivered.
        BranchMainFragment page = (BranchMainFragment) Screens.openDrawerItem(home, R.id.tvBranches);
        Screens.idle();
        // The system hands back no answer when the question is dismissed.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        Screens.idle();
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertEquals(home.getString(R.string.permission_no_gps), ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        // An empty result is handled like a denial: the same dialog text appears and the pager
        // lands on the same tab 1 as in the explicit denial test.
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.branchMainViewPager)).getCurrentItem());
    }

    @Test
    public void aBranchIsCalledAndMailedFromItsRow() {
        MainActivity_ home = home();
        // Denying location yields the region tab, whose two rows are used here for tapping row 1.
        RecyclerView list = tab(branches(home, false).getView().findViewById(R.id.branchMainViewPager), 1).findViewById(R.id.rvBranchSub);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        // The phone field starts ACTION_DIAL with the number as a tel: URI.
        row(list, 1).findViewById(R.id.tvBranchPhone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:25550101", call.getDataString());

        // The email field wraps an ACTION_SEND intent in a chooser, so the mail intent and its
        // recipient list are read from the chooser's EXTRA_INTENT.
        row(list, 1).findViewById(R.id.tvBranchEmail).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("d02@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void branchDetailShowsTheBranchItsHeadAndItsListings() {
        MainActivity_ home = home();
        RecyclerView list = tab(branches(home, false).getView().findViewById(R.id.branchMainViewPager), 1).findViewById(R.id.rvBranchSub);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        // Row 0 opens the detail activity, and the branch id arrives as the DEPT_ID extra.
        row(list, 0).performClick();
        BranchDetailActivity_ detail = (BranchDetailActivity_) Screens.follow(home);
        assertEquals("D01", detail.getIntent().getStringExtra("DEPT_ID"));
        RecyclerView stocks = detail.findViewById(R.id.rvBranchStock);
        // Eight rows are bound in all, but only seven carry a stock name. Row 0 is the header with
        // the branch's name, address and head.
        assertTrue(AppHost.waitFor(() -> count(stocks) == 8, 10000));
        View header = row(stocks, 0);
        assertEquals("Western Branch", ((TextView) header.findViewById(R.id.tvBranchName)).getText().toString());
        assertEquals("Shop 1, G/F, 10 Main Street", ((TextView) header.findViewById(R.id.tvBranchAddress)).getText().toString());
        assertEquals("Kelvin Chan", ((TextView) header.findViewById(R.id.tvAgentEngName)).getText().toString());
        List<String> names = column(stocks, R.id.stockNameTextView);
        assertEquals(7, names.size());
        assertTrue(names.toString(), names.contains("Harbour Crest Tower 1"));
    }

    @Test
    public void branchMapMarksTheBranchesAroundTheDeviceAndATappedMarkerListsItsBranch() {
        MainActivity_ home = home();
        branches(home, true);
        // clickMenuItem returns true only when the map action is found and handled. With location
        // allowed, the action is present.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_map_view));
        BranchMapActivity_ map = (BranchMapActivity_) Screens.follow(home);
        Fragment page = map.getSupportFragmentManager().findFragmentById(R.id.container);
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // idle() lets the pending map callback run, so shown[0] is set before the device moves and
        // before the wait below reads it.
        Screens.idle();
        // The position is pushed to the map activity, not to home, since that activity now does
        // the location work.
        moveDevice(map, 22.2870, 114.1406);
        // One marker is expected around the given position, at camera zoom 16. Its latitude,
        // 22.2866, is the branch's own, not the device's 22.2870.
        assertTrue(AppHost.waitFor(() -> shown[0].getMarkers().size() == 1, 10000));
        assertEquals(16f, shown[0].getCameraPosition().zoom, 0f);
        Marker western = shown[0].getMarkers().get(0);
        assertEquals(22.2866, western.getPosition().latitude, 1e-6);

        // Tapping the marker fills the bottom panel with that branch, and the count label is built
        // from the number of branches found.
        shown[0].clickMarker(western);
        RecyclerView panel = page.getView().findViewById(R.id.rvNearestBranch);
        assertTrue(AppHost.waitFor(() -> count(panel) == 1, 10000));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.llNearestBranch).getVisibility());
        assertEquals("Western Branch", ((TextView) row(panel, 0).findViewById(R.id.tvBranchName)).getText().toString());
        assertEquals("Found 1 branches", ((TextView) page.getView().findViewById(R.id.tvNoOfBranch)).getText().toString());
    }

    /** Opens the branches page from the drawer and answers its location question as the user would. */
    private static BranchMainFragment branches(MainActivity_ home, boolean allow) {
        BranchMainFragment page = (BranchMainFragment) Screens.openDrawerItem(home, R.id.tvBranches);
        // The location question is answered right after opening, so each test reads a page that
        // has already received the permission result.
        answerLocationRequest(home, allow);
        return page;
    }

}
