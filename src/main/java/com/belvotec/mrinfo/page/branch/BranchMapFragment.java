/*
 * Map of branches with a list panel. setupMap runs once the views exist: it prepares the list,
 * starts loading the map asynchronously and requests location permission. When the map is ready,
 * the camera moves to a fixed default position and permission is checked; with permission,
 * GpsTracker starts, and its first fix centres the map at zoom 16 and installs a camera listener.
 * Each camera move, unless BranchMapActivity.mapFetchPaused is set, fetches branches around the
 * new centre with a zoom-based radius and redraws the markers. Tapping a marker fetches branches
 * at that marker's position with radius 1 into the list and count label; googleMap, markerBranches
 * and selectedMarker are shared by these paths.
 */
package com.belvotec.mrinfo.page.branch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.MrSupportMapFragment;
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.model.branch.NearestBranchData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BranchListAdapter;
import unnamed.GpsTracker;
import unnamed.NearestBranchRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

public class BranchMapFragment extends Fragment implements GpsTracker.LocationCallback, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Returns the subclass, which binds the views used here.
     */
    public static BranchMapFragment newInstance() {
        return new BranchMapFragment_();
    }

    MrSupportMapFragment mapFragment;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView branchList;
    LinearLayout markerInfoPanel;
    ImageView locateButton;
    TextView countLabel;
    LinearLayout listPanel;

    private GoogleMap googleMap;
    private Location currentLocation;
    /**
     * Links each drawn marker to its branch; it is rebuilt on every redraw but keeps the entry for
     * the selected marker.
     */
    private HashMap<Marker, Branch> markerBranches;
    private List<Branch> branches;
    private Marker selectedMarker;
    /**
     * Only the first non-null location fix is used; later fixes are ignored.
     */
    private boolean locationInitialized = false;


    private LinearLayoutManager layoutManager;

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at that
     * size and copies its drawing cache into a new bitmap; the context must be an Activity because
     * of the cast.
     */
    public static Bitmap createBitmapFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void setupMap() {
        progressBar.setVisibility(View.VISIBLE);

        branches = new ArrayList<>();
        markerBranches = new HashMap<>();

        // The map fragment must be present in the layout under R.id.map.
        mapFragment = (MrSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // googleMap stays null until the async callback onMapReady stores it.
        mapFragment.getMapAsync(this);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        branchList.setLayoutManager(layoutManager);
        // The adapter holds the same branches list that NearestBranchListCallback clears and
        // refills in place.
        branchList.setAdapter(new BranchListAdapter(getActivity(), branches));
        ((BranchListAdapter) branchList.getAdapter()).setMode(999);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh repeats the list fetch for the last tapped marker by calling
                // onMarkerClick with it again.
                BranchMapFragment.this.onMarkerClick(selectedMarker);
            }
        });

        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && GpsTracker.getInstance().getSettingsOpened()) {
            GpsTracker.getInstance().setSettingsOpened(false);
        }
    }

    @Override
    public void onLocationResult(Location location, boolean isFinal) {
        // Fixes that arrive after the fragment has left its activity are dropped.
        if (location != null && isAdded()) {
            if (!locationInitialized) {
                currentLocation = location;
                googleMap.setMyLocationEnabled(true);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
                locationInitialized = true;
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // search radius grows as the map is zoomed out
                        int radius = 1000;
                        if (cameraPosition.zoom < 15) radius += 500;
                        if (cameraPosition.zoom < 14) radius += 500;
                        if (cameraPosition.zoom < 13) radius += 500;
                        if (cameraPosition.zoom < 12) radius += 500;
                        if (cameraPosition.zoom < 11) radius += 500;
                        if (cameraPosition.zoom < 10) radius += 500;
                        // While the flag is set, camera moves neither fetch branches nor update
                        // currentLocation.
                        if(!BranchMapActivity.mapFetchPaused) {
                            Location curCenter = new Location("gps");
                            curCenter.setLongitude(cameraPosition.target.longitude);
                            curCenter.setLatitude(cameraPosition.target.latitude);
                            currentLocation = curCenter;
                            // Each move sends its own request, and every response redraws all
                            // markers in the order the responses arrive.
                            fetchNearestBranches(curCenter.getLongitude(), curCenter.getLatitude(), radius, new MarkerBranchCallback());
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }



    private void fetchNearestBranches(double lng, double lt, int radius, RequestListener callback) {
        // The argument order is longitude first; a value of -1 in either coordinate skips the
        // request without calling the callback.
        if (lng != -1 && lt != -1) {
            ((AbsActivity) getActivity()).getSpiceManager().execute(new NearestBranchRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), lng, lt, radius), callback);
        }
    }

    private void showBranchMarkers(List<Branch> branchList) {
        googleMap.clear();
        // The selected marker's branch is kept so that a later refresh through selectedMarker
        // still finds it, even though clear() has removed that marker from the map.
        Branch selectedBranch = markerBranches.get(selectedMarker);
        markerBranches.clear();
        if (selectedBranch != null) markerBranches.put(selectedMarker, selectedBranch);
        for (int x = 0; x < branchList.size(); x++) {

            Branch branch = branchList.get(x);

            // Coordinates are parsed from strings, so a malformed value throws;
            // MarkerBranchCallback catches it, and the markers drawn before it remain. Each marker
            // inflates a fresh view.
            Marker marker = addMarker(Double.parseDouble(branch.getLatitude()), Double.parseDouble(branch.getLongitude()), LayoutInflater.from(getActivity()).inflate(R.layout.view_branch_marker, null, false));
            markerBranches.put(marker, branch);
        }
    }

    public Marker addMarker(double lt, double lg, View markerView) {
        LatLng markerPos = new LatLng(lt, lg);

        // The location layer and click listener are applied again on every marker added.
        googleMap.setMyLocationEnabled(true);

        googleMap.setOnMarkerClickListener(this);

        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(markerPos)
                .icon(BitmapDescriptorFactory.fromBitmap(createBitmapFromView(getActivity(), markerView)))
                .anchor(.5f, 1));

        return marker;
    }

    /**
     * Tracking starts only when permission is held. The permission result handler below calls
     * this again after a grant.
     */
    public void checkLocationPermission(Context context) {
        // Below API 21 the permission is treated as already held.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // If GpsTracker cannot register its listeners, it shows its alert and tracking does
            // not start; otherwise this fragment becomes its callback.
            if (!GpsTracker.getInstance().registerListeners(context))
                GpsTracker.getInstance().showGpsAlert(context);
            else
                GpsTracker.getInstance().setCallback(this).start(context);

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Stored before the fetch so that pull to refresh can repeat it.
        selectedMarker = marker;

        markerInfoPanel.setVisibility(View.VISIBLE);

        Branch branch = markerBranches.get(marker);

        // A radius of 1 around the marker's own coordinates limits the list to branches at that
        // spot.
        fetchNearestBranches(Double.parseDouble(branch.getLongitude()), Double.parseDouble(branch.getLatitude()), 1, new NearestBranchListCallback());

        // Returning false keeps the map's default marker behaviour, which moves the camera to the
        // marker and so can trigger another camera fetch unless fetching is paused.
        return false;
    }

    /**
     * The selected locate button pairs with a hidden list panel; nothing changes until the map
     * fragment has a view.
     */
    void toggleList() {
        if (mapFragment.getView() != null) {
            if (locateButton.isSelected()) {
                locateButton.setSelected(false);
                listPanel.setVisibility(View.VISIBLE);
            } else {
                locateButton.setSelected(true);
                listPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the pairing of a visible list with an unselected locate button.
     */
    void hideMarkerInfo() {
        listPanel.setVisibility(View.VISIBLE);
        markerInfoPanel.setVisibility(View.GONE);
        locateButton.setSelected(false);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        // The camera starts here until the first location fix replaces it.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.250000, 114.166700), 10));

        checkLocationPermission(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // The progress bar is hidden whatever the outcome; a grant goes back through
                // checkLocationPermission to start tracking.
                progressBar.setVisibility(View.GONE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) checkLocationPermission(getActivity());
                break;
        }
    }

    final class MarkerBranchCallback implements RequestListener {

        private MarkerBranchCallback() {
        }

        public void handleResults(NearestBranchData data) {
            // The bar is hidden before drawing, so it also goes away when drawing throws.
            progressBar.setVisibility(View.GONE);
            try {
                // A null response throws here and is caught, which leaves the existing markers in
                // place.
                List<Branch> branchList = data.department;
                showBranchMarkers(branchList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleResults((NearestBranchData) o);
        }
    }

    final class NearestBranchListCallback implements RequestListener {

        private NearestBranchListCallback() {
        }

        public void handleResults(NearestBranchData data) {

            if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);

            // The list is cleared and refilled in place because the adapter holds this same
            // instance.
            branches.clear();

            branches.addAll(data.department);

            branchList.getAdapter().notifyDataSetChanged();

            countLabel.setVisibility(View.VISIBLE);
            // Three branches, for example, give the front label, "3" and the behind label joined
            // by spaces.
            countLabel.setText(getString(R.string.lbl_no_of_stock_front) + " " + branches.size() + " " + getString(R.string.lbl_no_of_branch_behind));

        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the list keeps its previous contents.
            progressBar.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleResults((NearestBranchData) o);
        }
    }
}
