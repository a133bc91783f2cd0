/*
 * Exercises the estate pages end to end under Robolectric, starting from the home activity and
 * reaching each screen through drawer items, home-page links, list rows, the menu search and map
 * markers. Most detail tests go through openEstate, which waits until the estate's info tab has
 * its header, its stock strip and further rows, so later checks start from a loaded screen.
 * Asynchronous loads are awaited with AppHost.waitFor, or with settle and idle. Rows and columns
 * are then read with the Screens helpers. Map tests get the GoogleMap through mapOf and pick
 * markers by position with markerAt.
 */
package com.belvotec.mrinfo.page.estate;

import static com.belvotec.mrinfo.Screens.answerLocationRequest;
import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.count;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.items;
import static com.belvotec.mrinfo.Screens.moveDevice;
import static com.belvotec.mrinfo.Screens.pick;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.settle;
import static com.belvotec.mrinfo.Screens.tab;
import static com.belvotec.mrinfo.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.DeviceLocationManager;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.belvotec.mrinfo.page.InputSearchActivity_;
import com.belvotec.mrinfo.page.MapActivity;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.main.MainFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The estate pages, each reached from the start through the drawer and the app's own links, with
 * the server replacement's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationManager.class)
public class EstateJobsTest {

    @Test
    public void estateListShowsTheRegionsEstatesFiltersByDistrictAndOpensOne() {
        MainActivity_ home = home();
        // Tab 1 of the estate pager holds the region grid used here. Its texts are compared as a
        // set because the cell order is not asserted.
        Fragment page = Screens.openDrawerItem(home, R.id.llEstateDetail);
        View hongKong = tab(page.getView().findViewById(R.id.estatesViewPager), 1);
        RecyclerView grid = hongKong.findViewById(R.id.estatesRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(grid) == 4, 10000));
        assertEquals(new HashSet<>(Arrays.asList("Harbour Crest", "Hill View Court", "Morrison Gardens", "Quarry Terrace")),
                new HashSet<>(texts(grid)));

        // The district spinner is picked by its label. The grid reloads asynchronously, hence the
        // wait for exactly one cell.
        pick(hongKong.findViewById(R.id.districtSpinner), "Wan Chai");
        assertTrue(AppHost.waitFor(() -> count(grid) == 1, 10000));
        assertEquals(Arrays.asList("Morrison Gardens"), texts(grid));

        row(grid, 0).performClick();
        // The detail activity gets the estate id and the district name as intent extras taken from
        // the tapped cell.
        EstateDetailActivity_ detail = (EstateDetailActivity_) Screens.follow(home);
        assertEquals("E1021", detail.getIntent().getStringExtra("estate_id"));
        assertEquals("Wan Chai", detail.getIntent().getStringExtra("district_name"));
    }

    @Test
    public void estateInfoShowsTheEstateItsStocksAndNearbyBranches() {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        View info = tab(detail.findViewById(R.id.estatesViewPager), 0);
        RecyclerView list = info.findViewById(R.id.estateInfoRecyclerView);
        // The info list is hidden until loaded. Waiting for it to be visible with more than two
        // rows ensures the header (row 0), the stock strip (row 1) and the nearby-branch row (row
        // 2) are all bound before they are read.
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) > 2, 10000));

        View header = row(list, 0);
        assertEquals("Harbour Crest", ((TextView) header.findViewById(R.id.estateNameTextView)).getText().toString());
        List<String> infoRows = texts(header.findViewById(R.id.estateInfoLayout));
        // The header's info layout shows labels and values as separate texts, so both are checked
        // together with containsAll.
        assertTrue(infoRows.toString(), infoRows.containsAll(Arrays.asList("Developer", "Sample Land Ltd", "Completion", "2004")));

        RecyclerView stocks = row(list, 1).findViewById(R.id.estateStockRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(stocks) == 2, 10000));
        assertTrue(texts(stocks).toString(), texts(stocks).containsAll(Arrays.asList("Harbour Crest Tower 1", "Harbour Crest Tower 2")));
        // See more is started for a result, so it is read from getNextStartedActivityForResult
        // rather than the plain started-activity queue.
        row(list, 1).findViewById(R.id.estateSeeMoreButton).performClick();
        Intent more = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(StockSearchResultActivity_.class.getName(), more.getComponent().getClassName());
        // E1011 is the Harbour Crest id that also appears in the chart and floor-plan requests
        // later in this class.
        assertEquals("E1011", more.getStringExtra("EST_ID"));

        assertEquals("Western Branch", ((TextView) row(list, 2).findViewById(R.id.branchNameTextView)).getText().toString());
    }

    @Test
    public void estateInfoIconsOpenThePhotosTheSitePlanAndTheMap() {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        RecyclerView list = tab(detail.findViewById(R.id.estatesViewPager), 0).findViewById(R.id.estateInfoRecyclerView);
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000));
        View header = row(list, 0);

        // The photo slider keeps its pages inside a nested view pager. Clicking the first page
        // opens the full-screen viewer with all three image URLs, the first one being the estate
        // image.
        ViewGroup photos = header.findViewById(R.id.imageSlider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        photos.getChildAt(0).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenImageActivity_.class.getName(), photo.getComponent().getClassName());
        assertEquals(3, photo.getStringArrayListExtra("image_url_list").size());
        assertTrue(photo.getStringArrayListExtra("image_url_list").get(0).endsWith("/img/estate.png"));

        // The site-plan icon opens the same full-screen viewer, but with a list whose first URL is
        // the site plan.
        header.findViewById(R.id.sitePlanLayout).performClick();
        Intent sitePlan = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenImageActivity_.class.getName(), sitePlan.getComponent().getClassName());
        assertTrue(sitePlan.getStringArrayListExtra("image_url_list").get(0).endsWith("/img/site_plan.png"));

        // The position icon opens MapActivity titled with the estate name, with a pin at the
        // estate's coordinates within 1e-6 degrees.
        header.findViewById(R.id.propretyPositionLayout).performClick();
        MapActivity map = (MapActivity) Screens.follow(detail);
        assertEquals("Harbour Crest", map.getSupportActionBar().getTitle().toString());
        // mapOf waits for the asynchronous map before its first marker is read.
        Marker pin = mapOf((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMarkers().get(0);
        assertEquals(22.2871, pin.getPosition().latitude, 1e-6);
        assertEquals(114.1405, pin.getPosition().longitude, 1e-6);
    }

    @Test
    public void estatePriceTrendTabShowsTheAveragePrices() {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        View chart = tab(detail.findViewById(R.id.estatesViewPager), 1);
        TextView net = chart.findViewById(R.id.tvNetPrice);
        // This tab has no rows, so the wait is on the net price text becoming non-empty. The
        // progress bar must then be gone.
        assertTrue(AppHost.waitFor(() -> net.getText().length() > 0, 10000));
        assertEquals("14749", net.getText().toString());
        assertEquals("11505", ((TextView) chart.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(View.GONE, chart.findViewById(R.id.pbPriceTrend).getVisibility());
        // The chart image view is checked against the request that fetched it, a price chart
        // request for item E1011 in English.
        assertTrue("the estate's price chart came from the server", Screens.waitForImage(chart.findViewById(R.id.ivChart),
                "GET /api/chartcompare/price/absolute?lang=en&item=E1011&", 10000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void estateTransactionsTabShowsAgencyThenLandRegistryRecords() {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        View tx = tab(detail.findViewById(R.id.estatesViewPager), 2);
        RecyclerView list = tx.findViewById(R.id.estateTransactionRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 3, 10000));
        // The agency records button is selected by default, so the first list shows three agency
        // rows.
        assertTrue(((RadioButton) tx.findViewById(R.id.mrTransactionButton)).isChecked());
        assertEquals("Harbour Crest Tower 1 13/F B",
                ((TextView) row(list, 0).findViewById(R.id.transactionStockNameTextView)).getText().toString());
        View price = (View) row(list, 0).findViewById(R.id.stockPriceTextView).getParent();
        // The sale price is split into three text views. For example, 5,320,000 is divided by
        // 1,000,000 to give 5.32, then shown between "$" and "M".
        assertEquals("a $5,320,000 sale", Arrays.asList("$", "5.32", "M"), texts(price));
        Screens.screenshot(detail, "11-estate-transactions");

        // Switching to the government records reloads the same list with two rows, each named from
        // the estate.
        tx.findViewById(R.id.govTransactionButton).performClick();
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        for (int i = 0; i < 2; i++) {
            assertTrue(((TextView) row(list, i).findViewById(R.id.transactionStockNameTextView)).getText().toString().startsWith("Harbour Crest"));
        }
    }

    @Test
    public void estateStocksTabSwitchesBetweenSaleAndRentAndBookmarksAStock() {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        View stock = tab(detail.findViewById(R.id.estatesViewPager), 3);
        RecyclerView list = stock.findViewById(R.id.estateStockRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        // The sale list is shown first, with both towers in name order.
        assertEquals(Arrays.asList("Harbour Crest Tower 1", "Harbour Crest Tower 2"), column(list, R.id.stockNameTextView));

        // Rent reloads the list, leaving one stock, which the bookmark star below then acts on.
        stock.findViewById(R.id.rentButton).performClick();
        assertTrue(AppHost.waitFor(() -> count(list) == 1, 10000));

        View star = row(list, 0).findViewById(R.id.addToFavImageView);
        // The first tap selects the star, shows the "on" drawable and sets the detail activity's
        // result to RESULT_OK. A second tap clears the selection.
        star.performClick();
        assertTrue(star.isSelected());
        assertEquals(R.drawable.btn_like_mobile_on, shadowOf(((ImageView) star).getDrawable().getCurrent()).getCreatedFromResId());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        star.performClick();
        assertTrue(!star.isSelected());
    }

    @Test
    public void floorPlanWalksBuildingFloorAndFlatToThePlan() throws java.io.IOException {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        RecyclerView list = tab(detail.findViewById(R.id.estatesViewPager), 0).findViewById(R.id.estateInfoRecyclerView);
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000));
        row(list, 0).findViewById(R.id.floorPlanLayout).performClick();
        EstateFloorPlanActivity_ plans = (EstateFloorPlanActivity_) Screens.follow(detail);

        View plan = plans.findViewById(R.id.ivFloorPlan);
        // settle lets the three spinners and the first plan image load before they are checked.
        settle(plans);
        assertEquals(View.VISIBLE, plan.getVisibility());
        assertEquals(Arrays.asList("Tower 1", "Tower 2"), items(plans.findViewById(R.id.buildingSpinner)));
        // Only the first floor entry is pinned here, while the building and flat spinners are
        // compared in full.
        assertEquals("30", items(plans.findViewById(R.id.floorSpinner)).get(0));
        assertEquals(Arrays.asList("A", "B", "C"), items(plans.findViewById(R.id.flatSpinner)));

        // Each pick is settled before the next one, so the last floor-plan request reflects all
        // three choices together.
        pick(plans.findViewById(R.id.buildingSpinner), "Tower 2");
        settle(plans);
        pick(plans.findViewById(R.id.floorSpinner), "8");
        settle(plans);
        pick(plans.findViewById(R.id.flatSpinner), "B");
        settle(plans);
        // The request log is filtered down to floor-plan requests, and the last one must name
        // building E1011-B2, floor 8 and flat B. The "&" after floor=8 keeps floor=80 from
        // matching.
        List<String> asked = AppHost.startServer().requests();
        asked.removeIf(r -> !r.startsWith("GET /api/estate/floorplan?"));
        String last = asked.get(asked.size() - 1);
        assertTrue(last, last.contains("bldg_id=E1011-B2") && last.contains("floor=8&") && last.contains("flat_id=B"));
        assertEquals(View.VISIBLE, plan.getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.tvNoFloorPlan).getVisibility());
        // Tapping the plan opens the full-screen viewer with a single image_url extra, not the URL
        // list used by the photos.
        plan.performClick();
        Intent full = shadowOf(plans).getNextStartedActivity();
        assertEquals(FullScreenImageActivity_.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("image_url"), full.getStringExtra("image_url").contains("/img/floor_plan.png"));
    }

    @Test
    public void schoolNetListsTheNetsSchoolsAndASchoolWithTheEstatesInItsNet() {
        EstateDetailActivity_ detail = openEstate("Harbour Crest");
        RecyclerView list = tab(detail.findViewById(R.id.estatesViewPager), 0).findViewById(R.id.estateInfoRecyclerView);
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000));
        row(list, 0).findViewById(R.id.schoolNetLayout).performClick();
        SchoolNetworkActivity_ net = (SchoolNetworkActivity_) Screens.follow(detail);

        ViewPager pager = net.findViewById(R.id.schoolNetViewPager);
        // The school network screen opens on tab 1, whose header ends with the estate's region and
        // district.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TextView) net.findViewById(R.id.tvSchoolNetHeader)).getText().toString().endsWith(" - Hong Kong Island - Western"));
        RecyclerView schools = tab(pager, 1).findViewById(R.id.rvSchoolList);
        assertTrue(AppHost.waitFor(() -> count(schools) > 0, 10000));
        // The first school's name is kept, so that the detail screen's header can be matched
        // against it.
        String school = texts(schools).get(0);

        row(schools, 0).performClick();
        SchoolDetailActivity_ detailOfSchool = (SchoolDetailActivity_) Screens.follow(net);
        RecyclerView rows = detailOfSchool.findViewById(R.id.rvSchoolDetail);
        assertTrue(AppHost.waitFor(() -> count(rows) > 1, 10000));
        assertTrue(texts(row(rows, 0)).contains(school));
        List<String> estates = new ArrayList<>();
        // Rows after the header each name an estate in the school's net. The loop starts at 1 to
        // skip the header.
        for (int i = 1; i < count(rows); i++) {
            estates.add(((TextView) row(rows, i).findViewById(R.id.tvEstateName)).getText().toString());
        }
        assertTrue(estates.toString(), estates.contains("Harbour Crest"));
        View header = row(rows, 0);
        // The school's photo and icon are each tied to their own image request, named by school
        // code.
        assertTrue("the school's photo came from the server", Screens.waitForImage(header.findViewById(R.id.ivSchoolPhoto),
                "GET /api/images/school/ps/SC03.jpg", 10000));
        assertTrue("the school's icon came from the server", Screens.waitForImage(header.findViewById(R.id.ivSchoolIcon),
                "GET /api/images/school/ps/SC03_icon.png", 10000));
    }

    @Test
    public void hotEstatesListTheRegionsHotEstatesAndOpenTheirStocks() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llHotEstate);
        View hongKong = tab(page.getView().findViewById(R.id.estatesViewPager), 1);
        RecyclerView list = hongKong.findViewById(R.id.estatesRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) > 0, 10000));
        List<String> names = column(list, R.id.tvEstateName);
        // The hot list for the region is a subset of the estates, compared as a set since no order
        // is asserted.
        assertEquals(new HashSet<>(Arrays.asList("Harbour Crest", "Morrison Gardens", "Quarry Terrace")), new HashSet<>(names));

        // The row is found by name, because the order is not fixed by the test.
        View row = row(list, names.indexOf("Morrison Gardens"));
        assertEquals("Wan Chai", ((TextView) row.findViewById(R.id.tvDistrict)).getText().toString());
        row.performClick();
        // A hot-estate row opens the stock search results directly, passing the estate and
        // district ids, rather than the estate detail.
        Intent stocks = shadowOf(home).getNextStartedActivity();
        assertEquals(StockSearchResultActivity_.class.getName(), stocks.getComponent().getClassName());
        assertEquals("E1021", stocks.getStringExtra("EST_ID"));
        assertEquals("102", stocks.getStringExtra("DIST_ID"));
    }

    @Test
    public void nearestEstatesShowBuildingsAroundTheDeviceAndTheirStocks() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llNearestEstate);
        // The map is fetched before the permission is answered, so its markers can be polled as
        // soon as the position arrives.
        GoogleMap map = mapOf((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map));
        answerLocationRequest(home, true);
        moveDevice(home, 22.2870, 114.1406);
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() > 0, 10000));
        assertEquals(16f, map.getCameraPosition().zoom, 0f);

        // markerAt matches within 1e-6 degrees, so the marker is picked by the building's exact
        // coordinates, which sit next to the device's.
        map.clickMarker(markerAt(map, 22.2869, 114.1407));
        RecyclerView stocks = page.getView().findViewById(R.id.rvNearestBuilding);
        assertTrue(AppHost.waitFor(() -> count(stocks) > 0, 10000));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.llNearestStock).getVisibility());
        // Every stock listed belongs to the tapped building.
        for (String name : column(stocks, R.id.stockNameTextView)) {
            assertEquals("Harbour Crest Tower 1", name);
        }
        // The count label must contain the row count between spaces, for example " 2 " when two
        // stocks are listed.
        assertTrue(((TextView) page.getView().findViewById(R.id.tvNoOfStock)).getText().toString().contains(" " + count(stocks) + " "));
    }

    @Test
    public void nearestEstatesForRentMarkOnlyTheBuildingsWithFlatsToLet() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llNearestEstate);
        GoogleMap map = mapOf((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map));
        answerLocationRequest(home, true);
        moveDevice(home, 22.2870, 114.1406);
        // Sale mode shows four building markers around this position.
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() == 4, 10000));

        // After settle, rent mode keeps only two markers. The count is asserted directly, without
        // polling, since settle has already run the reload.
        page.getView().findViewById(R.id.btnRent).performClick();
        settle(home);
        assertEquals(2, map.getMarkers().size());
        map.clickMarker(markerAt(map, 22.2869, 114.1407));
        RecyclerView stocks = page.getView().findViewById(R.id.rvNearestBuilding);
        assertTrue(AppHost.waitFor(() -> count(stocks) == 1, 10000));
        assertEquals(Arrays.asList("Harbour Crest Tower 1"), column(stocks, R.id.stockNameTextView));
    }

    @Test
    public void nearestEstatesFarFromAnyBuildingSaySoInADialog() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llNearestEstate);
        GoogleMap map = mapOf((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map));
        answerLocationRequest(home, true);
        // This position is away from every building, so an empty-list dialog appears and no
        // markers are placed.
        moveDevice(home, 22.5000, 113.9000);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertEquals(home.getString(R.string.lbl_blank_stock_list), dialogMessage());
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void nearestEstatesWithoutTheLocationPermissionLeaveThePage() {
        MainActivity_ home = home();
        Screens.openDrawerItem(home, R.id.llNearestEstate);
        answerLocationRequest(home, false);
        assertEquals(home.getString(R.string.permission_no_gps), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }

    @Test
    public void nearestEstatesFromTheHomePageLink() {
        MainActivity_ home = home();
        // The home link opens NearestBuildingActivity, which hosts the same map page. The
        // permission is therefore answered on that activity, not on home.
        home.findViewById(R.id.tvNearestEstate).performClick();
        NearestBuildingActivity_ nearest = (NearestBuildingActivity_) Screens.follow(home);
        Fragment page = nearest.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = mapOf((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map));
        answerLocationRequest(nearest, true);
        moveDevice(nearest, 22.3301, 114.1601);
        assertTrue(AppHost.waitFor(() -> map.getMarkers().size() > 0, 10000));
    }

    @Test
    public void priceTrendShowsRegionAveragesAndEstateRowsThatOpenTheEstateChart() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llPriceTrend);
        ViewPager pager = page.getView().findViewById(R.id.pptViewPager);
        View general = tab(pager, 0);
        // The general tab is visible only after its averages load, so the wait is on the root
        // layout.
        assertTrue(AppHost.waitFor(() -> general.findViewById(R.id.rootLinearLayout).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Hong Kong Island", ((TextView) general.findViewById(R.id.tvLblHK)).getText().toString());
        assertEquals("Kowloon", ((TextView) general.findViewById(R.id.tvLblKW)).getText().toString());
        assertEquals("New Territories", ((TextView) general.findViewById(R.id.tvLblNT)).getText().toString());
        // Region prices are plain digit strings with no separators.
        assertTrue(((TextView) general.findViewById(R.id.tvHKPrice)).getText().toString().matches("\\d+"));
        assertEquals(View.GONE, general.findViewById(R.id.pbPriceTrend).getVisibility());

        View hongKong = tab(pager, 1);
        RecyclerView list = hongKong.findViewById(R.id.estatesRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) > 0, 10000));
        List<String> names = column(list, R.id.tvEstateName);
        assertTrue(names.toString(), names.contains("Hill View Court"));
        // A price trend row opens the estate detail on tab 1, the price trend tab, instead of the
        // info tab.
        row(list, names.indexOf("Hill View Court")).performClick();
        EstateDetailActivity_ detail = (EstateDetailActivity_) Screens.follow(home);
        assertEquals("E1012", detail.getIntent().getStringExtra("estate_id"));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.estatesViewPager)).getCurrentItem());
    }

    @Test
    public void latestNewsListsThePushMessagesAndOpensThem() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llLatestNews);
        RecyclerView list = page.getView().findViewById(R.id.newsListRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) == 4, 10000));
        assertEquals(Arrays.asList("New price list at The Summit Kowloon", "Estate price index up 1.2%",
                "Mortgage seminar this Saturday", "App update available"), column(list, R.id.newsItemTitleTextView));
        // The expected date is computed from a fixed instant converted to the JVM's zone, so the
        // check holds in any time zone. The row shows the date as dd/MM/yyyy.
        String sent = OffsetDateTime.parse("2025-01-15T09:00:00+08:00").atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(sent, ((TextView) row(list, 0).findViewById(R.id.newsItemDateTextView)).getText().toString());

        // The first message opens inside the app's WebView with its title, while the third opens
        // outside through ACTION_VIEW.
        row(list, 0).performClick();
        Intent inApp = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), inApp.getComponent().getClassName());
        assertTrue(inApp.getStringExtra("URL").endsWith("/go?r=M01"));
        assertEquals("New price list at The Summit Kowloon", inApp.getStringExtra("TITLE"));

        row(list, 2).performClick();
        Intent outside = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().endsWith("/go?r=M03"));
    }

    @Test
    public void transactionsPageSearchOpensTheEstateOnItsTransactions() {
        MainActivity_ home = home();
        Screens.openDrawerItem(home, R.id.llTransaction);
        // The search action on each page opens InputSearchActivity with its own search type: 109
        // here, and 105 from the hot-estate page.
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity_ search = (InputSearchActivity_) Screens.follow(home);
        assertEquals(109, search.getIntent().getIntExtra("SEARCH_TYPE", 0));
        ((EditText) search.findViewById(R.id.search_src_text)).setText("Lion");
        RecyclerView suggestions = search.findViewById(R.id.estateSuggestionRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(suggestions) > 0, 10000));
        row(suggestions, 0).performClick();

        EstateDetailActivity_ detail = (EstateDetailActivity_) Screens.follow(search);
        assertEquals("E2011", detail.getIntent().getStringExtra("estate_id"));
        ViewPager tabs = detail.findViewById(R.id.estatesViewPager);
        // From the transactions page, the chosen estate opens on tab 2, the transactions tab.
        assertEquals(2, tabs.getCurrentItem());
        RecyclerView list = tab(tabs, 2).findViewById(R.id.estateTransactionRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(list) > 0, 10000));
        assertTrue(((TextView) row(list, 0).findViewById(R.id.transactionStockNameTextView)).getText().toString().startsWith("Lion Rock Place"));
    }

    @Test
    public void estateSearchOpensTheChosenEstate() {
        MainActivity_ home = home();
        Screens.openDrawerItem(home, R.id.llEstateDetail);
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity_ search = (InputSearchActivity_) Screens.follow(home);
        RecyclerView suggestions = type(search, "Maple");
        assertEquals("Maple Court", ((TextView) row(suggestions, 0).findViewById(R.id.suggestionTextView)).getText().toString());
        row(suggestions, 0).performClick();
        EstateDetailActivity_ detail = (EstateDetailActivity_) Screens.follow(search);
        assertEquals("E2031", detail.getIntent().getStringExtra("estate_id"));
    }

    @Test
    public void hotEstateSearchOpensTheChosenEstatesStocks() {
        MainActivity_ home = home();
        Screens.openDrawerItem(home, R.id.llHotEstate);
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity_ search = (InputSearchActivity_) Screens.follow(home);
        assertEquals(105, search.getIntent().getIntExtra("SEARCH_TYPE", 0));
        RecyclerView suggestions = type(search, "River");
        row(suggestions, 0).performClick();
        // A hot-estate search result goes straight to the stock results, like a hot-estate row,
        // with the estate and district ids.
        Intent stocks = shadowOf(search).getNextStartedActivity();
        assertEquals(StockSearchResultActivity_.class.getName(), stocks.getComponent().getClassName());
        assertEquals("E3011", stocks.getStringExtra("EST_ID"));
        assertEquals("301", stocks.getStringExtra("DIST_ID"));
    }

    @Test
    public void hotEstatesFromTheHomePageLink() {
        MainActivity_ home = home();
        home.findViewById(R.id.tvHotEstate).performClick();
        HotEstateActivity_ hot = (HotEstateActivity_) Screens.follow(home);
        // The activity's title comes from the hot-estate navigation string.
        assertEquals(home.getString(R.string.nav_item_estate_hot), hot.getSupportActionBar().getTitle().toString());
        Fragment page = hot.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = tab(page.getView().findViewById(R.id.estatesViewPager), 0).findViewById(R.id.estatesRecyclerView);
        // Here the grid is on tab 0 and holds seven estates, unlike the drawer page, where the
        // tests use tab 1.
        assertTrue(AppHost.waitFor(() -> count(list) == 7, 10000));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** From the start: the estate page, the estate's region tab, then the estate's cell. */
    private static EstateDetailActivity_ openEstate(String name) {
        // Starts from a fresh home activity and the drawer's estate page.
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llEstateDetail);
        RecyclerView grid = tab(page.getView().findViewById(R.id.estatesViewPager), 1).findViewById(R.id.estatesRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(grid) > 0, 10000));
        // The name must be among the grid's texts, or indexOf gives -1.
        row(grid, texts(grid).indexOf(name)).performClick();
        EstateDetailActivity_ detail = (EstateDetailActivity_) Screens.follow(home);
        RecyclerView info = tab(detail.findViewById(R.id.estatesViewPager), 0).findViewById(R.id.estateInfoRecyclerView);
        // Also waits until row 1's nested stock list has rows, so callers find the header and
        // stock strip already bound.
        assertTrue(AppHost.waitFor(() -> info.getVisibility() == View.VISIBLE && count(info) > 2
                && count(row(info, 1).findViewById(R.id.estateStockRecyclerView)) > 0, 10000));
        return detail;
    }

    /** Types into the search screen's box and returns the suggestion list once it has rows. */
    private static RecyclerView type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_src_text)).setText(text);
        // The suggestion list fills asynchronously after the text changes, so it is returned only
        // once it has rows.
        RecyclerView suggestions = search.findViewById(R.id.estateSuggestionRecyclerView);
        assertTrue(AppHost.waitFor(() -> count(suggestions) > 0, 10000));
        return suggestions;
    }

    private static String dialogMessage() {
        // Reads the message view of whichever dialog Robolectric recorded last.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The marker on a building's position. */
    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        // Scans all markers and returns the first one within 1e-6 degrees on both axes. If none
        // matches, it fails with an AssertionError naming the coordinates.
        for (Marker m : map.getMarkers()) {
            if (Math.abs(m.getPosition().latitude - latitude) < 1e-6 && Math.abs(m.getPosition().longitude - longitude) < 1e-6) return m;
        }
        throw new AssertionError("no marker at " + latitude + "," + longitude);
    }

    private static GoogleMap mapOf(SupportMapFragment fragment) {
        // A one-element array lets the map callback set the map. The wait here is 5000 ms, half
        // the limit used elsewhere.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        assertTrue(AppHost.waitFor(() -> map[0] != null, 5000));
        return map[0];
    }
}
