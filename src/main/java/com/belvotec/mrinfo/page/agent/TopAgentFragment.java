/*
 * Lists agents in a RecyclerView, filtered by a region spinner and a district spinner that depends
 * on it; results come from an AgentRequest run through the hosting AbsActivity's RoboSpice
 * manager. setupViews builds both spinners, the list and the adapter, then starts the first load.
 * Every filter change goes through reloadAgents, which empties the shared agents list before
 * sending a new request. A serial counter is bumped on each reload and captured by each
 * AgentLoadCallback, so only the newest request may fill the list or hide the progress bar.
 */
package com.belvotec.mrinfo.page.agent;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.AgentAdapter;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.model.agent.AgentData;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.model.region.Region;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.InputSearchActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgentRequest;
import unnamed.AppUtils;
import com.octo.android.robospice.request.listener.RequestListener;

public class TopAgentFragment extends Fragment {

    /**
     * Starts empty, and both empty ids are sent as they are in the first request, before any
     * spinner selection.
     */
    private String regionId = "";
    private String districtId = "";
    /**
     * This instance is handed to AgentAdapter in setupViews, and the code only changes it in place
     * and then calls notifyDataSetChanged on the adapter.
     */
    private List<Agent> agents;
    /**
     * Incremented once per reload, and a callback holding a different value is stale. Example: the
     * user picks a region (serial 1), then a district before the reply arrives (serial 2). The
     * serial-1 reply is then ignored, so the two result sets are never merged.
     */
    private int agentRequestSerial;

    TitleSpinnerLayout regionSpinner;

    TitleSpinnerLayout districtSpinner;

    SwipeRefreshLayout swipeRefresh;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    TextView noListText;

    private LinearLayoutManager layoutManager;

    public TopAgentFragment() {
        super();
    }

    /**
     * Returns TopAgentFragment_, the subclass that binds the view fields, adds the search menu
     * item and calls setupViews. A plain TopAgentFragment would never get its views set.
     */
    public static TopAgentFragment newInstance() {
        return new TopAgentFragment_();
    }


    /**
     * Rebuilds the district choices from DistrictData for the current regionId, so it must run
     * after regionId changes. Picking a district stores its id and reloads.
     */
    private void setupDistrictSpinner() {
        try {
            districtSpinner.setData(getString(R.string.district_for_top_agent), DistrictData.getDistrictList(regionId), true).setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                @Override
                public void onItemIdSelected(String id) {
                    AppUtils.trackEventWithAction(getActivity(), "Agent Page", "Filter", "District");
                    districtId = id;
                    Log.v("devlog", "OnSpinnerItemSelected mDistId " + districtId);
                    reloadAgents();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Order matters. The serial is bumped before fetchAgents so that the new AgentLoadCallback
     * captures the new value. The list is cleared first so the new results are not appended to the
     * agents of the previous filter.
     */
    private void reloadAgents() {
        agents.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        agentRequestSerial++;
        progressBar.setVisibility(View.VISIBLE);
        layoutManager.scrollToPosition(0);
        fetchAgents();
    }

    /**
     * The request carries the stored app_language preference, or the first SettingFragment
     * language code when none is stored, plus the current region and district ids.
     */
    private void fetchAgents() {
        ((AbsActivity) getActivity()).getSpiceManager().execute(
                new AgentRequest(AppUtils.getPreferenceString(getActivity(),
                        "app_language", SettingFragment.LANGUAGE_CODES[0]), regionId, districtId),
                new AgentLoadCallback()
        );
        Log.d("[C]", AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]));
    }

    void openSearch() {
        AppUtils.trackEventWithLabel(getActivity(), "Agent Page", "Search icon");
        startActivity(new Intent().setClass(getActivity(), InputSearchActivity_.class)
                .putExtra("SEARCH_TYPE", 106));

    }

    /**
     * Needs the view fields already bound. The list, the layout manager and the adapter must exist
     * before the final reloadAgents, which clears the list, scrolls the layout manager and
     * notifies the adapter.
     */
    protected void setupViews() {

        swipeRefresh.setEnabled(false);

        agents = new ArrayList<>();

        List<Region> regions = new ArrayList<>();

        regions.add(new Region("10", getString(R.string.lbl_region_hk)));
        regions.add(new Region("20", getString(R.string.lbl_region_kw)));
        regions.add(new Region("30", getString(R.string.lbl_region_nt)));


        try {
            // Region ids are fixed in code and used directly as regionId. Each selection resets
            // districtId to empty so that a district of the old region is never sent with the new
            // one.
            regionSpinner.setData(getString(R.string.lbl_btn_region), regions, true).setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                @Override
                public void onItemIdSelected(String id) {
                    AppUtils.trackEventWithAction(getActivity(), "Agent Page", "Filter", "Region");
                    regionId = id;
                    districtId = "";
                    Log.v("devlog", "OnSpinnerItemSelected mRegionId " + regionId);
                    setupDistrictSpinner();
                    reloadAgents();
                }
            });
        } catch (Exception e) {
        }

        setupDistrictSpinner();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        AgentAdapter adapter = new AgentAdapter(getActivity(), agents, "Agent Page");
        recyclerView.setAdapter(adapter);

        reloadAgents();
    }

    public void notifyDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen(getActivity(), "Agent Page");
    }

    final class AgentLoadCallback implements RequestListener {

        /**
         * Assigned when the callback is constructed inside fetchAgents, which is after
         * reloadAgents has already incremented the counter.
         */
        private final int serial = agentRequestSerial;

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (serial != agentRequestSerial)
                return;
            // progressBar is set to null when the view is destroyed, so a reply that arrives after
            // that point returns without touching any view.
            if (progressBar == null)
                return;
            Toast.makeText(getActivity(), "failure", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object success) {
            // The result is cast to AgentData. A null result still reaches onAgentsLoaded, where
            // it only hides the progress bar.
            onAgentsLoaded((AgentData) success);
        }

        public void onAgentsLoaded(AgentData result) {
            if (serial != agentRequestSerial)
                return;
            if (progressBar == null)
                return;
            progressBar.setVisibility(View.GONE);
            try {
                // A null or empty result leaves the list empty, since it was cleared on reload,
                // but the adapter is still notified.
                if (result != null && result.agent.size() != 0)
                    agents.addAll(result.agent);
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
