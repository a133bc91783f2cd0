/*
 * Shows one agent's profile: a header bound to the agent, and a three-tab pager of awards, stock
 * and branch fragments that is built only after the agent detail request returns. setupViews runs
 * once the view fields are set. If the activity was opened with a link, it takes the agent's email
 * from that link, then sends the request with the saved language, licence number and email. The
 * success callback fills the shared fields agent, deptId, licenceNo and the two award lists, and
 * the pager adapter reads these when it creates each tab's fragment. Sharing and back navigation
 * read the same agent and fromIntent fields.
 */
package com.belvotec.mrinfo.page.agent;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.AgentViewHolder;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.model.agent.AgentDetailData;
import com.belvotec.mrinfo.model.agent.Award;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgentDetailRequest;
import unnamed.AppUtils;
import com.octo.android.robospice.request.listener.RequestListener;

public class AgentDetailActivity extends AbsBookmarkActionActivity {

    View headerView;

    ViewPager agentDetailViewPager;

    TabLayout agentDetailTabs;

    String licenceNo;

    String[] tabTitles;

    AgentViewHolder agentViewHolder;

    List<Award> logoAwards;
    List<Award> awards;

    String deptId;
    Agent agent;
    String agentEmail = "";
    boolean fromIntent = false;

    /**
     * Must run only after headerView, agentDetailViewPager and agentDetailTabs are set; licenceNo
     * may already hold the value passed in the starting intent's extras.
     */
    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_item_agent));
        }

        // Opened from a link: build the agent's address from the last path segment
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                // String.split drops trailing empty parts, so data ending in "/jsmith" or
                // "/jsmith/" both give "jsmith", and the email becomes "jsmith@" followed by the
                // domain string resource.
                String[] dataPath = getIntent().getData().toString().split("/");
                agentEmail = dataPath[dataPath.length - 1] + "@" + getString(R.string.domain);
                // Makes onBackPressed open the main screen after this one closes.
                fromIntent = true;
            }
        }
        agentViewHolder = new AgentViewHolder(this, headerView, "Agent detail", false);

        // Created once and only ever appended to by the callback; these same list objects are
        // handed to the awards tab's fragment.
        logoAwards = new ArrayList<>();
        awards = new ArrayList<>();

        loadAgentDetail();

        setupLiveChat();
    }

    private void loadAgentDetail() {
        // The language falls back to the first entry of SettingFragment.LANGUAGE_CODES when no
        // preference is saved; licenceNo is null without the extra, and agentEmail is empty unless
        // the screen came from a link.
        AgentDetailRequest request = new AgentDetailRequest(
                AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]),
                licenceNo, agentEmail);
        // Runs asynchronously; the result arrives in AgentDetailCallback on success or failure.
        spiceManager.execute(request, new AgentDetailCallback());
    }

    final class AgentDetailCallback implements RequestListener {

        private AgentDetailCallback() {
        }

        @Override
        public void onRequestSuccess(Object o) {
            bindAgentDetail((AgentDetailData) o);
        }

        /**
         * Failures are ignored, so the header and pager stay unset.
         */
        @Override
        public void onRequestFailure(SpiceException e) {
        }

        /**
         * Only the first agent in the response is used; any exception while binding is printed,
         * and the steps after it are skipped.
         */
        public void bindAgentDetail(AgentDetailData data) {
            try {
                if (data != null && data.getAgent() != null) {

                    agent = data.getAgent().get(0);
                    deptId = agent.getDeptId();
                    // Overwrites licenceNo with the server's value, which the stock tab and the
                    // share text then use.
                    licenceNo = agent.getLicenceNo();

                    headerView.setVisibility(View.VISIBLE);
                    agentViewHolder.bind(agent);

                    // Only the first group's entries are added; because the lists are never
                    // cleared, a second successful response would append duplicates.
                    if(data.getAgent().get(0).logo_awards != null
                            && !data.getAgent().get(0).logo_awards.isEmpty()
                            ) {
                        logoAwards.addAll(data.getAgent().get(0).logo_awards.get(0).logo_award);
                    }
                    if(data.getAgent().get(0).awards != null
                            && !data.getAgent().get(0).awards.isEmpty()) {
                        awards.addAll(data.getAgent().get(0).awards.get(0).award);
                    }

                    // The adapter is attached only now, after every field the fragments read has
                    // been filled.
                    agentDetailViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
                    agentDetailTabs.setTabGravity(TabLayout.GRAVITY_FILL);
                    agentDetailTabs.setupWithViewPager(agentDetailViewPager);

                    // Because getItemPosition returns POSITION_NONE, this rebuilds every tab
                    // fragment from the current field values.
                    agentDetailViewPager.getAdapter().notifyDataSetChanged();

                    // Posted so it runs after the pager has laid out; the screen then opens on
                    // position 1, the stock tab, not on the awards tab.
                    agentDetailViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            agentDetailViewPager.setCurrentItem(1);
                        }
                    });

                    agentDetailTabs.postInvalidate();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onBookmarkResult(Intent data) {

    }

    @Override
    protected void reloadBookmarks() {
        // On tab 1 or 2, the stock and branch fragments are both redrawn; on tab 0 nothing is.
        // instantiateItem returns the pager's existing fragment for that position, or creates one.
        switch (agentDetailViewPager.getCurrentItem()) {
            case 1:
            case 2:
                ((AgentStockFragment) agentDetailViewPager.getAdapter().instantiateItem(agentDetailViewPager, 1)).onDataChanged();
                ((AgentBranchFragment) agentDetailViewPager.getAdapter().instantiateItem(agentDetailViewPager, 2)).onDataChanged();
                break;
            default:
                break;
        }
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the tab title array loaded before the views are bound, so the
            // titles must line up with the positions handled in getItem.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return AgentAwardFragment.newInstance(logoAwards, awards);
                case 1:
                    return AgentStockFragment.newInstance(licenceNo);

                case 2:
                    return AgentBranchFragment.newInstance(deptId);
            }

            // A position above 2 falls back to the awards fragment.
            return AgentAwardFragment.newInstance(logoAwards, awards);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }
    }

    @Override
    protected void refreshViews() {
        // agentViewHolder is null until setupViews has run.
        if (agentViewHolder != null)
            agentViewHolder.updateFavIcon();
    }

    void goBack() {
        onBackPressed();
    }

    void shareFromMenu() {
        shareAgent();
    }

    private void shareAgent() {
        // Does nothing until the agent detail has loaded.
        if(agent != null) {
            AppUtils.trackEventWithLabel(this, "Agent detail", "Share icon");
            // Create the text message with a string
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            Log.v("robin", "buildText() " + buildShareText());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, a screen opened from a link also starts the main
        // activity.
        if (fromIntent) {
            startActivity(new Intent(this, MainActivity_.class));
        }
    }

    /**
     * Builds one line: title, colon, licence in parentheses, English name, Chinese name if
     * present, mobile number, then agent page. For example, nickname "Amy" and surname "Chan" give
     * "title:(L1) Amy Chan ...". If agent is null the result is empty, and on an exception the
     * text built so far is returned.
     */
    private String buildShareText() {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            if(agent != null) {
                stringBuilder.append(getString(R.string.share_agent_title))
                        .append(":");
                // licenceNo
                stringBuilder
                        .append("(")
                        .append(agent.getLicenceNo())
                        .append(") ");
                // englishName
                if(agent.getNickname() != null && !agent.getNickname().isEmpty()) {
                    // A nickname takes the place of the English other name and goes before the
                    // surname.
                    stringBuilder
                            .append(agent.getNickname())
                            .append(" ")
                            .append(agent.getEngSurname())
                            .append(" ");
                }else {
                    stringBuilder
                            .append(agent.getEngSurname())
                            .append(" ")
                            .append(agent.getEngOtherName())
                            .append(" ");
                }

                // chineseName
                if((agent.getChiSurname() != null && !agent.getChiSurname().isEmpty())
                    || (agent.getChiOtherName() != null && !agent.getChiOtherName().isEmpty())) {
                    // Printed only when either Chinese part is non-empty; a null part becomes
                    // empty, and the two parts are joined without a space.
                    stringBuilder.append(agent.getChiSurname() != null ? agent.getChiSurname() : "")
                            .append(agent.getChiOtherName() != null ? agent.getChiOtherName() : "")
                            .append(" ");
                }

                // phone
                stringBuilder
                        .append(agent.getMobileNo())
                        .append(" ");
                // share link
                stringBuilder
                        .append(agent.getAgentPage());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
