/*
 * Runs the app's own RoboSpice requests and push-server client against the server replacement and
 * checks what comes back. Each test sends requests through a SpiceManager bound to MrinfoService,
 * which setUp starts after AppHost and tearDown stops. The execute helper turns the asynchronous
 * listener callback into a blocking call. The search helper fixes every search argument except
 * districts, price range, sort and page. The push test first waits for the app to register and
 * store its udid, then bookmarks a stock and polls the push server until it reports that stock.
 */
package com.belvotec.mrinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.belvotec.mrinfo.api.robospice.MrinfoService;
import com.belvotec.mrinfo.model.notification.StockListResponseData;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockDetail;
import com.belvotec.mrinfo.model.stock.StockDetailDataObject;
import com.belvotec.mrinfo.model.stock.StockList;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PushNotificationClient;
import unnamed.StockDetailRequest;
import unnamed.StockSearchRequest;

/** The app's own requests against the server replacement, sent the way the screens send them. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplacementTest {

    /**
     * The Robolectric application, used as the context for the SpiceManager and for reading
     * default shared preferences.
     */
    private Application app;
    /**
     * Started anew for each test in setUp and asked to stop in tearDown, so no test inherits
     * another's pending requests.
     */
    private SpiceManager spiceManager;

    @Before
    public void setUp() throws Exception {
        // AppHost is started before the application is fetched and the SpiceManager is started, so
        // the requests that follow have something to reach.
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        spiceManager = new SpiceManager(MrinfoService.class);
        spiceManager.start(app);
    }

    @After
    public void tearDown() {
        spiceManager.shouldStop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object execute(SpiceRequest request) {
        // Single-element arrays let the anonymous listener write results that the enclosing method
        // reads after waiting, since captured locals must be effectively final.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        spiceManager.execute(request, new RequestListener<Object>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // A failure only marks the request as done, so execute returns null and the
                // caller's assertNotNull or cast is what reports it.
                done[0] = true;
            }

            @Override
            public void onRequestSuccess(Object o) {
                result[0] = o;
                done[0] = true;
            }
        });
        // Blocks for up to 20000 ms until either callback has fired; a request that never answers
        // fails the test here rather than returning a stale null.
        assertTrue("no answer in time", AppHost.waitFor(() -> done[0], 20000));
        return result[0];
    }

    private StockList search(String districtIds, String priceFrom, String priceTo, String sort, int page) {
        // The last argument is 2, and the search test checks that no page ever holds more than two
        // stocks.
        return (StockList) execute(new StockSearchRequest("en", "", "", "", "", "", districtIds, "",
                priceFrom, priceTo, sort, "S", page, 2));
    }

    @Test
    public void stockDetailShowsTheStockWithTheChosenAgentFirst() {
        // The detail request is given a stock serial and an agent licence, and the assertions
        // expect that licence to be the first agent in the returned list.
        StockDetailDataObject data = (StockDetailDataObject) execute(new StockDetailRequest("en", "S01007", "E-000105"));

        assertNotNull(data);
        StockDetail detail = data.stock.stock_detail;
        assertEquals("S01007", detail.getSerial_no());
        assertEquals("Harbour Crest", detail.getEstate_name());
        assertEquals("E-000105", detail.getAgentList().get(0).getLicenceNo());
        // Recomputes price per net area and compares it with the server's formatted figure after
        // removing thousands separators; for example 8000000 over 500 gives 16000, which must
        // match "16,000".
        long perFt = Math.round(Double.parseDouble(detail.getPrice()) / Double.parseDouble(detail.getNet_area()));
        assertEquals(perFt, Long.parseLong(detail.getPrice_over_net_area().replace(",", "")));
        assertFalse(data.stock.tx_list.stock.isEmpty());
    }

    @Test
    public void stockSearchFiltersByDistrictAndPriceAndPagesInSortOrder() {
        List<Stock> all = new ArrayList<>();
        // Pages are fetched from 1 upward until an empty page comes back, so the loop relies on
        // the server returning an empty list past the last page.
        for (int page = 1; ; page++) {
            StockList stocks = search("101,102", "5000000", "15000000", "-price", page);
            assertNotNull(stocks);
            assertTrue(stocks.size() <= 2);
            if (stocks.isEmpty()) break;
            all.addAll(stocks);
        }

        assertEquals(4, all.size());
        Set<String> serials = new HashSet<>();
        double previous = Double.MAX_VALUE;
        for (Stock stock : all) {
            // Set.add returns false on a duplicate, so a stock repeated across pages fails here.
            assertTrue(serials.add(stock.getSerial_no()));
            assertTrue(stock.getDistrict_id().equals("101") || stock.getDistrict_id().equals("102"));
            double price = Double.parseDouble(stock.getPrice());
            assertTrue(price >= 5000000 && price <= 15000000);
            // Starting from Double.MAX_VALUE makes the first price always pass; each later price
            // must not exceed the one before.
            assertTrue("sorted by price, highest first", price <= previous);
            previous = price;
        }
        // A lower bound one above the previous upper bound with no upper bound yields nothing,
        // confirming no stock in these districts is priced above 15000000.
        assertTrue(search("101,102", "15000001", "", "", 1).isEmpty());
    }

    @Test
    public void aBookmarkedStockComesBackFromThePushServer() {
        assertTrue("the app registers with the push server when it starts", AppHost.waitFor(
                () -> !PreferenceManager.getDefaultSharedPreferences(app).getString("udid", "").isEmpty(), 10000));
        String udid = MrinfoApplication.getUdid(app);
        Stock stock = search("101", "", "", "", 1).get(0);

        stock.onBookmarkClicked(app);

        final List<String> onServer = new ArrayList<>();
        // Each poll asks the push server afresh and waits up to 5000 ms for the answer, repeating
        // for up to 10000 ms until the bookmarked serial appears.
        assertTrue(AppHost.waitFor(() -> {
            final boolean[] answered = {false};
            PushNotificationClient.getInstance().fetchStockList(udid, new PushNotificationClient.CloudCallback<StockListResponseData>() {
                @Override
                public void onSuccess(StockListResponseData result) {
                    // Clearing first keeps repeated polls from piling up copies of the same
                    // serials.
                    onServer.clear();
                    onServer.addAll(result.getStocks());
                    answered[0] = true;
                }

                @Override
                public void onError(int errorCode) {
                    answered[0] = true;
                }
            });
            AppHost.waitFor(() -> answered[0], 5000);
            return onServer.contains(stock.getSerial_no());
        }, 10000));
        // List equality checks order as well as content, so the server must hold the local
        // bookmarks in the same order.
        assertEquals(Stock.getBookmarkedStockIdList(app), onServer);
    }
}
