/*
 * Drives the app end to end under Robolectric. Each test starts the main shell and then taps
 * drawer items, home-page views, settings, search screens, web views, notifications and media
 * screens. It checks the fragment shown, the intents started, the dialogs, toasts and saved
 * preferences. Expected values are not written into the tests where the server answers: api() and
 * get() fetch the same JSON the app reads, from the URLs in the mrinfo.api.url and mrinfo.push.url
 * system properties, and rows are compared against it. The static drawer history
 * MrinfoApplication.codeList is shared, so it is cleared before each test, and asynchronous
 * results are awaited through waitWithClock with a time bound.
 */
package com.belvotec.mrinfo.page.main;

import static com.belvotec.mrinfo.Screens.clickRow;
import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.count;
import static com.belvotec.mrinfo.Screens.device;
import static com.belvotec.mrinfo.Screens.find;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.settle;
import static com.belvotec.mrinfo.Screens.text;
import static com.belvotec.mrinfo.Screens.texts;
import static com.belvotec.mrinfo.Screens.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.notification.MRInfoGcmListenerService;
import com.belvotec.mrinfo.page.EnquiryActivity;
import com.belvotec.mrinfo.page.InputSearchActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandEstateDetailsView;
import com.belvotec.mrinfo.page.VRActivity;
import com.belvotec.mrinfo.page.WebViewActivity;
import com.belvotec.mrinfo.page.YoutubePlayerFullScreen;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.agent.AgentSearchResultActivity_;
import com.belvotec.mrinfo.page.estate.EstateDetailActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandSearchResultActivity_;
import com.belvotec.mrinfo.page.agent.TopAgentFragment;
import com.belvotec.mrinfo.page.bookmark.BookmarkedFragment;
import com.belvotec.mrinfo.page.branch.BranchMainFragment;
import com.belvotec.mrinfo.page.estate.EstateListingFragment;
import com.belvotec.mrinfo.page.estate.HotEstateFragment;
import com.belvotec.mrinfo.page.estate.NearestBuildingFragment;
import com.belvotec.mrinfo.page.firsthand.FirstHandListFragment;
import com.belvotec.mrinfo.page.news.LatestNewsFragment;
import com.belvotec.mrinfo.page.pricetrend.PropertyPriceTrendFragment;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultFragment;
import com.belvotec.mrinfo.page.tool.ToolFragment;
import com.belvotec.mrinfo.page.transaction.TransactionListFragment;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.belvotec.mrinfo.page.estate.HotEstateActivity_;
import com.belvotec.mrinfo.page.estate.NearestBuildingActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandDetailActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandListActivity_;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;
import com.belvotec.mrinfo.page.stock.StockSearchActivity_;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.belvotec.mrinfo.page.transaction.TransactionListActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.LocationStore;

/**
 * The jobs of the shell (MainActivity_ and its drawer), the home page, settings, search, enquiry,
 * web pages, ads, push and media screens, each reached from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest {

    /**
     * Runs before every test, so each one starts from an empty drawer history and a paused frame
     * clock.
     */
    @Before
    public void freshHistory() {
        // codeList is static. Clearing it means the history a test sees starts from what its own
        // home() adds, not from what an earlier test left in the same class loader.
        MrinfoApplication.codeList.clear();
        // Frames come only as time passes: the stock page lays itself out again on every layout
        // pass, which an unpaused Choreographer runs without end inside one idle().
        ShadowChoreographer.setPaused(true);
    }

    // ---- shell and drawer ------------------------------------------------------------------------

    @Test
    public void drawerOpensEveryPage() {
        // The shell is settled here, so the main page and its lists are already loaded before any
        // drawer item is tapped.
        MainActivity_ home = home();
        // Each row holds a drawer item id, the fragment class it must show and the title string it
        // must set. A null title, used for the featured-stock result page, means the title is not
        // checked.
        Object[][] pages = {
                {R.id.llPriceTrend, PropertyPriceTrendFragment.class, R.string.nav_item_property_price_trend},
                {R.id.llHotEstate, HotEstateFragment.class, R.string.nav_item_estate_hot},
                {R.id.llAdvancedSearch, StockSearchFragment.class, R.string.nav_item_adv_search},
                {R.id.tvHotHouseRent, StockSearchResultFragment.class, null},
                {R.id.llNewStock, FirstHandListFragment.class, R.string.lbl_tv_stock_new},
                {R.id.llEstateDetail, EstateListingFragment.class, R.string.nav_item_estate_detail},
                {R.id.llLatestNews, LatestNewsFragment.class, R.string.nav_item_latest_news},
                {R.id.tvAgent, TopAgentFragment.class, R.string.nav_item_agent},
                {R.id.tvBranches, BranchMainFragment.class, R.string.nav_item_branch},
                {R.id.llNearestEstate, NearestBuildingFragment.class, R.string.nav_item_estate_nearest},
                {R.id.llMyFavourite, BookmarkedFragment.class, R.string.title_my_favourite},
                {R.id.llSetting, SettingFragment.class, R.string.nav_item_setting},
                {R.id.tvTool, ToolFragment.class, R.string.nav_item_tool},
                {R.id.llTransaction, TransactionListFragment.class, R.string.nav_item_transaction},
                {R.id.llMainPage, MainFragment.class, R.string.title_main},
        };
        // Order matters: llMainPage is last, so the check after the loop sees the history as the
        // main page leaves it.
        for (Object[] p : pages) {
            // drawer() taps the item, settles the shell and returns whatever fragment now fills
            // the container.
            Fragment page = drawer(home, (Integer) p[0]);
            // The resource entry name of the id labels each failure message, so a failing row is
            // named in the report.
            String name = home.getResources().getResourceEntryName((Integer) p[0]);
            assertTrue(name + " opens " + p[1], ((Class<?>) p[1]).isInstance(page));
            assertNotNull(name + " shows its page", page.getView());
            if (p[2] != null) {
                assertEquals(name, home.getString((Integer) p[2]), String.valueOf(home.getSupportActionBar().getTitle()));
            }
            // Every page opened from the drawer must put its own item id at the end of codeList.
            assertEquals(name, (Integer) p[0], MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1));
        }
        // After fifteen pages the history holds one entry, because opening the main page clears
        // what came before it and keeps only itself.
        assertEquals("the main page restarts the history", 1, MrinfoApplication.codeList.size());

        // Featured-stock items: a second one reuses the open result page with the new feature.
        Fragment rent = drawer(home, R.id.tvHotHouseRent);
        // The reference comparison (==) proves the open result fragment is reused rather than
        // replaced. Its FEATURE argument is then checked to hold the second item's feature.
        Fragment soleAgent = drawer(home, R.id.tvSoleAgentStock);
        assertTrue(soleAgent == rent);
        assertEquals("sole_agent", soleAgent.getArguments().getString("FEATURE"));

        // Each row holds a drawer item that opens a web page, the URL extra expected and the
        // expected ARG_FULL_SCREEN flag. The HOS page is the only one not shown full screen.
        Object[][] webPages = {
                {R.id.llCorpInfo, "https://www.corp-site.example/eng/", true},
                {R.id.llMrinfoClub, "https://www.member-club.example/mobile/index.jsp", true},
                {R.id.llPropertyNews, home.getString(R.string.url_property_news), true},
                {R.id.llHOSPage, home.getString(R.string.url_hos), false},
        };
        // getNextStartedActivity removes the intent it returns, so each pass reads the one intent
        // its own tap started.
        for (Object[] w : webPages) {
            // A copy is needed because codeList is changed in place. Comparing against this
            // snapshot proves the web items leave the history untouched.
            List<Integer> before = new ArrayList<>(MrinfoApplication.codeList);
            drawer(home, (Integer) w[0]);
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
            assertEquals(w[1], web.getStringExtra("URL"));
            assertEquals(w[2], web.getBooleanExtra("ARG_FULL_SCREEN", false));
            assertEquals("web pages stay out of the history", before, MrinfoApplication.codeList);
        }
    }

    /**
     * The history built here is main, hot estate, tool. Each back press pops one entry until only
     * the main page is left.
     */
    @Test
    public void backWalksTheDrawerHistoryThenTwoBacksExit() {
        MainActivity_ home = home();
        drawer(home, R.id.llHotEstate);
        drawer(home, R.id.tvTool);

        // settle runs after each back press so the fragment transaction has finished before page()
        // reads the container.
        home.onBackPressed();
        settle(home);
        assertTrue(page(home) instanceof HotEstateFragment);
        home.onBackPressed();
        settle(home);
        assertTrue(page(home) instanceof MainFragment);

        // With only the main page in history, the first press shows a toast and keeps the shell
        // open. A second press then finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * The recreated shell must read the history left in the static codeList and show its last
     * page.
     */
    @Test
    public void aRecreatedShellReopensTheLastDrawerPage() {
        MainActivity_ home = home();
        drawer(home, R.id.llLatestNews);
        drawer(home, R.id.tvTool);

        // A second, separate activity is built while codeList still holds main, news and tool, as
        // if the system had started the shell again.
        MainActivity_ again = org.robolectric.Robolectric.buildActivity(MainActivity_.class,
                new Intent(home, MainActivity_.class)).setup().get();
        Screens.idle();
        assertTrue(page(again) instanceof ToolFragment);
        // The history is unchanged by the restart: the new shell does not add another main-page
        // entry.
        assertEquals(java.util.Arrays.asList(R.id.llMainPage, R.id.llLatestNews, R.id.tvTool), MrinfoApplication.codeList);
        // Back in the recreated shell steps to the news page, which shows that the restored
        // history still works, not just its last entry.
        again.onBackPressed();
        settle(again);
        assertTrue(page(again) instanceof LatestNewsFragment);
    }


    // ---- home page -------------------------------------------------------------------------------

    @Test
    public void homeMarqueeShowsEstatePricesAndOpensItsNewsLink() {
        // The marquee list is expected to mirror the served array one row per item: estates first,
        // with the news item checked at the end.
        MainActivity_ home = home();
        RecyclerView marquee = page(home).getView().findViewById(R.id.rvMarquee);
        // The marquee endpoint answers with a bare array, and its size must equal the adapter's
        // item count.
        JsonArray served = api("/marquee?lang=en").getAsJsonArray();
        assertEquals(served.size(), marquee.getAdapter().getItemCount());
        JsonObject estate = served.get(0).getAsJsonObject();
        String first = rowText(marquee, 0);
        // An estate row must show both the estate name and its average price. The row text is
        // passed as the message so a failure shows what was drawn.
        assertTrue(first, first.contains(estate.get("est_name").getAsString()) && first.contains(estate.get("avg_price").getAsString()));

        // The last served item is read as a news entry, with content and link fields instead of
        // estate fields.
        JsonObject news = served.get(served.size() - 1).getAsJsonObject();
        assertTrue(rowText(marquee, served.size() - 1).contains(news.get("content").getAsString()));
        // Tapping the news row opens its link with a plain ACTION_VIEW intent, not an in-app web
        // page.
        clickRow(marquee, served.size() - 1);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(news.get("link").getAsString(), link.getDataString());
    }

    @Test
    public void homeStockTabsShowTheirStocksAndSeeMoreOpensTheList() {
        // The grid starts on the saved-search tab. With no saved search it asks for sales (tx_type
        // S), five per page.
        MainActivity_ home = home();
        View view = page(home).getView();
        RecyclerView grid = view.findViewById(R.id.rvMainPageStock);
        // names() turns the served array into the stock names the grid's name column should show,
        // in the same order.
        assertEquals("interest: the saved search, sale by default",
                names(api("/stock/search?lang=en&tx_type=S&page=1&page_size=5"), "stock_name"), column(grid, R.id.stockNameTextView));

        // The promoted-sale tab switches the query to the hot_sell_stock feature, still with
        // sales. settle waits for the new page of results.
        view.findViewById(R.id.rbPromoteStock).performClick();
        settle(home);
        assertEquals(names(api("/stock/list?lang=en&feature=hot_sell_stock&tx_type=S&page=1&page_size=5"), "stock_name"), column(grid, R.id.stockNameTextView));

        // The promoted-rent tab asks for hot_rent_stock with tx_type L, so both the feature and
        // the deal type change together.
        view.findViewById(R.id.rbPromoteRent).performClick();
        settle(home);
        assertEquals(names(api("/stock/list?lang=en&feature=hot_rent_stock&tx_type=L&page=1&page_size=5"), "stock_name"), column(grid, R.id.stockNameTextView));

        // See more carries the feature and deal type of the tab picked last. Here that is rent, so
        // the extras are hot_rent_stock and L.
        view.findViewById(R.id.btnSeeMore).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(StockSearchResultActivity_.class.getName(), more.getComponent().getClassName());
        assertEquals("hot_rent_stock", more.getStringExtra("FEATURE"));
        assertEquals("L", more.getStringExtra("TX_TYPE"));
    }

    @Test
    public void homeNewDevelopmentsFollowTheRegionTabs() {
        // The new-development list reloads when a region tab is picked. Kowloon is the one checked
        // here.
        MainActivity_ home = home();
        View view = page(home).getView();
        RecyclerView list = view.findViewById(R.id.rvMainPageHotNewStock);
        view.findViewById(R.id.rbKWStock).performClick();
        // The first-hand endpoint nests its rows under data.list, with empty district and keyword
        // filters.
        JsonArray kowloon = api("/firsthand/list?lang=en&region_id=KLN&dist_id=&keyword=&page=1&page_size=5")
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
        // The list refills asynchronously, so the test waits until the row count equals the served
        // Kowloon list rather than checking at once.
        assertTrue(waitWithClock(() -> list.getAdapter().getItemCount() == kowloon.size(), 10000));

        clickRow(list, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(FirstHandDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // A row opens the detail screen keyed by the est_id of the served item at the same
        // position.
        assertEquals(kowloon.get(0).getAsJsonObject().get("est_id").getAsString(), detail.getStringExtra("EST_ID"));

        view.findViewById(R.id.btnNewStockSeeMore).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(FirstHandListActivity_.class.getName(), more.getComponent().getClassName());
        // See more passes the tab's region code as REGION, so the full list opens on the same
        // region.
        assertEquals("KLN", more.getStringExtra("REGION"));
    }

    @Test
    public void homeSearchBoxSuggestsAndOpensTheStocksOfThePick() {
        // Tapping the search layout reveals the hidden edit box. The suggestions below only come
        // after typing.
        MainActivity_ home = home();
        View view = page(home).getView();
        view.findViewById(R.id.searchLayout).performClick();
        EditText box = view.findViewById(R.id.etSearchMainPage);
        assertEquals(View.VISIBLE, box.getVisibility());

        // Typing two letters asks the autocomplete endpoint with an empty hint_type and scope ALL,
        // meaning every kind of hint.
        box.setText("Mo");
        RecyclerView suggestions = view.findViewById(R.id.rvAutoSuggest);
        JsonArray served = api("/search/autocomplete?lang=en&keyword=Mo&hint_type=&scope=ALL").getAsJsonArray();
        assertTrue(waitWithClock(() -> suggestions.getAdapter().getItemCount() == served.size(), 10000));
        // Holds the last suggestion whose hint_type is ESTATE. If the server serves none, it stays
        // -1 and served.get(-1) throws before any click.
        int estate = -1;
        for (int i = 0; i < served.size(); i++) {
            // Every suggestion row must contain its served hint_name, in served order.
            assertTrue(rowText(suggestions, i).contains(served.get(i).getAsJsonObject().get("hint_name").getAsString()));
            if ("ESTATE".equals(served.get(i).getAsJsonObject().get("hint_type").getAsString())) estate = i;
        }
        JsonObject picked = served.get(estate).getAsJsonObject();
        // Picking an estate suggestion opens the stock results for that estate, carrying its
        // hint_id and hint_district_id.
        clickRow(suggestions, estate);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(StockSearchResultActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals(picked.get("hint_id").getAsString(), results.getStringExtra("EST_ID"));
        assertEquals(picked.get("hint_district_id").getAsString(), results.getStringExtra("DIST_ID"));

        // Cancel both hides the box and empties it, so reopening starts blank.
        view.findViewById(R.id.tvCancel).performClick();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("", box.getText().toString());
    }

    @Test
    public void homeHotSearchesOpenResultsAndKeepTheLastPickFirst() {
        // Hot searches appear once the search box is opened and the hot-search answer has arrived.
        MainActivity_ home = home();
        View view = page(home).getView();
        view.findViewById(R.id.searchLayout).performClick();
        RecyclerView hot = view.findViewById(R.id.rvHotSearch);
        // hot_dist and hot_est arrive as JSON text inside a JSON string, so each is parsed a
        // second time.
        JsonObject served = api("/hotsearch?lang=en").getAsJsonObject().getAsJsonObject("hot_search");
        JsonArray districts = JsonParser.parseString(served.get("hot_dist").getAsString()).getAsJsonArray();
        JsonArray estates = JsonParser.parseString(served.get("hot_est").getAsString()).getAsJsonArray();
        assertTrue(waitWithClock(() -> hot.getVisibility() == View.VISIBLE, 10000));
        // At most six districts and six estates are shown, plus two more rows. For example, 8
        // districts and 4 estates give 6 + 4 + 2 = 12. Row 0 is one of the extra rows, since row 1
        // holds the first district.
        assertEquals(Math.min(6, districts.size()) + Math.min(6, estates.size()) + 2, hot.getAdapter().getItemCount());
        assertEquals(districts.get(0).getAsJsonObject().get("dist_name").getAsString(), rowText(hot, 1));

        // min(6, n) is both the number of district rows and the adapter position of the last one,
        // because row 0 comes before them. With 8 districts, position 6 shows districts[5].
        int lastDistrict = Math.min(6, districts.size());
        JsonObject picked = districts.get(lastDistrict - 1).getAsJsonObject();
        clickRow(hot, lastDistrict);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(StockSearchResultActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals(picked.get("dist_id").getAsString(), results.getStringExtra("DIST_ID"));
        // The pick moves to the first district row after the list reorders. The wait lets that
        // happen; the assert that follows reports the row if it did not.
        waitWithClock(() -> rowText(hot, 1).equals(picked.get("dist_name").getAsString()), 10000);
        assertEquals("the pick comes first", picked.get("dist_name").getAsString(), rowText(hot, 1));
    }

    @Test
    public void homeRecentPanelListsTheEstatesOfStocksSeen() {
        // Opening a stock from the grid is what records the estate in the recent panel.
        MainActivity_ home = home();
        View view = page(home).getView();
        RecyclerView grid = view.findViewById(R.id.rvMainPageStock);
        // The first served grid stock is the one tapped below, so its estate_name is the text the
        // recent row must show.
        JsonObject seen = api("/stock/search?lang=en&tx_type=S&page=1&page_size=5").getAsJsonArray().get(0).getAsJsonObject();
        clickRow(grid, 0);
        assertEquals(StockDetailActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((CompoundButton) view.findViewById(R.id.cbRecentSearch)).setChecked(true);
        // The panel list appears only after the recent-search check box is ticked.
        RecyclerView recent = view.findViewById(R.id.rvRecentBrowseEstate);
        assertTrue(waitWithClock(() -> recent.getVisibility() == View.VISIBLE, 10000));
        // One stock seen gives exactly one recent estate row.
        assertEquals(1, recent.getAdapter().getItemCount());
        assertTrue(rowText(recent, 0).contains(seen.get("estate_name").getAsString()));

        // Back is consumed by the open panel and hides it, before the shell would act on history.
        home.onBackPressed();
        assertEquals("back closes the panel first", View.GONE, view.findViewById(R.id.rlRecentBrowseEstateLayout).getVisibility());
    }

    @Test
    public void homeShortcutsOpenTheirScreens() {
        // Each shortcut on the home page must start its own screen, some with an extra that picks
        // what that screen lists.
        MainActivity_ home = home();
        View view = page(home).getView();
        // Each row holds a view id, the activity expected, the extra key to check, and that
        // extra's value. A null key skips the extra check.
        Object[][] shortcuts = {
                {R.id.searchImageView, StockSearchActivity_.class, null, null},
                {R.id.tvSearchStock, StockSearchActivity_.class, null, null},
                {R.id.tvNearestEstate, NearestBuildingActivity_.class, null, null},
                {R.id.tvFirstBuyStock, StockSearchResultActivity_.class, "FEATURE", "first_buy_stock"},
                {R.id.tvNewStock, FirstHandListActivity_.class, "REGION", "HOT"},
                {R.id.tvHotEstate, HotEstateActivity_.class, null, null},
                {R.id.tvUpgradeStock, StockSearchResultActivity_.class, "FEATURE", "change_house_stock"},
                {R.id.tvLatestTransaction, TransactionListActivity_.class, null, null},
                {R.id.tvRentStock, StockSearchResultActivity_.class, "FEATURE", "hot_rent_stock"},
                {R.id.tvHosStock, StockSearchResultActivity_.class, "FEATURE", "is_hos"},
                {R.id.tvMrinfoTV, WebViewActivity_.class, "URL", home.getString(R.string.url_property_news)},
        };
        // Every tap must start exactly one activity. The intent is removed as it is read, so the
        // next row starts clean.
        for (Object[] s : shortcuts) {
            view.findViewById((Integer) s[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            String name = home.getResources().getResourceEntryName((Integer) s[0]);
            // getNextStartedActivity gives null when nothing started, so this names the shortcut
            // before the component check would fail on null.
            assertNotNull(name, next);
            assertEquals(name, ((Class<?>) s[1]).getName(), next.getComponent().getClassName());
            if (s[2] != null) assertEquals(name, s[3], next.getStringExtra((String) s[2]));
        }
    }

    @Test
    public void aBookmarkedStockWithNewsLightsTheFavouriteIcons() {
        // Before any bookmark, the drawer's favourite icon is the off image.
        MainActivity_ home = home();
        ImageView drawerIcon = home.findViewById(R.id.ivMyFavourite);
        // getCreatedFromResId reports which drawable resource the image was made from, so the test
        // compares resource ids rather than pixels.
        assertEquals(R.drawable.menu_favoff, shadowOf(drawerIcon.getDrawable()).getCreatedFromResId());

        // openFirstGridStock opens the first grid stock and waits until its detail screen is
        // filled.
        Activity stock = openFirstGridStock(home);
        String serial = stock.getIntent().getStringExtra("STOCK_ID");
        stock.findViewById(R.id.ivFavourite).performClick();
        // The bookmark counts only once the push server's record for this device lists the stock's
        // serial.
        assertTrue("the push server keeps the bookmark", waitWithClock(() -> device().stocks.contains(serial), 10000));

        // Visiting favourites and returning to the main page makes the shell look at bookmarks
        // again, so the icons can change.
        drawer(home, R.id.llMyFavourite);
        drawer(home, R.id.llMainPage);
        // The drawer icon turns to the on image once the bookmarked stock has news.
        assertTrue(waitWithClock(() -> shadowOf(drawerIcon.getDrawable()).getCreatedFromResId() == R.drawable.menu_favon, 10000));
        MenuItem favourite = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favourite);
        // The toolbar's favourite action also shows its on icon.
        assertEquals(R.drawable.btn_favon, shadowOf(favourite.getIcon()).getCreatedFromResId());
    }

    // ---- settings --------------------------------------------------------------------------------

    @Test
    public void settingsLanguageChangeReopensSettingsAndTheServerSpeaksIt() {
        // Picking a language restarts the shell. The new shell must reopen settings and tell the
        // push server the language.
        MainActivity_ home = home();
        Fragment settings = drawer(home, R.id.llSetting);
        settings.getView().findViewById(R.id.llLanguage).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the language list is picked. The push-server check below expects that to be
        // "zh".
        languages.getListView().performItemClick(null, 0, 0);
        Screens.idle();
        // The old shell finishes so a new one can start in the new language.
        assertTrue(home.isFinishing());

        // Screens.follow gives the activity the old shell started, here a new MainActivity_.
        MainActivity_ again = (MainActivity_) Screens.follow(home);
        settle(again);
        Fragment reopened = page(again);
        assertTrue(reopened instanceof SettingFragment);
        // The language label shows entry 0 of the language array, read from the new shell's
        // resources.
        assertEquals(again.getResources().getStringArray(R.array.language)[0],
                ((TextView) reopened.getView().findViewById(R.id.tvLanguage)).getText().toString());
        // The restart rebuilds the history as main page then settings, so back leads to the main
        // page.
        assertEquals(java.util.Arrays.asList(R.id.llMainPage, R.id.llSetting), MrinfoApplication.codeList);
        assertTrue(waitWithClock(() -> "zh".equals(device().lang), 10000));

        // Back from settings shows the main page, whose marquee must now hold the zh answer.
        again.onBackPressed();
        settle(again);
        RecyclerView marquee = page(again).getView().findViewById(R.id.rvMarquee);
        // The marquee refills asynchronously in the new language, so the test waits for rows
        // before reading the first one.
        assertTrue(waitWithClock(() -> count(marquee) > 0, 10000));
        assertTrue(rowText(marquee, 0).contains(api("/marquee?lang=zh").getAsJsonArray().get(0).getAsJsonObject().get("est_name").getAsString()));
    }

    @Test
    public void settingsPushSwitchesReachThePushServer() {
        // Each switch drives one server flag: news drives marketingPush and favourites drives
        // stockPush.
        MainActivity_ home = home();
        View settings = drawer(home, R.id.llSetting).getView();
        CompoundButton news = settings.findViewById(R.id.swNewsUpdate);
        CompoundButton favourites = settings.findViewById(R.id.swMyFav);
        // Both switches start on, matching flags of 1 and 1 on the server.
        assertTrue(news.isChecked() && favourites.isChecked());

        // The three taps trace the flags from (1, 1) to (0, 1), then (0, 0), then (1, 0), which
        // shows each switch changes only its own flag.
        news.performClick();
        assertTrue(waitWithClock(() -> device().marketingPush == 0 && device().stockPush == 1, 10000));
        favourites.performClick();
        assertTrue(waitWithClock(() -> device().marketingPush == 0 && device().stockPush == 0, 10000));
        news.performClick();
        assertTrue(waitWithClock(() -> device().marketingPush == 1 && device().stockPush == 0, 10000));
    }

    @Test
    public void settingsSwitchSpringsBackOffline() {
        // With every network marked down, a switch tap must not take effect anywhere.
        MainActivity_ home = home();
        View settings = drawer(home, R.id.llSetting).getView();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The status of each NetworkInfo the connectivity service reports is set to disconnected
        // through its shadow.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        CompoundButton news = settings.findViewById(R.id.swNewsUpdate);
        news.performClick();
        // The switch springs back to on after the tap.
        assertTrue("the switch stays on", news.isChecked());
        // The preference reads as true. Because the default passed is true, this also passes if
        // the key was never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("news_notification", true));
        // A dialog is shown, and the server flag stays at 1, since no request went out.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(1, device().marketingPush);
    }

    @Test
    public void settingsTutorialAndAutoplayOption() {
        // The autoplay choice is saved as its list index and shown as the matching label.
        MainActivity_ home = home();
        View settings = drawer(home, R.id.llSetting).getView();

        settings.findViewById(R.id.llAutoplay).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 2 is picked. The saved value is read with a default of 1, so a missing write shows
        // up as 1, not 2.
        options.getListView().performItemClick(null, 2, 2);
        Screens.idle();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(home).getInt("auto_play", 1));
        assertEquals(home.getResources().getStringArray(R.array.auto_play_video_option)[2],
                ((TextView) settings.findViewById(R.id.tvAutoplayOption)).getText().toString());

        // The tutorial is a separate activity with a pager of more than one page. Skip closes it.
        settings.findViewById(R.id.llTutorial).performClick();
        Activity tutorial = Screens.follow(home);
        ViewPager pager = tutorial.findViewById(R.id.tutorialPager);
        assertTrue(pager.getAdapter().getCount() > 1);
        tutorial.findViewById(R.id.skipTutorialButton).performClick();
        assertTrue(tutorial.isFinishing());
    }

    // ---- ads, version check, push ----------------------------------------------------------------

    @Test
    public void splashAdShowsOncePerDayAndOpensTheAdPage() {
        // Setting the last prompt day to 0 makes the once-a-day splash due. commit() writes
        // synchronously, so the value is stored before the shell starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("day_of_last_prompt", 0).commit();
        // launchHome is used instead of home(), so the splash is not settled away before it can be
        // seen.
        MainActivity_ home = Screens.launchHome();
        View splash = home.findViewById(R.id.splashLayout);
        ImageView image = home.findViewById(R.id.splashImageView);
        // The splash counts as shown only when it is visible and its image has loaded.
        assertTrue(waitWithClock(() -> splash.getVisibility() == View.VISIBLE && image.getDrawable() != null, 10000));
        JsonObject ad = adOfType("splash");
        // The shown ad's id is saved as splash_ad_id, so the same ad is known on a later launch.
        assertEquals(ad.get("id").getAsString(), PreferenceManager.getDefaultSharedPreferences(home).getString("splash_ad_id", ""));

        // A tap on the splash image opens its ad page in the in-app web view and hides the splash.
        image.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        // The app appends the language as a lang query parameter to the ad's URL.
        assertEquals(ad.get("url").getAsString() + "?lang=en", page.getStringExtra("URL"));
        assertEquals(View.GONE, splash.getVisibility());

        // A second launch on the same day must skip the splash.
        MainActivity_ later = (MainActivity_) Screens.launch();
        View banner = page(later).getView().findViewById(R.id.bannerImageView);
        // Waiting for the banner first means the ad answer has come, so the splash check below
        // cannot pass merely because nothing has loaded yet.
        assertTrue("the ad server's answer is applied", waitWithClock(() -> banner.getVisibility() == View.VISIBLE, 10000));
        assertEquals("not again today", View.GONE, later.findViewById(R.id.splashLayout).getVisibility());
    }

    @Test
    public void homeBannerShowsTheFirstMainBannerAndOpensItsPage() {
        // The home banner shows the banner_main ad found first in the data set, and tapping it
        // opens that ad's page.
        MainActivity_ home = home();
        ImageView banner = page(home).getView().findViewById(R.id.bannerImageView);
        // The banner counts as shown only once its image has loaded and it is visible.
        assertTrue(waitWithClock(() -> banner.getVisibility() == View.VISIBLE && banner.getDrawable() != null, 10000));
        banner.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        // As with the splash, the ad URL gets a lang=en query added.
        assertEquals(adOfType("banner_main").get("url").getAsString() + "?lang=en", page.getStringExtra("URL"));
    }

    @Test
    public void anOutdatedAppIsSentToTheStore() throws Exception {
        // An out-of-date version must lead to a dialog that cannot be dismissed, whose button
        // sends the user to the store and closes the app.
        Context app = RuntimeEnvironment.getApplication();
        // The installed version name is overwritten through the package manager's shadow before
        // the shell starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.9.0";
        // Zeroing the last check time makes the version check due when the shell starts.
        LocationStore.getInstance().setLastVersionCheckTime(0);
        MainActivity_ home = home();
        // The dialog appears asynchronously, so the test waits until the latest dialog is an
        // AlertDialog and is showing.
        assertTrue(waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // The update dialog cannot be cancelled, so back does not get round it.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitWithClock(home::isFinishing, 5000));
        Intent store = shadowOf(home).getNextStartedActivity();
        // The store link is a market scheme URI built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushMessageBecomesANotification() {
        // The message is fetched a second time for the expected values. deliverPush fetches
        // nothing, so both copies come from the same push-server answer.
        Notification notification = deliverPush(pushMessage(0));
        JsonObject message = pushMessage(0);
        // The notification title is the app's fixed push title. The message's own title goes into
        // the text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_push_message),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message.get("title").getAsString(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The picture is present only if the image at img_url was loaded.
        assertNotNull("the picture came", notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tappingThePushOpensTheAppWithAPopupWhoseGoOpensTheMessage() {
        // The shell is started first, so the tap lands in a running app.
        home();
        JsonObject message = pushMessage(0);
        Notification notification = deliverPush(message);
        // The notification's PendingIntent keeps the intent it would start, and that intent is
        // used to build a new shell.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity_ relaunched = org.robolectric.Robolectric.buildActivity(MainActivity_.class, tapped).setup().get();
        settle(relaunched);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // The popup's message is the push message's title.
        assertEquals(message.get("title").getAsString(), message(popup));
        // The popup's positive button opens the push server's go page for this message id in the
        // in-app web view.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitWithClock(() -> !popup.isShowing(), 5000);
        Intent page = shadowOf(relaunched).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(System.getProperty("mrinfo.push.url") + "/go?r=" + message.get("id").getAsString(), page.getStringExtra("URL"));
    }

    // ---- search ----------------------------------------------------------------------------------

    @Test
    public void estateSearchSuggestsEstatesWithStocksAndOpensTheirStocks() {
        // From the hot-estate page, the search screen suggests only estates that have stocks, and
        // each row shows its stock count.
        MainActivity_ home = home();
        drawer(home, R.id.llHotEstate);
        // The collapsed search action opens InputSearchActivity. Which search it runs depends on
        // the page behind it.
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity search = (InputSearchActivity) Screens.follow(home);
        type(search, "Har");
        RecyclerView list = search.findViewById(R.id.estateSuggestionRecyclerView);
        // This page asks autocomplete with hint_type ESTATE and scope ALL.
        JsonArray served = api("/search/autocomplete?lang=en&keyword=Har&hint_type=ESTATE&scope=ALL").getAsJsonArray();
        assertTrue(waitWithClock(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == served.size(), 10000));
        JsonObject first = served.get(0).getAsJsonObject();
        String shown = rowText(list, 0);
        // The first row must show both the estate's hint_name and its no_of_stock count.
        assertTrue(shown, shown.contains(first.get("hint_name").getAsString()) && shown.contains(first.get("no_of_stock").getAsString()));

        clickRow(list, 0);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(StockSearchResultActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals(first.get("hint_id").getAsString(), results.getStringExtra("EST_ID"));
        assertEquals(first.get("hint_district_id").getAsString(), results.getStringExtra("DIST_ID"));
        // TX_TYPE stays unset when the estate has stocks for sale.
        assertNull("stocks for sale exist", results.getStringExtra("TX_TYPE"));
    }

    @Test
    public void estatePageSearchOpensThePickedEstate() {
        // From the estate page, the search box uses the suggest endpoint and a pick opens that
        // estate's detail screen.
        MainActivity_ home = home();
        drawer(home, R.id.llEstateDetail);
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity search = (InputSearchActivity) Screens.follow(home);
        type(search, "River");
        RecyclerView list = search.findViewById(R.id.estateSuggestionRecyclerView);
        JsonObject served = api("/search/suggest?lang=en&keyword=River").getAsJsonArray().get(0).getAsJsonObject();
        // Rows come asynchronously, so the test waits for at least one before reading the first.
        assertTrue(waitWithClock(() -> count(list) > 0, 10000));
        assertEquals(served.get("hint_name").getAsString(), rowText(list, 0));
        clickRow(list, 0);
        Intent estate = shadowOf(search).getNextStartedActivity();
        assertEquals(EstateDetailActivity_.class.getName(), estate.getComponent().getClassName());
        // The estate id goes in a lower-case estate_id extra, unlike the EST_ID extra the stock
        // results use.
        assertEquals(served.get("hint_id").getAsString(), estate.getStringExtra("estate_id"));
    }

    @Test
    public void searchByNameSubmitsAgentAndNewDevelopmentSearches() {
        // On the agent and new-development pages, submitting the typed name starts a result screen
        // instead of showing suggestions.
        MainActivity_ home = home();
        drawer(home, R.id.tvAgent);
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity agents = (InputSearchActivity) Screens.follow(home);
        // setQuery with submit true runs the query-submit path, as if the user pressed search.
        searchView(agents).setQuery("Wong", true);
        Intent agentResults = shadowOf(agents).getNextStartedActivity();
        assertEquals(AgentSearchResultActivity_.class.getName(), agentResults.getComponent().getClassName());
        assertEquals("Wong", agentResults.getStringExtra("SEARCH_KEY"));
        // After submitting, the box is emptied and the suggestion list is hidden, so going back
        // shows a blank search.
        assertEquals("the box is cleared for the way back", "", searchView(agents).getQuery().toString());
        assertEquals(View.GONE, agents.findViewById(R.id.estateSuggestionRecyclerView).getVisibility());

        // The same search action from the new-development page opens the first-hand results with
        // the same SEARCH_KEY extra.
        drawer(home, R.id.llNewStock);
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity developments = (InputSearchActivity) Screens.follow(home);
        searchView(developments).setQuery("Seaview", true);
        Intent found = shadowOf(developments).getNextStartedActivity();
        assertEquals(FirstHandSearchResultActivity_.class.getName(), found.getComponent().getClassName());
        assertEquals("Seaview", found.getStringExtra("SEARCH_KEY"));
    }

    @Test
    public void advancedSearchTakesAtMostThreePlacesAndAPickReplacesItsDistrict() {
        // Each place pick goes through the search screen and returns a result to the shell. Three
        // places fill the filter.
        MainActivity_ home = home();
        Fragment advanced = drawer(home, R.id.llAdvancedSearch);
        // Harbour Crest fills the estate field, and the next two picks fill the district field as
        // a comma-joined list.
        pickPlace(home, "Har", "Harbour Crest");
        pickPlace(home, "Wan", "Wan Chai");
        pickPlace(home, "Sha", "Sha Tin");
        View view = advanced.getView();
        assertEquals("Harbour Crest", text(view, R.id.estateTextView));
        assertEquals("Wan Chai,Sha Tin", text(view, R.id.districtTextView));

        // A fourth place is tried with another search. Its first suggestion is picked without
        // going through pickPlace.
        InputSearchActivity search = openPlaceSearch(home, "Lion");
        clickRow(search.findViewById(R.id.estateSuggestionRecyclerView), 0);
        // The refusal is a dialog with the full-filter message, and the search screen stays open
        // instead of returning a result.
        assertEquals(home.getString(R.string.lbl_blank_filter_full), message(ShadowDialog.getLatestDialog()));
        assertFalse("a fourth place is refused", search.isFinishing());

        // Picking Western clears the estate, puts the estate placeholder back and adds Western as
        // a third district.
        pickPlace(home, "Wes", "Western");
        assertEquals("the district replaces its estate", "Wan Chai,Sha Tin,Western", text(view, R.id.districtTextView));
        assertEquals(home.getString(R.string.estate_for_filter), text(view, R.id.estateTextView));
    }

    // ---- transactions, tools ---------------------------------------------------------------------

    @Test
    public void transactionsPageListsEstatesAndItsSearchOpensAnEstatesTransactions() {
        // The transaction page first lists the top 30 estates, then its own search opens an
        // estate's detail on the transactions tab.
        MainActivity_ home = home();
        Fragment transactions = drawer(home, R.id.llTransaction);
        // The list endpoint is asked for the top30 list type with flag Y, 30 per page, and nests
        // rows under estate.
        JsonArray estates = api("/estate/list?lang=en&list_type=top30&region_id=&dist_id=&flag=Y&page=1&page_size=30")
                .getAsJsonObject().getAsJsonArray("estate");
        // firstList finds the page's list by walking its views, depth first, to the first
        // RecyclerView that has an adapter.
        RecyclerView list = firstList(transactions.getView());
        assertTrue(waitWithClock(() -> list.getAdapter().getItemCount() == estates.size(), 10000));
        assertEquals(estates.get(0).getAsJsonObject().get("est_name").getAsString(), rowText(list, 0));

        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity search = (InputSearchActivity) Screens.follow(home);
        type(search, "Lion");
        RecyclerView suggestions = search.findViewById(R.id.estateSuggestionRecyclerView);
        // This page's search uses the estate suggest endpoint.
        JsonObject served = api("/estate/suggest?lang=en&keyword=Lion").getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(waitWithClock(() -> count(suggestions) > 0, 10000));
        assertEquals(served.get("hint_name").getAsString(), rowText(suggestions, 0));
        clickRow(suggestions, 0);
        Intent estate = shadowOf(search).getNextStartedActivity();
        assertEquals(EstateDetailActivity_.class.getName(), estate.getComponent().getClassName());
        assertEquals(served.get("hint_id").getAsString(), estate.getStringExtra("estate_id"));
        // position 2 picks the third tab of the estate detail screen.
        assertEquals("the transactions tab", 2, estate.getIntExtra("position", -1));
    }

    @Test
    public void toolPageOpensTheCalculatorAndTheAssessment() {
        // The two tools open outside links: a store page for the calculator app and a web page for
        // the assessment.
        MainActivity_ home = home();
        View tools = drawer(home, R.id.tvTool).getView();
        tools.findViewById(R.id.llMortgageCalculator).performClick();
        Intent calculator = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calculator.getAction());
        // The calculator link is the store URL string followed by the calculator's package name.
        assertEquals(home.getString(R.string.url_google_play) + "com.example.mrCal", calculator.getDataString());

        // The assessment URL is checked with an en path. So the default locale is set to English
        // only for the click, and finally restores it even if the click throws.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            tools.findViewById(R.id.llMortgageAssessment).performClick();
        } finally {
            Locale.setDefault(device);
        }
        Intent assessment = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, assessment.getAction());
        assertEquals("https://www.loan-portal.example/en/" + home.getString(R.string.lbl_url_mortgage_assessment) + "/?source=1",
                assessment.getDataString());
    }

    // ---- enquiry ---------------------------------------------------------------------------------

    @Test
    public void enquiryToAnAgentIsSentOrRefusedByTheServer() {
        // The enquiry form is reached from the first agent row's mail icon. It goes through three
        // sends: refused locally, refused by the server, then accepted.
        MainActivity_ home = home();
        Fragment agents = drawer(home, R.id.tvAgent);
        RecyclerView list = firstList(agents.getView());
        // The agent list fills asynchronously, so the test waits for a row before tapping into it.
        assertTrue(waitWithClock(() -> count(list) > 0, 10000));
        row(list, 0).findViewById(R.id.ivSendEmail).performClick();
        EnquiryActivity enquiry = (EnquiryActivity) Screens.follow(home);
        // The agent's address reaches the form as a non-empty AGENT_EMAIL extra.
        assertFalse(enquiry.getIntent().getStringExtra("AGENT_EMAIL").isEmpty());

        EditText name = enquiry.findViewById(R.id.nameEditText), phone = enquiry.findViewById(R.id.phoneEditText);
        EditText email = enquiry.findViewById(R.id.emailEditText), message = enquiry.findViewById(R.id.contentEditText);
        // Focusing the empty phone field fills in the +852 prefix.
        phone.requestFocus();
        assertEquals("+852", phone.getText().toString());
        name.setText("Chan Tai Man");
        email.setText("tai.man@example.com");
        // With no message text the form is not sent, and the empty-text alert shows.
        enquiry.findViewById(R.id.sendButton).performClick();
        assertEquals(enquiry.getString(R.string.alert_empty_text), message(ShadowDialog.getLatestDialog()));

        message.setText("Please call me about the flat.");
        // A phone with letters reaches the server, which refuses it. The failure alert shows and
        // the form stays open.
        phone.setText("+852 call me");
        enquiry.findViewById(R.id.sendButton).performClick();
        assertTrue(waitWithClock(() -> enquiry.getString(R.string.alert_enquiry_send_fail).equals(message(ShadowDialog.getLatestDialog())), 10000));
        assertFalse(enquiry.isFinishing());

        // A phone of digits after the prefix is accepted. Confirming the success alert closes the
        // form.
        phone.setText("+85291234567");
        enquiry.findViewById(R.id.sendButton).performClick();
        assertTrue(waitWithClock(() -> enquiry.getString(R.string.alert_enquiry_send_success).equals(message(ShadowDialog.getLatestDialog())), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitWithClock(enquiry::isFinishing, 5000));
    }

    // ---- web pages -------------------------------------------------------------------------------

    @Test
    public void corpInfoOpensFullScreenWithTheAppsAgentAndABackButton() {
        // The corporate page opens full screen with no action bar, and a back image is the way
        // out.
        MainActivity_ home = home();
        drawer(home, R.id.llCorpInfo);
        WebViewActivity web = (WebViewActivity) Screens.follow(home);
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://www.corp-site.example/eng/", shadowOf(view).getLastLoadedUrl());
        // The web view's user agent ends with the app's own tag, which the page can read.
        assertTrue(view.getSettings().getUserAgentString().endsWith("@MRINFO/6.1.4/Android"));
        assertFalse(web.getSupportActionBar().isShowing());
        View back = web.findViewById(R.id.backImageView);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void hosPageOpensStockLinksInTheAppAndWalksItsOwnHistoryBack() {
        // The HOS page keeps its action bar, offers live chat and sends stock links to the native
        // stock screen.
        MainActivity_ home = home();
        drawer(home, R.id.llHOSPage);
        WebViewActivity web = (WebViewActivity) Screens.follow(home);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(home.getString(R.string.url_hos), shadowOf(view).getLastLoadedUrl());
        assertEquals(home.getString(R.string.nav_item_hos_page), String.valueOf(web.getSupportActionBar().getTitle()));
        assertEquals("live chat is offered", View.VISIBLE, web.findViewById(R.id.vgLiveChat).getVisibility());

        // The client is called directly with chosen URLs instead of loading real pages.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The first is_hos stock's serial builds a link in the same shape as the stock detail
        // pages.
        String serial = api("/stock/list?lang=en&feature=is_hos&tx_type=&page=1&page_size=5").getAsJsonArray().get(0)
                .getAsJsonObject().get("serial_no").getAsString();
        String stockLink = "https://" + home.getString(R.string.stock_details_domain) + home.getString(R.string.stock_details_path) + "/" + serial;
        // true means the web view does not load the link. It starts StockDetailActivity_ with the
        // link as data and the IS_FROM_HOS flag.
        assertTrue(client.shouldOverrideUrlLoading(view, stockLink));
        Intent stock = shadowOf(web).getNextStartedActivity();
        assertEquals(StockDetailActivity_.class.getName(), stock.getComponent().getClassName());
        assertEquals(stockLink, stock.getDataString());
        assertTrue(stock.getBooleanExtra("IS_FROM_HOS", false));
        // An app link to the stock domain without a path opens nothing.
        client.shouldOverrideUrlLoading(view, "mrinfo://" + home.getString(R.string.stock_details_domain));
        assertNull(shadowOf(web).getNextStartedActivity());

        // Another URL under the HOS page loads in the same web view rather than leaving the app.
        String other = home.getString(R.string.url_hos) + "list?page=2";
        // The history is filled by hand through the shadow, so canGoBack sees two entries.
        shadowOf(view).pushEntryToHistory(home.getString(R.string.url_hos));
        client.shouldOverrideUrlLoading(view, other);
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(other);
        // The first back press goes back in the page and keeps the screen open. The next one
        // closes it.
        web.onBackPressed();
        assertEquals("back steps back in the page first", 1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void matterportTourLoadsOnlyWhereWebGlWorks() throws Exception {
        // A stock's 3D tour URL goes first to a local page that tests WebGL. Its answer either
        // loads the tour or shows a warning.
        MainActivity_ home = home();
        Activity stock = openFirstGridStock(home);
        // The tour link is the vr_link inside the stock's video_list in the detail answer.
        String tour = api("/stock/detail?lang=en&serial_no=" + stock.getIntent().getStringExtra("STOCK_ID") + "&type=EPBFU")
                .getAsJsonObject().getAsJsonObject("stock").getAsJsonObject("video_list").get("vr_link").getAsString();
        stock.findViewById(R.id.imgMenuMatterport).performClick();
        WebViewActivity web = (WebViewActivity) Screens.follow(stock);
        assertEquals(tour, web.getIntent().getStringExtra("URL"));
        WebView view = web.findViewById(R.id.webView);
        // The asset page loads first. The tour URL waits in the URL extra.
        assertEquals("file:///android_asset/check_webgl.html", shadowOf(view).getLastLoadedUrl());
        // The asset must hold the detection code and the call back to
        // JSInterface.checkWebGLResult, or the check never answers.
        try (Reader page = new InputStreamReader(web.getAssets().open("check_webgl.html"), StandardCharsets.UTF_8)) {
            String html = new java.util.Scanner(page).useDelimiter("\\A").next();
            assertTrue(html.contains("webgl_detect") && html.contains("JSInterface.checkWebGLResult"));
        }
        // The tour screen asks for landscape from the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.getRequestedOrientation());

        // The object the web view exposes as JSInterface is called through reflection, since its
        // class is not named here.
        Object js = shadowOf(view).getJavascriptInterface("JSInterface");
        js.getClass().getMethod("checkWebGLResult", boolean.class).invoke(js, true);
        // A true result makes the web view load the tour URL itself.
        assertTrue(waitWithClock(() -> tour.equals(shadowOf(view).getLastLoadedUrl()), 5000));

        // The page calls in on the WebView's own thread, not the UI thread.
        Throwable[] failed = {null};
        // The one-element array carries any exception out of the lambda, which cannot assign a
        // local variable.
        Thread bridge = new Thread(() -> {
            try {
                js.getClass().getMethod("checkWebGLResult", boolean.class).invoke(js, false);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        bridge.start();
        // join waits for the call to finish, so failed[0] is read only after it is set or not.
        bridge.join();
        assertNull(failed[0]);
        // A false result shows the warning dialog. Its positive button closes the screen.
        assertTrue(waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(web.getString(R.string.view_matterport360_warning), message(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitWithClock(web::isFinishing, 5000));
    }

    // ---- media -----------------------------------------------------------------------------------

    @Test
    public void floorPlanOpensFullScreenWithItsDisclaimer() {
        // A stock's floor plan opens in the full-screen image screen, with a disclaimer dialog
        // that can be closed.
        MainActivity_ home = home();
        Activity stock = openFirstGridStock(home);
        stock.findViewById(R.id.tvFloorPlan).performClick();
        Activity plan = Screens.follow(stock);
        assertTrue(plan instanceof FullScreenImageActivity);
        String planUrl = api("/stock/detail?lang=en&serial_no=" + stock.getIntent().getStringExtra("STOCK_ID") + "&type=EPBFU")
                .getAsJsonObject().getAsJsonObject("stock").getAsJsonObject("stock_detail").get("floor_plan_wan_doc_path").getAsString();
        // startsWith allows the app to add to the plan path from the detail answer.
        assertTrue(plan.getIntent().getStringExtra("image_url").startsWith(planUrl));
        ImageView image = plan.findViewById(R.id.scaleImageView);
        // The drawable's class name shows the image came from the image loader, not a placeholder.
        assertTrue("the plan came from the server", waitWithClock(() -> image.getDrawable() != null
                && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 10000));

        View disclaimer = plan.findViewById(R.id.tvDisclaimer);
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        disclaimer.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is waited on until it is laid out with a width, so the screenshot is not
        // empty.
        assertTrue(waitWithClock(() -> dialog.getWindow().getDecorView().getWidth() > 0, 5000));
        Screens.screenshot(dialog.getWindow().getDecorView(), "11-floor-plan-disclaimer");
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newDevelopmentVideoPlaysFullScreen() {
        // The test scans the hot new developments for one with a YouTube link and checks that a
        // link row on its detail screen starts the full-screen player with the video's id.
        MainActivity_ home = home();
        JsonArray hot = api("/firsthand/list?lang=en&region_id=HOT&dist_id=&keyword=&page=1&page_size=5")
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
        int withVideo = -1;
        String video = null;
        // The scan stops after the first development with a matching link. Within it, the last
        // matching link wins.
        for (int i = 0; i < hot.size() && video == null; i++) {
            // member() searches the whole detail answer for streamingVideoUrl, wherever it is
            // nested. A missing field gives null, which is treated as no links.
            JsonElement links = member(api("/firsthand/detail?lang=en&est_id=" + hot.get(i).getAsJsonObject().get("est_id").getAsString()),
                    "streamingVideoUrl");
            for (JsonElement link : links == null ? new JsonArray() : links.getAsJsonArray()) {
                if (link.getAsString().contains("youtube.com")) {
                    withVideo = i;
                    video = link.getAsString();
                }
            }
        }
        assertNotNull("a new development has a video", video);
        RecyclerView developments = page(home).getView().findViewById(R.id.rvMainPageHotNewStock);
        // The home list row at the same position as the served item is tapped, so the home list
        // must hold the hot developments in served order.
        clickRow(developments, withVideo);
        Activity detail = Screens.follow(home);
        View root = detail.getWindow().getDecorView();
        assertTrue(waitWithClock(() -> find(root, FirstHandEstateDetailsView.class) != null, 10000));
        ViewGroup links = find(root, FirstHandEstateDetailsView.class).findViewById(R.id.ll_firsthand_estateinfo_url);
        Intent player = null;
        // Link rows are tapped in turn until one starts the player. Every intent a tap started is
        // read, so other screens' intents do not hide the player's.
        for (int i = 0; i < links.getChildCount() && player == null; i++) {
            links.getChildAt(i).performClick();
            Screens.idle();
            for (Intent next; (next = shadowOf(detail).getNextStartedActivity()) != null; ) {
                if (YoutubePlayerFullScreen.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    player = next;
                }
            }
        }
        assertNotNull("a link row plays the video", player);
        // The youtubeId extra is the part of the link after its last slash. A link ending in
        // "/abc" gives "abc".
        assertEquals(video.substring(video.lastIndexOf('/') + 1), player.getStringExtra("youtubeId"));
        Activity screen = org.robolectric.Robolectric.buildActivity(YoutubePlayerFullScreen.class, player).setup().get();
        // The player's window must carry the fullscreen flag.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(screen.findViewById(R.id.youTubePlayerView));
    }

    @Test
    public void vrScreenPlaysAStocks360VideoAndWarnsWhenOneCannotLoad() {
        // A home stock with a 360 video plays it in VRActivity. A 360 app link whose file cannot
        // be loaded shows the network alert toast.
        MainActivity_ home = home();
        JsonArray grid = api("/stock/search?lang=en&tx_type=S&page=1&page_size=5").getAsJsonArray();
        int with360 = -1;
        String video = null;
        // The first grid stock whose detail has a stock_360_video_list entry is used, along with
        // its first video's path.
        for (int i = 0; i < grid.size() && video == null; i++) {
            JsonArray videos = api("/stock/detail?lang=en&type=EPBFU&serial_no=" + grid.get(i).getAsJsonObject().get("serial_no").getAsString())
                    .getAsJsonObject().getAsJsonObject("stock").getAsJsonArray("stock_360_video_list");
            if (videos != null && videos.size() > 0) {
                with360 = i;
                video = videos.get(0).getAsJsonObject().get("wan_doc_path").getAsString();
            }
        }
        assertNotNull("a home stock has a 360 video", video);
        clickRow(page(home).getView().findViewById(R.id.rvMainPageStock), with360);
        Activity stock = Screens.follow(home);
        settle((com.belvotec.mrinfo.page.AbsActivity) stock);
        stock.findViewById(R.id.imgMenuVideo360).performClick();
        Activity vr = Screens.follow(stock);
        assertTrue(vr instanceof VRActivity);
        assertEquals(video, vr.getIntent().getStringExtra("wan_doc_path"));
        // loadState 1 means loaded. No toast and an open screen show nothing went wrong.
        assertTrue("the video loads", waitWithClock(() -> loadState(vr) == 1, 10000));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(vr.isFinishing());

        drawer(home, R.id.llHOSPage);
        WebViewActivity web = (WebViewActivity) Screens.follow(home);
        WebView view = web.findViewById(R.id.webView);
        // The stock's serial in the video path is replaced, so the path names a video this test
        // expects not to load.
        String missing = video.replace(grid.get(with360).getAsJsonObject().get("serial_no").getAsString(), "S00000");
        // The app scheme link carries the path in src, and the HOS page's client opens VRActivity
        // for it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mrinfo://360video?src=" + missing);
        Activity broken = Screens.follow(web);
        assertTrue(broken instanceof VRActivity);
        assertTrue(waitWithClock(() -> vr.getString(R.string.alert_network_msg).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** The home page of a returning user, once its lists have come from the server. */
    private static MainActivity_ home() {
        // Screens.home starts the shell, and settle waits for its lists before the test acts.
        MainActivity_ home = Screens.home();
        settle(home);
        return home;
    }

    /** Taps a drawer item (looked up inside the drawer: the home page has views with the same ids). */
    private static Fragment drawer(MainActivity_ home, int id) {
        // The drawer fragment's own view is searched, so an id shared with the home page finds the
        // drawer's copy.
        View item = home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(id);
        assertNotNull("drawer item", item);
        item.performClick();
        settle(home);
        return page(home);
    }

    /** VRActivity's own record of the video: 0 until a load result arrives, 1 loaded, 2 failed. */
    private static int loadState(Activity vr) {
        // loadState is a private field, so it is read through reflection. A missing or renamed
        // field fails the test as an AssertionError.
        try {
            java.lang.reflect.Field state = VRActivity.class.getDeclaredField("loadState");
            state.setAccessible(true);
            return state.getInt(vr);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The page shown is whichever fragment fills the shell's container at the moment.
     */
    private static Fragment page(MainActivity_ home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the action bar's search text field, then walks up its parents to the SearchView
     * that holds it. That ancestor must exist, or the walk runs out of parents.
     */
    private static SearchView searchView(Activity search) {
        assertTrue("the search box is in the action bar", waitWithClock(() -> search.findViewById(R.id.search_src_text) != null, 5000));
        View box = search.findViewById(R.id.search_src_text);
        View view = box;
        while (!(view instanceof SearchView)) view = (View) view.getParent();
        return (SearchView) view;
    }

    /** Types into the search box of InputSearchActivity. */
    private static void type(Activity search, String text) {
        // searchView is called first only to wait until the box exists.
        searchView(search);
        ((EditText) search.findViewById(R.id.search_src_text)).setText(text);
        // idle lets the text-change handling run before the caller reads suggestions.
        Screens.idle();
    }

    /** From the advanced search page: opens the place search and types. */
    private static InputSearchActivity openPlaceSearch(MainActivity_ home, String text) {
        // Opens the search from the page behind the shell, which here is the advanced search page.
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity search = (InputSearchActivity) Screens.follow(home);
        type(search, text);
        RecyclerView list = search.findViewById(R.id.estateSuggestionRecyclerView);
        // Returns only once the suggestions are visible and hold at least one row.
        assertTrue(waitWithClock(() -> list.getVisibility() == View.VISIBLE && count(list) > 0, 10000));
        return search;
    }

    /** Picks the named place in the place search and hands the result back as Android would. */
    private static void pickPlace(MainActivity_ home, String text, String place) {
        // The rows are walked from 0 to the first whose text contains the place name. That row is
        // picked, and the search must then finish.
        InputSearchActivity search = openPlaceSearch(home, text);
        RecyclerView list = search.findViewById(R.id.estateSuggestionRecyclerView);
        int i = 0;
        while (!rowText(list, i).contains(place)) i++;
        clickRow(list, i);
        assertTrue(search.isFinishing());
        // The test starts for-result by hand and returns the search's result code and intent to
        // the shell. The advanced search page can then apply the pick.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.idle();
    }

    /** Taps the first stock of the home grid and returns its detail screen, once filled. */
    private static Activity openFirstGridStock(MainActivity_ home) {
        // The first grid row is tapped, the started detail activity is taken and settled until
        // filled.
        clickRow(page(home).getView().findViewById(R.id.rvMainPageStock), 0);
        Activity stock = Screens.follow(home);
        settle((com.belvotec.mrinfo.page.AbsActivity) stock);
        return stock;
    }

    /** The first member of that name anywhere inside json. */
    private static JsonElement member(JsonElement json, String name) {
        // Objects are searched key by key, each key tested before going into its value. So a match
        // at a shallower key wins over one nested in an earlier value.
        if (json.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (e.getKey().equals(name)) return e.getValue();
                JsonElement found = member(e.getValue(), name);
                if (found != null) return found;
            }
        } else if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                JsonElement found = member(e, name);
                if (found != null) return found;
            }
        }
        // null means the name occurs nowhere; a primitive or null element also gives null.
        return null;
    }

    /** The first list with an adapter inside root. */
    private static RecyclerView firstList(View root) {
        // Depth-first: the root is checked first, then each child in order. So the first list
        // found is the one earliest in view order.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the standard message text view, which AlertDialog fills from its message.
     */
    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the first ad in the data set with that type. If there is none, it fails with the
     * type as the message.
     */
    private static JsonObject adOfType(String type) {
        for (JsonElement ad : data().getAsJsonArray("ads")) {
            if (type.equals(ad.getAsJsonObject().get("type").getAsString())) return ad.getAsJsonObject();
        }
        throw new AssertionError(type);
    }

    /** The server replacement's data set. */
    private static JsonObject data() {
        // Reads data.json from beside StubServer on the class path and parses it anew on every
        // call.
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** One of the push server's messages, as GCM data the server would send: type, title, id, c, img_url. */
    private static JsonObject pushMessage(int index) {
        // Takes one message from the push server's message list and adds the type and image fields
        // that the notification code reads.
        JsonObject m = get(System.getProperty("mrinfo.push.url") + "/message?lang=en").getAsJsonObject()
                .getAsJsonArray("messages").get(index).getAsJsonObject();
        m.addProperty("type", "msg");
        // The image URL is the api base with its /api part removed, plus the news image path.
        m.addProperty("img_url", System.getProperty("mrinfo.api.url").replace("/api", "") + "/img/news.png");
        return m;
    }

    /** Hands the message to the app's GCM listener as Google's client would, and returns the notification it posts. */
    private static Notification deliverPush(JsonObject message) {
        // The RECEIVE action and a sender in from match what the GCM client delivers to a
        // listener.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender");
        // Each of the five keys is copied as a string extra. A key missing from the message
        // throws, because get gives null.
        for (String key : new String[]{"type", "title", "id", "c", "img_url"}) {
            intent.putExtra(key, message.get(key).getAsString());
        }
        // Creating the service and delivering one start command with start id 1 hands it the push.
        org.robolectric.Robolectric.buildService(MRInfoGcmListenerService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously under id 1, so the test waits for it before
        // returning it.
        assertTrue(waitWithClock(() -> shadowOf(manager).getNotification(1) != null, 10000));
        return shadowOf(manager).getNotification(1);
    }

    /** What the server replacement answers to GET /api + pathAndQuery. */
    private static JsonElement api(String pathAndQuery) {
        // Prefixes the path and query with the api base URL from the system property.
        return get(System.getProperty("mrinfo.api.url") + pathAndQuery);
    }

    /**
     * Makes a plain GET and parses the whole body as JSON. Any I/O failure fails the test as an
     * AssertionError.
     */
    private static JsonElement get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a list row shows, bound from the adapter's data. */
    private static String rowText(RecyclerView list, int position) {
        // Joins with spaces every text shown in the row, so checks use contains rather than exact
        // equality.
        return String.join(" ", texts(row(list, position)));
    }

    /** For each served object, the row text a list would show: here, the given field. */
    private static List<String> names(JsonElement served, String field) {
        // Keeps the served order, so the list compares directly with the column read from the
        // grid.
        List<String> out = new ArrayList<>();
        for (JsonElement e : served.getAsJsonArray()) out.add(e.getAsJsonObject().get(field).getAsString());
        return out;
    }

}
