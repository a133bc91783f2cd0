/*
 * Covers the new-development screens: the region tabs of the list opened from the drawer or the
 * home page, keyword search, and the detail screen's tabs for news, estate info, documents,
 * branches and declarations. It also covers document downloads and news articles with images and
 * video. Most detail tests arrive through detailFromHome, which taps home rows until one starts
 * the wanted project, and then move between pages with tab, which selects a tab and returns the
 * pager's fragment for it. Lists are checked by the text they show, and scrollThrough collects
 * text from rows that begin off screen. Downloads are finished by deviceCompletesDownload, which
 * does the system download manager's part. The network type is set per test through the shadow
 * ConnectivityManager.
 */
package com.belvotec.mrinfo.page.firsthand;

import static com.belvotec.mrinfo.Screens.find;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.custom.view.JCVideoPlayerFirstHandNews;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes Robolectric draw views with real rendering. The screenshot calls in
 * these tests run under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstHandJobsTest {

    @Test
    public void drawerNewDevelopmentsListsHotProjectsAndFiltersRegionByDistrict() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llNewStock);
        assertTrue(page instanceof FirstHandListFragment);
        ViewPager pager = page.getView().findViewById(R.id.firstHandViewPager);
        // The drawer opens on the first pager page, which lists the hot projects of every region.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView hot = regionList(pager);
        assertTrue(AppHost.waitFor(() -> texts(hot).contains("The Summit Kowloon"), 10000));
        assertTrue(texts(hot).contains("Seaview One"));
        assertFalse("not hot", texts(hot).contains("Riverside Grand"));

        ((TabLayout) page.getView().findViewById(R.id.firstHandTabLayout)).getTabAt(3).select();
        // Tab 3 is the New Territories page, and selecting it changes the pager's current item,
        // which regionList reads.
        Screens.idle();
        RecyclerView nt = regionList(pager);
        assertTrue(AppHost.waitFor(() -> texts(nt).contains("Riverside Grand") && texts(nt).contains("Bay Residence"), 10000));
        View districts = regionPage(pager).getView().findViewById(R.id.districtSpinner);
        // The district spinner appears only once the region's projects have loaded.
        assertTrue(AppHost.waitFor(() -> districts.getVisibility() == View.VISIBLE, 10000));
        Spinner spinner = find(districts, Spinner.class);
        int tsuenWan = -1;
        // The index must be above 0. A value of -1 means the district is missing, and position 0
        // is the spinner's starting selection, so choosing it again would not be a change.
        for (int i = 0; i < spinner.getCount(); i++) if ("Tsuen Wan".equals(spinner.getItemAtPosition(i))) tsuenWan = i;
        assertTrue(tsuenWan > 0);
        spinner.setSelection(tsuenWan);
        assertTrue(AppHost.waitFor(() -> texts(nt).contains("Bay Residence") && !texts(nt).contains("Riverside Grand"), 10000));
    }

    @Test
    public void homeSeeMoreOpensTheListOnTheChosenRegion() {
        MainActivity_ home = home();
        // The Kowloon radio button on the home page picks the region that "see more" passes on.
        home.findViewById(R.id.rbKWStock).performClick();
        Screens.idle();
        home.findViewById(R.id.btnNewStockSeeMore).performClick();
        Activity list = Screens.follow(home);
        assertTrue(list instanceof FirstHandListActivity);
        assertEquals("KLN", list.getIntent().getStringExtra("REGION"));
        ViewPager pager = list.findViewById(R.id.firstHandViewPager);
        // The list screen opens on pager page 2, which matches the "KLN" region extra.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView kln = regionList(pager);
        assertTrue(AppHost.waitFor(() -> texts(kln).contains("The Summit Kowloon"), 10000));
        assertFalse(texts(kln).contains("Seaview One"));
    }

    @Test
    public void searchByKeywordListsMatchingProjectsOrSaysNothingFound() {
        MainActivity_ home = home();
        Screens.openDrawerItem(home, R.id.llNewStock);
        toolbar(home).getMenu().performIdentifierAction(R.id.action_search_collapsed, 0);
        Activity input = Screens.follow(home);
        // The search input screen is started with this search-type extra set.
        assertEquals(108, input.getIntent().getIntExtra("SEARCH_TYPE", 0));

        // Each submit from the same input screen starts a new result screen, which is followed
        // from the input screen, not from home.
        submitSearch(input, "Summit");
        Activity results = Screens.follow(input);
        assertTrue(results instanceof FirstHandSearchResultActivity);
        RecyclerView list = results.findViewById(R.id.rvFirstHandList);
        assertTrue(AppHost.waitFor(() -> texts(list).contains("The Summit Kowloon"), 10000));
        // Exactly one row shows that a keyword matches only the project that contains it.
        assertEquals(1, list.getAdapter().getItemCount());

        submitSearch(input, "Nowhere Towers");
        Activity none = Screens.follow(input);
        View noResult = none.findViewById(R.id.noResultTextView);
        assertTrue(AppHost.waitFor(() -> noResult.getVisibility() == View.VISIBLE, 10000));
        Screens.screenshot(none, "11-firsthand-no-result");
    }

    @Test
    public void homeNewDevelopmentOpensItsDetailWithHotlinesAndNews() {
        MainActivity_ home = home();
        FirstHandDetailActivity detail = detailFromHome(home, "F1001");
        TextView title = detail.findViewById(R.id.tvFirstHand);
        // The title joins the project's Chinese and English names with a line break.
        assertEquals("海景壹號\nSeaview One", title.getText().toString());
        GridView hotlines = detail.findViewById(R.id.gvFirstHandHotlineSection);
        assertEquals(1, hotlines.getAdapter().getCount());
        View cell = hotlines.getAdapter().getView(0, null, hotlines);
        // A tap on the single hotline cell starts a dial intent with the number as a tel: URI.
        hotlines.performItemClick(cell, 0, 0);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:25556666", dial.getDataString());

        ViewPager pager = detail.findViewById(R.id.firstHandDetailViewPager);
        assertEquals(0, pager.getCurrentItem());
        // A project that has news opens on tab 0, its news page.
        Fragment news = tab(detail, 0);
        RecyclerView list = news.getView().findViewById(R.id.firstHandNewsRecyclerView);
        assertTrue(AppHost.waitFor(() -> texts(list).contains("Seaview One: update 2"), 10000));
    }

    /**
     * Project F3002 has no news, so the detail skips to the info tab. Both the news and
     * declaration tabs then show their no-record text.
     */
    @Test
    public void aProjectWithoutNewsOpensOnItsInfoTab() {
        FirstHandDetailActivity detail = detailFromHome(home(), "F3002");
        ViewPager pager = detail.findViewById(R.id.firstHandDetailViewPager);
        assertEquals(1, pager.getCurrentItem());
        // For a pager page that is already created, instantiateItem returns the existing fragment,
        // so this reads the info page on screen.
        RecyclerView info = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.rvFirstHandDetailEstateInfo);
        assertTrue(AppHost.waitFor(() -> texts(info).contains("30 Bay Road, Tsuen Wan"), 10000));
        View noNews = tab(detail, 0).getView().findViewById(R.id.noRecordTextView);
        assertTrue(AppHost.waitFor(() -> noNews.getVisibility() == View.VISIBLE, 10000));
        Screens.screenshot(detail, "11-firsthand-no-news");
        View noDeclarations = tab(detail, 7).getView().findViewById(R.id.noRecordTextView);
        assertTrue(AppHost.waitFor(() -> noDeclarations.getVisibility() == View.VISIBLE, 10000));
        Screens.screenshot(detail, "11-firsthand-no-declarations");
    }

    @Test
    public void estateInfoTabShowsFactsBranchesAndOpensTheMap() {
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        Fragment info = tab(detail, 1);
        RecyclerView list = info.getView().findViewById(R.id.rvFirstHandDetailEstateInfo);
        // The wait is for more than two items because the facts the test looks for lie in later
        // rows, which scrollThrough then brings into view.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 2, 10000));
        List<String> seen = scrollThrough(list);
        assertTrue(seen.contains("Sample Land Ltd"));
        assertTrue(seen.contains("168 Summit Road, Kowloon City"));
        assertTrue(seen.contains("Kowloon City Branch"));
        assertTrue(seen.contains("The information is for reference only. Please refer to the sales brochure."));
        // The list is scrolled back to the top so the row holding "Location" is laid out again
        // before it is tapped.
        list.scrollToPosition(0);
        Screens.idle();

        viewWithText(list, "Location").performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.belvotec.mrinfo.page.MapActivity", map.getComponent().getClassName());
        // Coordinates are compared as doubles with a tolerance of 1e-6.
        assertEquals(22.3311, map.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(114.1922, map.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void documentTabsListEachKindOfDocument() {
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        // Each row gives the tab position, the resource name of that tab's list, a section heading
        // and one document name to find.
        String[][] expected = {
                {"2", "rv_firsthand_salesmanual", "Sales Brochure (part 1)", "Sales Brochure 1-2"},
                {"3", "rv_firsthand_pricelist", "Price List (part 2)", "Price List 2-2"},
                {"4", "rv_firsthand_salesarrangement", "Sales Arrangements (part 2)", "Sales Arrangements 2-1"},
                {"5", "rv_firsthand_concluderecord", "Register of Transactions (part 1)", "Register of Transactions 1-2"}};
        for (String[] kind : expected) {
            Fragment page = tab(detail, Integer.parseInt(kind[0]));
            // The list id is looked up by name at run time, because each row of the table names a
            // different id.
            RecyclerView list = page.getView().findViewById(detail.getResources().getIdentifier(kind[1], "id", detail.getPackageName()));
            // A tab's list has no adapter until its data arrives.
            assertTrue(kind[2], AppHost.waitFor(() -> list.getAdapter() != null, 10000));
            List<String> seen = scrollThrough(list);
            assertTrue(kind[2], seen.contains(kind[2]) && seen.contains(kind[3]));
        }
    }

    @Test
    public void aProjectWithoutRecordsShowsComingSoon() {
        MainActivity_ home = home();
        Fragment page = Screens.openDrawerItem(home, R.id.llNewStock);
        ((TabLayout) page.getView().findViewById(R.id.firstHandTabLayout)).getTabAt(3).select();
        Screens.idle();
        // Tab 3 of the list is the New Territories page, where Riverside Grand appears.
        RecyclerView nt = regionList(page.getView().findViewById(R.id.firstHandViewPager));
        assertTrue(AppHost.waitFor(() -> texts(nt).contains("Riverside Grand"), 10000));
        rowWithText(nt, "Riverside Grand").performClick();
        FirstHandDetailActivity detail = (FirstHandDetailActivity) Screens.follow(home);
        View layout = detail.findViewById(R.id.firstHandDetailLayout);
        assertTrue(AppHost.waitFor(() -> layout.getVisibility() == View.VISIBLE, 10000));
        Fragment records = tab(detail, 5);
        RecyclerView list = records.getView().findViewById(R.id.rv_firsthand_concluderecord);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));
        // One more idle after the adapter is set lets its rows bind before their text is read.
        Screens.idle();
        assertTrue(texts(list).contains(detail.getString(R.string.first_hand_coming_soon)));
    }

    @Test
    public void aDocumentDownloadsThenOpensAsPdf() throws Exception {
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        Fragment page = tab(detail, 3);
        RecyclerView list = page.getView().findViewById(R.id.rv_firsthand_pricelist);
        assertTrue(AppHost.waitFor(() -> texts(list).contains("Price List 1-1"), 10000));
        View row = rowWithText(list, "Price List 1-1");
        row.findViewById(R.id.ll_firsthand_document_file).performClick();
        Screens.idle();
        // The row is looked up again after each step instead of being kept, since the list may
        // rebind its rows when a document's state changes.
        assertTrue(texts(rowWithText(list, "Price List 1-1")).contains("[" + detail.getString(R.string.first_hand_download_downloading) + "]"));
        // A second tap while the file is still on its way only says so; no second download starts.
        rowWithText(list, "Price List 1-1").findViewById(R.id.ll_firsthand_document_file).performClick();
        Screens.idle();
        assertEquals(detail.getString(R.string.first_hand_download_downloading), ShadowToast.getTextOfLatestToast());
        // The request count stays at 1 after the second tap, which shows no second download was
        // queued.
        assertEquals(1, shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        deviceCompletesDownload(detail, "F2001_PL_1_1.pdf");
        assertEquals(detail.getString(R.string.first_hand_download_complete) + ": F2001_PL_1_1.pdf", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(rowWithText(list, "Price List 1-1")).contains("[" + detail.getString(R.string.first_hand_download_complete) + "]"));

        rowWithText(list, "Price List 1-1").findViewById(R.id.ll_firsthand_document_file).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File pdf = new File(open.getData().getPath());
        // Reading as ISO-8859-1 maps each byte to one character, so a plain-text search can find
        // the title inside the PDF's bytes.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("The Summit Kowloon - Price List 1-1"));
    }

    /**
     * No network is set here, so Robolectric's default active network, a mobile one, is in effect.
     * Price List 1-2 is the document that brings up the confirmation dialog.
     */
    @Test
    public void aLargeDocumentOnMobileDataAsksBeforeDownloading() {
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        Fragment page = tab(detail, 3);
        RecyclerView list = page.getView().findViewById(R.id.rv_firsthand_pricelist);
        assertTrue(AppHost.waitFor(() -> texts(list).contains("Price List 1-2"), 10000));
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        rowWithText(list, "Price List 1-2").findViewById(R.id.ll_firsthand_document_file).performClick();
        Screens.idle();
        // No request may exist until the dialog is confirmed.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void branchesTabListsNearbyBranchesAndOpensOne() {
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        Fragment branches = tab(detail, 6);
        RecyclerView list = branches.getView().findViewById(R.id.firstHandBranchRecyclerView);
        assertTrue(AppHost.waitFor(() -> texts(list).contains("Kowloon City Branch"), 10000));
        viewWithText(list, "Kowloon City Branch").performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("D03", next.getStringExtra("DEPT_ID"));
    }

    @Test
    public void declarationTabShowsTheDeclaredSales() {
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        Fragment declarations = tab(detail, 7);
        RecyclerView list = declarations.getView().findViewById(R.id.firstHandDeclarationRecyclerView);
        assertTrue(AppHost.waitFor(() -> texts(list).contains("Declarations of the sales"), 10000));
        List<String> seen = scrollThrough(list);
        assertTrue(seen.contains("Sale date 2025-01-10"));
        assertTrue(seen.contains("Sale date 2025-01-11"));
        assertTrue(seen.contains("Figures as declared by the vendor."));
    }

    @Test
    public void newsOpensItsArticleWithImagesAndVideo() {
        Activity article = newsArticleOfTheSummit("The Summit Kowloon: update 1");
        // The article screen is started with the post id of the tapped news row.
        assertEquals("P001", article.getIntent().getStringExtra("POST_ID"));
        TextView title = article.findViewById(R.id.tvNewsTitle);
        assertEquals("九龍峰：最新消息1", title.getText().toString());
        assertEquals("九龍峰公布銷售安排詳情，歡迎預約參觀示範單位。", ((TextView) article.findViewById(R.id.tvNewsContent)).getText().toString());
        ViewGroup images = article.findViewById(R.id.vgNewsImageContainer);
        assertEquals(2, images.getChildCount());
        // Tapping the second image opens the full-screen viewer at index 1, with both image URLs
        // passed to it.
        images.getChildAt(1).performClick();
        Intent fullScreen = shadowOf(article).getNextStartedActivity();
        assertEquals(1, fullScreen.getIntExtra("index", -1));
        assertEquals(2, fullScreen.getStringArrayListExtra("image_url_list").size());
        // Sharing sends the article's title, then a line break, as the start of the shared text.
        toolbar(article).getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("九龍峰：最新消息1\n"));
        ViewGroup videos = article.findViewById(R.id.vgNewsVideoContainer);
        assertEquals(1, videos.getChildCount());
        View youtube = videos.getChildAt(0);
        // On the default mobile network the YouTube thumbnail stays up, with nothing playing.
        assertEquals("on mobile data nothing plays by itself", View.VISIBLE, youtube.findViewById(R.id.ivYoutubeThumbnail).getVisibility());
        youtube.findViewById(R.id.ivYoutubePlayBtn).performClick();
        Screens.idle();
        assertEquals(View.GONE, youtube.findViewById(R.id.ivYoutubeThumbnail).getVisibility());
        // The player fragment is looked up by the container view's id, which shows that the tap
        // placed it in that video slot.
        Fragment player = ((FirstHandDetailNewsDetailsActivity) article).getSupportFragmentManager().findFragmentById(youtube.getId());
        assertTrue(player instanceof YouTubePlayerSupportFragment);
        assertTrue(player.isResumed());
    }

    @Test
    public void onWifiTheArticlesVideosPlayOneAfterAnother() {
        // The active network is switched to Wi-Fi before the article opens, since the article
        // reads the network when it sets up its videos.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the connection type, a subtype of 0, availability
        // true, and the coarse state.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FirstHandDetailNewsDetailsActivity article = (FirstHandDetailNewsDetailsActivity) newsArticleOfTheSummit("The Summit Kowloon: update 4");
        ViewGroup videos = article.findViewById(R.id.vgNewsVideoContainer);
        assertEquals(2, videos.getChildCount());
        JCVideoPlayerFirstHandNews vimeo = (JCVideoPlayerFirstHandNews) videos.getChildAt(0);
        assertEquals("https://vimeo.com/770014", vimeo.url);
        // On Wi-Fi the first video starts by itself, so it is preparing, while the YouTube video
        // after it waits with its thumbnail shown.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, vimeo.currentState);
        View youtube = videos.getChildAt(1);
        assertEquals(View.VISIBLE, youtube.findViewById(R.id.ivYoutubeThumbnail).getVisibility());

        // Ending the first video makes the article start the next one, so the YouTube player takes
        // the place of its thumbnail.
        vimeo.onAutoCompletion();
        assertTrue(AppHost.waitFor(() -> article.getSupportFragmentManager().findFragmentById(youtube.getId()) instanceof YouTubePlayerSupportFragment, 5000));
        assertEquals(View.GONE, youtube.findViewById(R.id.ivYoutubeThumbnail).getVisibility());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A news item of The Summit Kowloon, opened from the news tab of its detail, once loaded. */
    private static Activity newsArticleOfTheSummit(String headline) {
        // F2001 is The Summit Kowloon, the project whose news headlines are passed in.
        FirstHandDetailActivity detail = detailFromHome(home(), "F2001");
        Fragment news = tab(detail, 0);
        RecyclerView list = news.getView().findViewById(R.id.firstHandNewsRecyclerView);
        assertTrue(AppHost.waitFor(() -> texts(list).contains(headline), 10000));
        rowWithText(list, headline).findViewById(R.id.firstHandNewsContainer).performClick();
        Activity article = Screens.follow(detail);
        TextView title = article.findViewById(R.id.tvNewsTitle);
        // The article's text arrives after the screen opens, so the helper waits for a non-empty
        // title before returning.
        assertTrue(AppHost.waitFor(() -> title.getText().length() > 0, 10000));
        return article;
    }

    /**
     * Taps the home page's new-development row of estId (the rows show only a photo, so each is
     * tried until one opens that project) and waits for the detail to load.
     */
    private static FirstHandDetailActivity detailFromHome(MainActivity_ home, String estId) {
        RecyclerView row = home.findViewById(R.id.rvMainPageHotNewStock);
        // The home row has items only after its data has loaded.
        assertTrue(AppHost.waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() > 0, 10000));
        View item = null;
        // Only children laid out at the moment are tried, so a project whose row is not on screen
        // fails the assertNotNull below.
        for (int i = 0; i < row.getChildCount() && item == null; i++) {
            View child = row.getChildAt(i);
            Object holder = row.getChildViewHolder(child);
            // Only visible rows of the new-development holder type are tapped, which skips other
            // kinds of rows in the same list.
            if (holder.getClass().getSimpleName().equals("FirstHandHolder") && child.isShown()) {
                child.performClick();
                // Peeking leaves the matching intent queued for Screens.follow. A wrong intent is
                // taken off the queue, so the next row's intent is at the head.
                Intent next = shadowOf(home).peekNextStartedActivity();
                if (next != null && estId.equals(next.getStringExtra("EST_ID"))) item = child;
                else shadowOf(home).getNextStartedActivity();
            }
        }
        assertNotNull("home row of " + estId, item);
        FirstHandDetailActivity detail = (FirstHandDetailActivity) Screens.follow(home);
        View layout = detail.findViewById(R.id.firstHandDetailLayout);
        // The detail layout becomes visible only once the project has loaded.
        assertTrue(AppHost.waitFor(() -> layout.getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    /** Selects tab pos of the detail pager, as a tap on its title does, and returns its page. */
    private static Fragment tab(FirstHandDetailActivity detail, int pos) {
        ((TabLayout) detail.findViewById(R.id.firstHandDetailTabLayout)).getTabAt(pos).select();
        Screens.idle();
        ViewPager pager = detail.findViewById(R.id.firstHandDetailViewPager);
        // The pager's fragment for that position is the tab's page.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pos);
    }

    private static Fragment regionPage(ViewPager pager) {
        // Returns the fragment of the page the pager currently shows, which changes when a region
        // tab is selected.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static RecyclerView regionList(ViewPager pager) {
        return regionPage(pager).getView().findViewById(R.id.rvFirstHandList);
    }

    private static void submitSearch(Activity input, String text) {
        // Passing true to setQuery submits the query as well as typing it.
        SearchView search = (SearchView) toolbar(input).getMenu().findItem(R.id.action_search_expanded).getActionView();
        search.setQuery(text, true);
        Screens.idle();
    }

    /** Scrolls the list from top to bottom and returns every text it showed on the way. */
    private static List<String> scrollThrough(RecyclerView list) {
        // Each adapter position is scrolled into view, and the text of every row then laid out is
        // added. Rows seen from several positions are therefore added more than once.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle();
            seen.addAll(texts(list));
        }
        return seen;
    }

    /** The list row (a direct child) that shows text. */
    private static View rowWithText(RecyclerView list, String text) {
        // Only rows laid out at the moment are searched. A row showing the text off screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The deepest clickable view holding the text. */
    private static View viewWithText(View root, String text) {
        // The search goes down into the first child whose text contains the target and never tries
        // later siblings. It returns the deepest view with a click listener on that path, or null.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (texts(child).contains(text)) {
                    View inner = viewWithText(child, text);
                    return inner != null ? inner : (child.hasOnClickListeners() ? child : null);
                }
            }
        }
        // At a leaf, or when no child holds the text, the view counts only if it is clickable
        // itself.
        return root.hasOnClickListeners() && texts(root).contains(text) ? root : null;
    }

    /**
     * What the device's download manager does for the queued file: fetches it into the requested
     * destination, marks it successful and announces DOWNLOAD_COMPLETE.
     */
    private static void deviceCompletesDownload(Activity activity, String fileName) throws Exception {
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Ids from 0 up to and including the request count are tried, and a null request is
        // skipped, so the loop does not depend on where the numbering starts.
        for (long id = 0; id <= shadowOf(downloads).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(downloads).getRequest(id);
            if (request == null || !fileName.equals(shadowOf(request).getUri().getLastPathSegment())) continue;
            File target = new File(shadowOf(request).getDestination().getPath());
            // The file is fetched from the request's URI and written over whatever is at the
            // destination path.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The broadcast carries the id of the matched request, so the app can tell which of
            // its downloads finished.
            activity.getApplicationContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            Screens.idle();
            return;
        }
        // No queued request had that file name at the end of its URI.
        throw new AssertionError(fileName + " was not queued");
    }

    /** The screen's action bar: the layout's own toolbar, else the one AppCompat puts in the window. */
    private static Toolbar toolbar(Activity activity) {
        View own = activity.findViewById(R.id.toolbar);
        // If the layout has no Toolbar of its own, the one AppCompat places in the window under
        // the action_bar id is used.
        return own instanceof Toolbar ? (Toolbar) own : (Toolbar) activity.findViewById(R.id.action_bar);
    }

}
