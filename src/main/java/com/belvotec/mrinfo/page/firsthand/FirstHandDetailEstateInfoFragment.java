/*
 * Shows an estate's detail screen as one vertical list: a title row for the estate, one row per
 * branch fetched from the server, and a closing announcement row. newInstance packs the detail,
 * announcement text and estate name into the arguments, and initViews reads them back, sets up the
 * RecyclerView and its adapter, then starts the branch request through the host activity's spice
 * manager. The request callbacks hide the progress bar and append results to the shared branches
 * list, which the adapter reads with a one-row offset for the title. initViews needs loadingBar
 * and recyclerView to be bound first.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.custom.EstateBranchRequestListener;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandAnnouncementView;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandAnnouncementView_;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandEstateDetailBranchItemView;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandEstateDetailBranchItemView_;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandEstateDetailsView;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandEstateDetailsView_;
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.model.branch.EstateBranchData;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetail;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EstateBranchRequest;

public class FirstHandDetailEstateInfoFragment extends Fragment implements EstateBranchRequestListener.EstateBranchCallback{
    private static String TAG = "FirstHandDetailEstateInfoFragment";

    private String estateName;
    private String announcementText;
    /**
     * Set to true when the request fails or returns no branches.
     */
    private boolean emptyState = false;

    // Bound by FirstHandDetailEstateInfoFragment_ once the view is created
    ProgressBar loadingBar;
    RecyclerView recyclerView;

    /**
     * Read from the arguments in initViews; its estate id is the key for the branch request.
     */
    private FirstHandDetail detail;

    /**
     * Rows shown between the title and the announcement; created empty in initViews and only grown
     * in onEstateBranchSuccess, so adapter position p maps to index p - 1.
     */
    List<Branch> branches;

    /**
     * announcementText and estateName are also kept in the arguments Bundle, so they are
     * restored when the system recreates the fragment.
     */
    public static FirstHandDetailEstateInfoFragment newInstance(FirstHandDetail detail, String announcementText, String estateName) {
        Log.v(TAG, "newInstance");
        // The underscore subclass is created so that its onViewChanged binds loadingBar and
        // recyclerView and then calls initViews.
        FirstHandDetailEstateInfoFragment fragment = new FirstHandDetailEstateInfoFragment_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("first_hand_detail", detail);
        bundle.putString("announcement_text", announcementText);
        bundle.putString("estate_name", estateName);
        fragment.setArguments(bundle);
        // initViews reads these values from the Bundle again and overwrites these assignments.
        fragment.announcementText = announcementText;
        fragment.estateName = estateName;
        return fragment;
    }

    /**
     * Reading from the arguments here makes a recreated fragment behave like a fresh one;
     * getArguments must hold the Bundle from newInstance, or this throws.
     */
    void initViews(){
        detail = getArguments().getParcelable("first_hand_detail");
        announcementText = getArguments().getString("announcement_text");
        estateName = getArguments().getString("estate_name");

        // A new empty list is made each time the view is set up, so the adapter starts with only
        // its two fixed rows (item count 2).
        branches = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        DetailAdapter mAdapter = new DetailAdapter();
        recyclerView.setAdapter(mAdapter);

        // Only the first page is requested.
        loadBranches(1);
    }

    private void loadBranches(int pageNo){
        // Falls back to the first entry of LANGUAGE_CODES when no language preference is stored.
        String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
        // The host must be an AbsActivity, or the cast throws; the listener wraps this fragment,
        // so results come back to onEstateBranchSuccess or onEstateBranchFailure.
        EstateBranchRequest mEstateBranchRequest = new EstateBranchRequest(language, detail.getEst_id(), 999, pageNo);
        ((AbsActivity) getActivity()).getSpiceManager().execute(mEstateBranchRequest, new EstateBranchRequestListener(this));
    }

    @Override
    public void onEstateBranchSuccess(EstateBranchData result) {
        // loadingBar is nulled in onDestroyView, so a result that arrives after the view is gone
        // is dropped.
        if (loadingBar == null) return;
        loadingBar.setVisibility(View.GONE);
        try {
            // A null or empty department list adds nothing and leaves only the title and
            // announcement rows.
            if (result.getDepartment()!=null && result.getDepartment().size() != 0) {
                branches.addAll(result.getDepartment());
                recyclerView.getAdapter().notifyDataSetChanged();
            } else
                emptyState = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEstateBranchFailure(SpiceException e) {
        // Hides the progress bar if the view still exists and leaves any branches already shown in
        // place.
        emptyState = true;
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    /**
     * Row layout: position 0 is the title, 1..n are branches and n+1 is the announcement. With n =
     * 3 there are 5 items: positions 1 to 3 show branches 0 to 2, and position 4 shows the
     * announcement.
     */
    class DetailAdapter extends RecyclerView.Adapter {
        int TYPE_TITLE = 0;
        int TYPE_BRANCH = 1;
        int TYPE_ANNOUNCEMENT = 2;

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_TITLE;
            // Compared against the current size, so the announcement stays last as branches are
            // added.
            if (position == branches.size()+1)
                return TYPE_ANNOUNCEMENT;
            return TYPE_BRANCH;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DetailsViewHolder) {
                ((DetailsViewHolder) holder).detailsView.bindModel(getActivity(), detail);
            }
            else if (holder instanceof BranchViewHolder) {
                ((BranchViewHolder) holder).branchView.bindModel(branches.get(position - 1),
                        position -1 == 0,
                        position -1 == branches.size()-1);
            }
            else if (holder instanceof AnnouncementViewHolder) {
                ((AnnouncementViewHolder) holder).announcementView.bindModel(getActivity(), announcementText);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TYPE_TITLE) {
                // The title view takes estateName when it is built; onBindViewHolder then binds it
                // to detail.
                FirstHandEstateDetailsView view = FirstHandEstateDetailsView_.build(getActivity(), estateName);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new DetailsViewHolder(view);
            }
            else if (viewType == TYPE_BRANCH) {
                FirstHandEstateDetailBranchItemView view = FirstHandEstateDetailBranchItemView_.build(getActivity());
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new BranchViewHolder(view);
            }
            else if (viewType == TYPE_ANNOUNCEMENT) {
                FirstHandAnnouncementView view = FirstHandAnnouncementView_.build(getActivity());
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new AnnouncementViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Two extra rows, one for the title and one for the announcement.
            return branches.size() + 2;
        }

        class DetailsViewHolder extends RecyclerView.ViewHolder {
            FirstHandEstateDetailsView detailsView;

            public DetailsViewHolder(FirstHandEstateDetailsView view) {
                super(view);
                this.detailsView = view;
            }
        }

        class BranchViewHolder extends RecyclerView.ViewHolder {
            FirstHandEstateDetailBranchItemView branchView;

            public BranchViewHolder(FirstHandEstateDetailBranchItemView view) {
                super(view);
                this.branchView = view;
            }
        }

        class AnnouncementViewHolder extends RecyclerView.ViewHolder {
            FirstHandAnnouncementView announcementView;

            public AnnouncementViewHolder(FirstHandAnnouncementView view) {
                super(view);
                this.announcementView = view;
            }
        }
    }
}
