/*
 * Lists the branches of one estate in a paged RecyclerView. newInstance stores the estate id in
 * the arguments and returns the view-binding subclass, whose onViewChanged calls setupList to read
 * the id, reset the list and request page 1. Each response appends its departments to the shared
 * branches list that the adapter reads. An empty page or a failure sets loadedAll, and after that,
 * scrolling to the end requests no more pages.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.EstateBranchRequestListener;
import com.belvotec.mrinfo.custom.viewholder.EstateBranchViewHolder;
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.model.branch.EstateBranchData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import unnamed.EstateBranchRequest;

public class FirstHandDetailBranchFragment extends Fragment {

	private static String ARG_EST_ID = "estID";
	
    SwipeRefreshLayout refreshLayout;
	
	RecyclerView branchList;
	
	TextView emptyView;
	
	ProgressBar progressBar;
	
	private String estId;
	/**
	 * Grows across pages and is never cleared here; setupList replaces it with a fresh list
	 * instead.
	 */
	private ArrayList<Branch> branches;
	private EndlessScrollListener scrollListener;
	/**
	 * Set by an empty page, a failure or an exception while applying a page, and stops onLoadMore
	 * from sending further requests.
	 */
	private boolean loadedAll = false;
	
	public static FirstHandDetailBranchFragment newInstance(String estId) {
		// Returns the subclass so that its views get bound and setupList runs; a plain instance
		// would leave the view fields null.
		FirstHandDetailBranchFragment fragment = new FirstHandDetailBranchFragment_();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_EST_ID, estId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	class BranchAdapter extends RecyclerView.Adapter { 
		
		private BranchAdapter() {}

		public EstateBranchViewHolder createHolder(ViewGroup parent, int viewType) {
			return new EstateBranchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_estate_branch, parent, false), parent.getContext());
		}

		public void bindHolder(EstateBranchViewHolder holder, int position) {
			// Every branch row is bound with false as the second argument.
			holder.bind(branches.get(position), false);
		}

		@Override
		public int getItemCount() {
			return branches.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((EstateBranchViewHolder) holder, position);
			
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
	}
	
	private void showLoadingAndLoad(int page) {
		progressBar.setVisibility(View.VISIBLE);
		loadBranches(page);
	}
	
	/**
	 * Scrolls back to the first row and resets the scroll listener's paging state. It then
	 * requests page 1 without showing the progress bar, unlike later pages, which go through
	 * showLoadingAndLoad.
	 */
	private void reloadFromTop() {
		branchList.getLayoutManager().scrollToPosition(0);
		scrollListener.resetState(0, false);
		loadBranches(1);
	}
		
	private void loadBranches(final int page) { 
		((AbsActivity)getActivity()).getSpiceManager().execute(new EstateBranchRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), estId, -1, page), new EstateBranchRequestListener(new EstateBranchRequestListener.EstateBranchCallback() {
			
			@Override
			public void onEstateBranchSuccess(EstateBranchData data) {
				// A null progress bar means the view was destroyed and its fields cleared, so a
				// result that arrives late is dropped.
				if (progressBar == null) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				try {
					if (data.getDepartment() != null && data.getDepartment().size() != 0) {
						branches.addAll(data.getDepartment());
					}
					else {
						// A missing or empty department list marks the end of paging, and nothing
						// is appended.
						loadedAll = true;
					}
					// The empty view depends on the total collected so far, so a later empty page
					// keeps earlier rows visible.
					if (branches.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						branchList.setVisibility(View.GONE);
					}
					else {
						emptyView.setVisibility(View.GONE);
						branchList.setVisibility(View.VISIBLE);
					}
					branchList.getAdapter().notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
					loadedAll = true;
				}
			}
			
			@Override
			public void onEstateBranchFailure(SpiceException e) {
				// A failed page stops paging for good; only setupList clears the flag again.
				loadedAll = true;
				if (progressBar != null) progressBar.setVisibility(View.GONE);
			}
		}));
	}
	
	void setupList () {
		estId = getArguments().getString(ARG_EST_ID);
		branches = new ArrayList<Branch>();
		loadedAll = false;
		// Pull-to-refresh is switched off, so the swipe layout only wraps the list.
		refreshLayout.setEnabled(false);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		branchList.setLayoutManager(manager);
		branchList.setAdapter(new BranchAdapter());
		scrollListener = new EndlessScrollListener(manager) {

			@Override
			public void onLoadMore(int page) {
				if (!loadedAll) {
					showLoadingAndLoad(page);
				}
			}
			
		};
		branchList.setOnScrollListener(scrollListener);
		reloadFromTop();
	}
	
}
