/*
 * Lists agents that match a search key, loading 20 per page and appending more as the user
 * scrolls. setupViews connects the recycler to an adapter over the agents list. It then adds a
 * scroll listener that asks for further pages until an empty page arrives, and loads page 1. Every
 * response is added to that same list, and the no-result text shows when nothing has loaded.
 */
package com.belvotec.mrinfo.page.agent;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.AgentAdapter;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.model.agent.AgentData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgentSearchRequest;
import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;

public class AgentSearchResultActivity extends AbsActivity {

    RecyclerView rvAgentSearchResult;

    ProgressBar pbAgentSearchResult;

    TextView noResultView;

    String searchKey;

    List<Agent> agents;

    boolean noMoreResults = false;


    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_search_result));
        }
        agents = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAgentSearchResult.setLayoutManager(layoutManager);
        AgentAdapter agentAdapter = new AgentAdapter(this, agents, "Agent Search List");
        rvAgentSearchResult.setAdapter(agentAdapter);

        // The listener supplies the page number; once an empty page sets noMoreResults, no further
        // pages are requested, and nothing in this screen resets the flag.
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (!noMoreResults)
                    requestPage(page);
            }
        };
        rvAgentSearchResult.setOnScrollListener(scrollListener);

        resetSearch();

        setupLiveChat();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.trackScreen(this, "Agent Search List");
    }

    private void requestPage(int page) {
        loadPage(page);
    }

    private void loadPage(int page) {
        // Show the progress bar before the request
        pbAgentSearchResult.setVisibility(View.VISIBLE);

        // Fixed page size of 20; searchKey comes from the SEARCH_KEY extra and is null without it.
        AgentSearchRequest agentSearchRequest = new AgentSearchRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]), "UTF-8", searchKey, page, 20);
        spiceManager.execute(agentSearchRequest, new SearchResultCallback());
    }

    private void resetSearch() {
        // Empties the list and scrolls to the top so page 1 fills an empty list.
        agents.clear();
        rvAgentSearchResult.getLayoutManager().scrollToPosition(0);
        noResultView.setVisibility(View.GONE);
        loadPage(1);
    }

    void finishScreen() {
        finish();
    }

    class SearchResultCallback implements RequestListener {

        private SearchResultCallback() {
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleResult((AgentData)o);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.v("robin", "failure " + e);

            pbAgentSearchResult.setVisibility(View.GONE);
            // The no-result text appears on failure only if no earlier page loaded; results
            // already shown stay.
            if (agents.size() == 0) {
                noResultView.setVisibility(View.VISIBLE);
            }
        }

        public void handleResult(AgentData agentData) {
            pbAgentSearchResult.setVisibility(View.GONE);
            try {
                // A null or empty response ends paging but leaves loaded agents in place.
                if (agentData == null || agentData.agent == null || agentData.agent.size() == 0) {
                    noMoreResults = true;
                } else {
                    agents.addAll(agentData.agent);
                }
                // For example, if page 1 returns nothing, noMoreResults becomes true and the
                // no-result text appears.
                if (agents.size() == 0)
                    noResultView.setVisibility(View.VISIBLE);
                rvAgentSearchResult.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
