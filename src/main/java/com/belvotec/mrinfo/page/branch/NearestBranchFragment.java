/*
 * Lists the branches nearest the device, replacing the parent's region paging with a
 * location-driven request. setupList builds the list and adapter, then resetAndRefresh clears it
 * and refreshLocation checks the location permission and starts GpsTracker with this fragment as
 * its callback. onLocationResult then calls loadNearestBranches, which sends the stored
 * coordinates and the chosen language, and NearestBranchCallback replaces the list with the reply.
 * Swipe-to-refresh, a granted permission and a return from settings in onResume each restart that
 * chain. Every dead end hides the progress bar and shows noListText with a message.
 */
package com.belvotec.mrinfo.page.branch;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.branch.NearestBranchData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BranchListAdapter;
import unnamed.GpsTracker;
import unnamed.LocationStore;
import unnamed.NearestBranchRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class NearestBranchFragment extends OtherBranchFragment implements GpsTracker.LocationCallback {
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_FINE_LOCATION = 101;

    public static NearestBranchFragment newInstance() {
        // Returns the subclass that binds views and calls setupList, so instances should come from
        // here.
        return new NearestBranchFragment_();
    }

    private void loadNearestBranches() {
        // A value of -1 in either coordinate is treated as no stored location, and no request is
        // sent.
        if (LocationStore.getInstance().getLongitude() != -1
                && LocationStore.getInstance().getLatitude() != -1) {
            // The language comes from the "app_language" preference, with the first entry of
            // LANGUAGE_CODES as the default.
            String lang = AppUtils.getPreferenceString((Context) getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
            // The callback replaces the listed branches with the results.
            NearestBranchRequest request = new NearestBranchRequest(lang,
                    LocationStore.getInstance().getLongitude(), LocationStore.getInstance().getLatitude(), 5000);
            ((AbsActivity) getActivity()).getSpiceManager().execute(request, new NearestBranchCallback());
        } else {
            // Without a location the progress bar is hidden and the GPS-not-opened message is
            // shown instead of a list.
            progressBar.setVisibility(View.GONE);
            noListText.setVisibility(View.VISIBLE);
            noListText.setText(getResources().getString(R.string.lbl_gps_not_opened));
        }
    }

    /**
     * Unlike the first load from setupList, which passes false, a refresh may prompt the user for
     * permission.
     */
    public void refresh(Context context) {
        resetAndRefresh(context, true);
    }

    public void refreshLocation(Context context, boolean ask) {

        // The progress bar is shown only when the swipe indicator is not already spinning, so only
        // one loading indicator appears.
        if (!refreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The permission starts as granted, so on versions below the check it is treated as held.
        int permission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permission = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION);

            // requestPermissions returns at once, so this call still sees the denied value and
            // falls through to the message below; the answer arrives later in
            // onRequestPermissionsResult.
            if (permission != PackageManager.PERMISSION_GRANTED && ask) {
                //doesn't have permission yet, need to ask it
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
            }
        }
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // When registerListeners returns false, an alert is shown and tracking is not started;
            // otherwise this fragment becomes the callback and the fix arrives in
            // onLocationResult.
            if (!GpsTracker.getInstance().registerListeners(context)) {
                GpsTracker.getInstance().showGpsAlert(context);
            } else {
                GpsTracker.getInstance().setCallback(this).start(context);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            refreshLayout.setRefreshing(false);
            noListText.setText(getResources().getString(R.string.lbl_gps_not_opened));
            noListText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationResult(Location response, boolean isTimeout) {
        // A fix only triggers the request while the fragment is attached, since
        // loadNearestBranches needs getActivity.
        if (response != null) {
            Log.v("jordan", "fragment OnLocationRetrieved " + response);
            if (isAdded()) {


                loadNearestBranches();
            }
        } else {
            // With no fix, the loading indicators are stopped and a message is shown only when
            // nothing is listed.
            Log.v("jordan", "OnLocationRetrieved = null");

            if (isAdded()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);

                }
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
                if (noListText != null) {
                    // Results from an earlier search stay visible when a later location attempt
                    // fails; isTimeout picks the timeout text over the GPS-not-opened text.
                    if (branches == null || branches.size() == 0) {
                        noListText.setVisibility(View.VISIBLE);
                        if (isTimeout) {
                            noListText.setText(getResources().getString(R.string.lbl_gps_time_out));
                        } else {
                            noListText.setText(getResources().getString(R.string.lbl_gps_not_opened));
                        }
                    } else {
                        noListText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    protected void setupList() {
        // This override does not call the parent's, so there are no region arguments, district
        // spinner or endless scrolling here, only a fresh list shared with the adapter.
        branches = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new BranchListAdapter(getActivity(), branches));
        noListText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // While the tracker is still requesting, this fragment only attaches as the callback so
        // the pending fix comes here; otherwise it first tries the location already stored.
        if (!GpsTracker.getInstance().getRequesting()) {
            loadNearestBranches();

        } else {
            GpsTracker.getInstance().setCallback(this);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(getActivity());
            }
        });
        // Then the list is cleared and locating starts without prompting for permission.
        resetAndRefresh(getActivity(), false);
    }


    /**
     * Clears the list before locating again.
     */
    public void resetAndRefresh(Context context, boolean ask) {
        // Clearing the list and notifying the adapter before locating keeps old results off the
        // screen; setupList must already have created branches and the adapter.
        noListText.setVisibility(View.GONE);
        branches.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        refreshLocation(context, ask);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // an empty result means the request was cancelled
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // On denial the indicators stop, the message is shown and a dialog explains
                    // it; confirming dismisses it and makes the parent BranchMainFragment select
                    // tab 1.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);

                    }

                    refreshLayout.setRefreshing(false);
                    noListText.setText(getResources().getString(R.string.lbl_gps_not_opened));
                    noListText.setVisibility(View.VISIBLE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.permission_no_gps));
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ((BranchMainFragment) getParentFragment()).selectTab(1);
                        }
                    });
                    builder.show();

                } else {
                    // When granted, refresh runs the permission check again, which now passes and
                    // starts tracking.
                    refresh(getActivity());
                }
            // The case above falls through to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * Receives the nearest-branch reply; onRequestSuccess casts it to NearestBranchData and
     * forwards it to onDataLoaded, and both paths return early once the view is gone.
     */
    final class NearestBranchCallback implements RequestListener {


        private NearestBranchCallback() {
        }

        public void onDataLoaded(NearestBranchData data) {
            if (getView() == null) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            try {

                if (data != null) {
                    // A reply with a null or empty department list shows emptyMessage; otherwise
                    // its departments replace the whole list rather than being appended.
                    if (data.department == null || data.department.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noListText.setVisibility(View.VISIBLE);
                        noListText.setText(emptyMessage);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noListText.setVisibility(View.GONE);

                        branches.clear();
                        branches.addAll(data.department);
                    }

                }

                // Also covers a null reply when nothing was listed before.
                if (branches.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noListText.setVisibility(View.VISIBLE);
                    noListText.setText(emptyMessage);
                }
                ((BranchListAdapter) recyclerView.getAdapter()).setMode(0);
                recyclerView.getAdapter().notifyDataSetChanged();

            } catch (Exception ex) {
                // Any error while showing the results falls back to the empty message.
                ex.printStackTrace();
                recyclerView.setVisibility(View.GONE);
                noListText.setVisibility(View.VISIBLE);
                noListText.setText(emptyMessage);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("jordan", "failure " + spiceException);
            if (getView() == null) {
                return;
            }
            // A failed request shows the empty message even when earlier results are still listed.
            progressBar.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            noListText.setVisibility(View.VISIBLE);
            noListText.setText(emptyMessage);
        }

        @Override
        public void onRequestSuccess(Object o) {
            onDataLoaded((NearestBranchData) o);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings-opened flag is read once and cleared, so tracking restarts only on the
        // first resume after it was set.
        if (GpsTracker.getInstance().getSettingsOpened()) {
            GpsTracker.getInstance().setSettingsOpened(false);
            noListText.setVisibility(View.GONE);
            if (!refreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            GpsTracker.getInstance().setCallback(this).start(getActivity());
        }
    }

}
