/*
 * Drives the agent screens of the app from the home activity: the top agents list with its region
 * and district spinners, agent search, agent detail with its three pager pages and sharing, and
 * the actions on each agent row. The topAgents helper opens the agents page from the drawer and
 * waits for its twelve rows, and most tests start from there. Row actions are checked through the
 * intents Robolectric records and through the bookmarked_agent shared preference. The last test
 * builds the detail screen through an ActivityController so it can be recreated and checked again.
 */
package com.belvotec.mrinfo.page.agent;

import static com.belvotec.mrinfo.Screens.column;
import static com.belvotec.mrinfo.Screens.count;
import static com.belvotec.mrinfo.Screens.find;
import static com.belvotec.mrinfo.Screens.home;
import static com.belvotec.mrinfo.Screens.pick;
import static com.belvotec.mrinfo.Screens.row;
import static com.belvotec.mrinfo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.AppHost;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.Screens;
import com.belvotec.mrinfo.page.EnquiryActivity_;
import com.belvotec.mrinfo.page.InputSearchActivity_;
import com.belvotec.mrinfo.page.main.MainActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The agent pages, reached from the start through the drawer, with the server replacement's agents. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    @Test
    public void topAgentsAreListedByRankAndFilteredByRegionAndDistrict() {
        // topAgents has already waited for twelve rows, so the count here confirms the unfiltered
        // list.
        RecyclerView list = topAgents(home());
        assertEquals(12, count(list));
        assertEquals("Kelvin Chan (E-000100)", text(row(list, 0), R.id.tvAgentEngName));
        assertEquals("Western Branch", text(row(list, 0), R.id.tvDeptName));

        // Three parents up from the list is the view that holds both spinners.
        View page = (View) list.getParent().getParent().getParent();
        // Picking position 2 of the region spinner triggers a new request; the list is awaited
        // until it shrinks to four rows rather than read at once.
        pick(page.findViewById(R.id.regionSpinner), 2);
        assertTrue(AppHost.waitFor(() -> count(list) == 4, 10000));
        assertEquals(Arrays.asList("Tony Lam (E-000104)", "Mandy Ho (E-000105)", "Kenny Ng (E-000106)", "Heidi Leung (E-000107)"),
                column(list, R.id.tvAgentEngName));

        // The district filter narrows the region's four agents to two, and the branch name of the
        // first row changes with it.
        pick(page.findViewById(R.id.districtSpinner), 2);
        assertTrue(AppHost.waitFor(() -> count(list) == 2, 10000));
        assertEquals(Arrays.asList("Kenny Ng (E-000106)", "Heidi Leung (E-000107)"), column(list, R.id.tvAgentEngName));
        assertEquals("Mong Kok Branch", text(row(list, 0), R.id.tvDeptName));
    }

    @Test
    public void agentSearchListsTheMatchingAgentsOrSaysThereAreNone() {
        MainActivity_ home = home();
        topAgents(home);
        // The collapsed search action opens the input screen, which Screens.follow returns as the
        // next started activity.
        shadowOf(home).clickMenuItem(R.id.action_search_collapsed);
        InputSearchActivity_ input = (InputSearchActivity_) Screens.follow(home);
        // The search type extra must be the value the test expects, or the input screen would not
        // lead to agent results.
        assertEquals(106, input.getIntent().getIntExtra("SEARCH_TYPE", 0));

        // Submitting the query opens AgentSearchResultActivity with the query as SEARCH_KEY; one
        // match leaves the no-result text hidden.
        find(input.getWindow().getDecorView(), SearchView.class).setQuery("Wong", true);
        AgentSearchResultActivity_ found = (AgentSearchResultActivity_) Screens.follow(input);
        assertEquals("Wong", found.getIntent().getStringExtra("SEARCH_KEY"));
        RecyclerView list = found.findViewById(R.id.rvAgentSearchResult);
        assertTrue(AppHost.waitFor(() -> count(list) == 1, 10000));
        assertEquals("Maggie Wong (E-000101)", text(row(list, 0), R.id.tvAgentEngName));
        assertEquals(View.GONE, found.findViewById(R.id.noResultTextView).getVisibility());

        // A second query from the same input screen opens a fresh results screen, where no match
        // shows the no-result text and an empty list.
        find(input.getWindow().getDecorView(), SearchView.class).setQuery("Nobody", true);
        AgentSearchResultActivity_ none = (AgentSearchResultActivity_) Screens.follow(input);
        View noResult = none.findViewById(R.id.noResultTextView);
        assertTrue(AppHost.waitFor(() -> noResult.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, count((RecyclerView) none.findViewById(R.id.rvAgentSearchResult)));
    }

    @Test
    public void agentDetailShowsTheAgentWithAwardsListingsAndBranchAndSharesIt() {
        MainActivity_ home = home();
        // Clicking a row opens the detail screen with that agent's licence as LICENCE_NO.
        row(topAgents(home), 0).performClick();
        AgentDetailActivity_ detail = (AgentDetailActivity_) Screens.follow(home);
        assertEquals("E-000100", detail.getIntent().getStringExtra("LICENCE_NO"));
        ViewPager pager = detail.findViewById(R.id.agentDetailViewPager);
        // The detail pager is expected to open on page 1, the agent's listings, once its adapter
        // is set.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1, 10000));
        View header = detail.findViewById(R.id.headerViewHolder);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Kelvin Chan (E-000100)", ((TextView) header.findViewById(R.id.tvAgentEngName)).getText().toString());

        RecyclerView listings = detail.findViewById(R.id.rvAgentStock);
        assertTrue(AppHost.waitFor(() -> count(listings) == 4, 10000));
        assertEquals(Arrays.asList("Quarry Terrace Tower 1", "Lion Rock Place Tower 1", "Bayside Towers Tower 1", "Bayside Towers Tower 2"),
                column(listings, R.id.stockNameTextView));

        // Page 0 holds the awards; its rows load only once the page is shown, hence the wait.
        pager.setCurrentItem(0);
        RecyclerView awards = detail.findViewById(R.id.rvAgentAward);
        assertTrue(AppHost.waitFor(() -> count(awards) == 3, 10000));
        assertEquals(Arrays.asList("Top 10 Sales 2024", "Customer Service Award"), column(awards, R.id.tvAward));
        // Screens.waitForImage waits for the award logo to be requested from the given path and
        // shown.
        assertTrue("the award's logo came from the server", Screens.waitForImage(row(awards, 0).findViewById(R.id.ivAward),
                "GET /api/images/award/LG01.png", 10000));

        // Page 2 lists branches; eight rows are expected for this agent.
        pager.setCurrentItem(2);
        RecyclerView branch = detail.findViewById(R.id.rvAgentBranch);
        assertTrue(AppHost.waitFor(() -> count(branch) == 8, 10000));
        assertEquals("Western Branch", text(row(branch, 0), R.id.tvBranchName));

        // Share sends an ACTION_SEND intent whose text carries the licence, names and phone and
        // ends with the agent's share path.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("(E-000100) Kelvin Chan 陳家明 91230000 "));
        assertTrue(text, text.endsWith("/share/agent/E-000100"));
    }

    @Test
    public void anAgentIsBookmarkedAndUnbookmarkedFromItsRow() {
        MainActivity_ home = home();
        View row = row(topAgents(home), 1);
        row.findViewById(R.id.ivFav).performClick();
        // The first click adds the row's licence to the JSON array in bookmarked_agent and the
        // second removes it again.
        assertEquals("[\"E-000101\"]", bookmarkedAgents(home));
        row.findViewById(R.id.ivFav).performClick();
        assertEquals("[]", bookmarkedAgents(home));
    }

    @Test
    public void aThirtyFirstAgentBookmarkIsRefused() {
        List<String> thirty = new ArrayList<>();
        // Thirty quoted ids form a full bookmark list, stored before the click so the row finds no
        // room.
        for (int i = 0; i < 30; i++) thirty.add("\"X-" + i + "\"");
        String full = "[" + String.join(",", thirty) + "]";
        MainActivity_ home = home();
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("bookmarked_agent", full).commit();
        row(topAgents(home), 0).findViewById(R.id.ivFav).performClick();
        // The refusal is shown as an AlertDialog, and the stored list must be left exactly as it
        // was.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        assertTrue(refused.isShowing());
        assertEquals(full, bookmarkedAgents(home));
    }

    @Test
    public void anAgentIsCalledAndMailedFromItsRow() {
        MainActivity_ home = home();
        View row = row(topAgents(home), 0);
        // The phone icon and the phone text dial different numbers, each through an ACTION_DIAL
        // intent with a tel: URI.
        row.findViewById(R.id.ivPhoneCall).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:35000000", call.getDataString());
        row.findViewById(R.id.tvAgentPhone).performClick();
        assertEquals("tel:91230000", shadowOf(home).getNextStartedActivity().getDataString());

        // The mail icon opens the app's own EnquiryActivity with the agent's address as an extra,
        // not an email client.
        row.findViewById(R.id.ivSendEmail).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(EnquiryActivity_.class.getName(), mail.getComponent().getClassName());
        assertEquals("kelvin.chan@corp-site.example", mail.getStringExtra("AGENT_EMAIL"));
    }

    @Test
    public void theAgentsTabsKeepTheirAgentWhenTheScreenIsRecreated() {
        MainActivity_ home = home();
        row(topAgents(home), 0).performClick();
        // The detail screen is built from the recorded intent through an ActivityController, which
        // is what allows recreate to be called below.
        ActivityController<AgentDetailActivity_> screen = Robolectric.buildActivity(AgentDetailActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ViewPager pager = screen.get().findViewById(R.id.agentDetailViewPager);
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1, 10000));

        screen.recreate(); // as a rotation does
        RecyclerView awards = screen.get().findViewById(R.id.rvAgentAward);
        assertTrue(AppHost.waitFor(() -> count(awards) == 3, 10000));
        RecyclerView listings = screen.get().findViewById(R.id.rvAgentStock);
        // After recreation the listings must still be the same agent's four, showing the pages get
        // their agent again from the recreated screen.
        assertTrue("only the agent's own listings", AppHost.waitFor(() -> count(listings) == 4, 10000));
    }

    /**
     * Opens the agents page from the drawer, checks it is TopAgentFragment and waits up to 10000
     * ms for twelve rows before handing the list back.
     */
    private static RecyclerView topAgents(MainActivity_ home) {
        Fragment page = Screens.openDrawerItem(home, R.id.tvAgent);
        assertTrue(page instanceof TopAgentFragment);
        RecyclerView list = page.getView().findViewById(R.id.rvTopAgent);
        assertTrue(AppHost.waitFor(() -> count(list) == 12, 10000));
        return list;
    }

    /**
     * Returns the raw JSON array string, or "" when nothing is stored.
     */
    private static String bookmarkedAgents(MainActivity_ home) {
        return PreferenceManager.getDefaultSharedPreferences(home).getString("bookmarked_agent", "");
    }

}
