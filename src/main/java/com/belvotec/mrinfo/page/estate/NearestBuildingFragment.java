/*
 * Shows nearby buildings as map markers and, for a tapped marker, a paged list of that building's
 * stocks. Location arrives through GpsTracker once onMapReady has the map and location permission.
 * onLocationResult then centres the camera and requests nearby buildings, and
 * NearestBuildingCallback redraws the markers and maps each one to its building id. onMarkerClick
 * stores that id in selectedBuildingId, resetSearch starts the stock list from page 1, and the
 * endless scroll listener asks for later pages through loadMore. Both request builders read the
 * filter fields, so a search writes them first and then reloads the markers and the list.
 */
package com.belvotec.mrinfo.page.estate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.StockListRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;
import com.belvotec.mrinfo.custom.view.StockSearchLayout;
import com.belvotec.mrinfo.custom.view.StockSearchSortingLayout;
import com.belvotec.mrinfo.model.estate.NearestBuildingList;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import unnamed.DataChangeListener;
import unnamed.EndlessScrollListener;
import unnamed.EstateSearchParams;
import unnamed.GpsTracker;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import unnamed.NearestBuildingParams;
import com.octo.android.robospice.request.listener.RequestListener;

public class NearestBuildingFragment extends Fragment implements GpsTracker.LocationCallback, DataChangeListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    public static NearestBuildingFragment newInstance() {
        // Returns the subclass rather than this class, because that subclass binds the view fields
        // and then calls setupViews.
        NearestBuildingFragment fragment = new NearestBuildingFragment_();
        return fragment;
    }

    LinearLayout llNearestStock;

    ImageView viewEnlargeReduceButton;

    TextView noOfStockText;

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    StockSearchLayout searchLayout;

    SupportMapFragment mapFragment;
    GoogleMap map;
    Location location;

    /**
     * Backing list for the stock list; page callbacks append to it and resetSearch clears it.
     */
    List<Stock> stocks;
    /**
     * Maps each marker drawn by NearestBuildingCallback to its building id, which onMarkerClick
     * reads.
     */
    HashMap<Marker, String> markerBuildingIds;

    EndlessScrollListener scrollListener;

    /**
     * True while a marker's stock panel is open; set in onMarkerClick and cleared by
     * resetSearch(true) and hideMap.
     */
    boolean markerSelected = false;
    /**
     * Set when a stock page comes back empty or fails, which stops the scroll listener from asking
     * for more; resetSearch clears it.
     */
    boolean noMoreStocks = false;

    /**
     * Filter values written by the search listener and sent with both the nearby-building and the
     * stock requests; empty until a search is made.
     */
    String minPrice = "";
    String maxPrice = "";
    String minArea = "";
    String maxArea = "";
    String selectedBuildingId = "";
    String buildingType = "";
    String usageType = "";
    String saleType = "S";

    /**
     * Building whose stocks were last received; onMarkerClick compares against it to avoid
     * reloading the same building.
     */
    String lastLoadedBuildingId = "";

    // Renders the view at its wrapped size into a bitmap, used as a map marker icon.
    public static Bitmap captureViewToBitmap(Context context, View v) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Wrap-content params plus UNSPECIFIED measure specs let the view take its natural size,
        // and layout gives it that size at the origin, because a view that was never attached has
        // not been measured or laid out.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        // The bitmap is made from the drawing cache before the next line disables the cache.
        Bitmap resultBitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return resultBitmap;
    }

    /**
     * Requests nearby buildings around the point with the current filters, the language preference
     * (first language code by default) and the sort value; the reply goes to
     * NearestBuildingCallback.
     */
    private void loadNearestBuildings(double latitude, double longitude) {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new NearestBuildingParams(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                minPrice, maxPrice, minArea, maxArea, latitude, longitude, "1000", buildingType, usageType, searchLayout.getSortValue(), saleType), new NearestBuildingCallback());
    }

    /**
     * Does nothing on a null location, so a search made before any fix only reloads the stock
     * list.
     */
    private void loadForLocation(Location location) {
        if (location != null) {
            loadNearestBuildings(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Draws one marker at the point with a snapshot of the view as its icon; anchor 0.5, 1.0 puts
     * the icon's bottom centre on the point. My-location and the click listener are set again on
     * every call.
     */
    public Marker addMarker(double latitude, double longitude, View customLayout) {
        LatLng position = new LatLng(latitude, longitude);

        map.setMyLocationEnabled(true);
        map.setOnMarkerClickListener(this);

        Marker marker = map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(captureViewToBitmap(getActivity(), customLayout)))
                .anchor(0.5f, 1.0f));
        return marker;
    }

    /**
     * Redraws the stock list from the current stocks list without a new request.
     */
    @Override
    public void onDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Receives the nearby-building reply; any exception while drawing is caught and printed, so a
     * bad reply can leave the map partly drawn instead of crashing.
     */
    final class NearestBuildingCallback implements RequestListener {

        @Override
        public void onRequestSuccess(Object o) {
            onNearestBuildingsLoaded((NearestBuildingList) o);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            // A failure only logs; the existing markers stay on the map.
            Log.v("tobias", "failure " + e);
        }

        public void onNearestBuildingsLoaded(NearestBuildingList nearestBuildings) {
            try {
                // Old markers are removed first, so an empty result leaves an empty map along with
                // the dialog.
                map.clear();
                if (nearestBuildings == null || nearestBuildings.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setMessage(getString(R.string.lbl_blank_stock_list));
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.show();
                    // Touching outside also dismisses the dialog; no markers are drawn on this
                    // path.
                    dialog.setCanceledOnTouchOutside(true);
                    return;
                }

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated once with no parent and reused for every marker.
                View customView = inflater.inflate(R.layout.layout_custom_marker, null);

                TextView noStockText = (TextView) customView.findViewById(R.id.tvNoStock);

                // The same marker view is reused; each marker gets its own bitmap snapshot.
                for (int i = 0; i < nearestBuildings.size(); i++) {
                    // The label is the stock count as text, so 12 becomes "12". It is set before
                    // the snapshot in addMarker, which gives each icon its own count.
                    noStockText.setText("" + nearestBuildings.get(i).stock_count);
                    Marker marker = addMarker(nearestBuildings.get(i).bldg_latitude, nearestBuildings.get(i).bldg_longitude, customView);
                    // Ties the marker to its building id for onMarkerClick.
                    markerBuildingIds.put(marker, nearestBuildings.get(i).bldg_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the scroll listener for later pages; StockListCallback hides the progress bar
     * again.
     */
    void loadMore(int page) {
        progressBar.setVisibility(View.VISIBLE);
        loadStockPage(page);
    }

    /**
     * Handles one stock page; each instance is created when loadStockPage runs.
     */
    final class StockListCallback implements RequestListener {

        /**
         * Captures the building that was selected when the request was made.
         */
        final String buildingId = selectedBuildingId;

        @Override
        public void onRequestSuccess(Object o) {
            onStocksLoaded((StockList) o);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.v("tobias", "failure " + e);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // A failure stops further page requests until the next resetSearch.
            noMoreStocks = true;
        }

        public void onStocksLoaded(StockList pageStocks) {
            // Tap marker A, then marker B before A's page arrives: buildingId is A but
            // selectedBuildingId is B, so A's stocks are not added to B's list.
            if (!TextUtils.equals(buildingId, selectedBuildingId)) return;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Recorded here so that tapping the same marker again keeps the list and its scroll
            // position.
            lastLoadedBuildingId = selectedBuildingId;
            try {
                if (pageStocks == null || pageStocks.size() == 0) {
                    noMoreStocks = true;
                } else {
                    // Pages append: after pages 1 and 2 of 20 items the list holds 40, and the
                    // count text shows 40.
                    stocks.addAll(pageStocks);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                noOfStockText.setVisibility(View.VISIBLE);
                noOfStockText.setText(getString(R.string.lbl_no_of_stock_front) + " " + stocks.size() + " " + getString(R.string.lbl_no_of_stock_behind));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one page of 20 stocks for selectedBuildingId; the transaction type comes from the
     * search layout, not from saleType.
     */
    private void loadStockPage(int page) {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new EstateSearchParams(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                minPrice, maxPrice, minArea, maxArea, selectedBuildingId, buildingType, usageType, searchLayout.getSortValue(), searchLayout.getTxType(), page, 20), new StockListCallback());
    }

    /**
     * Shown when location permission is refused; confirming dismisses it and goes back in the host
     * activity.
     */
    private void showNoGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.permission_no_gps));
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * If the shared tracker cannot register its listeners, an alert is shown instead; otherwise
     * this fragment becomes its callback and tracking starts.
     */
    public void startLocationUpdates(Context activity) {
        if (!GpsTracker.getInstance().registerListeners(activity)) {
            GpsTracker.getInstance().showGpsAlert(activity);
        } else {
            GpsTracker.getInstance().setCallback(this).start(activity);
        }
    }

    @Override
    public void onLocationResult(Location location, boolean granted) {
        if (location != null) {
            Log.v("tobias", "OnLocationRetrieved " + location);
            // The fix can arrive after the fragment is detached, when the activity and map calls
            // below no longer apply.
            if (!isAdded()) return;

            map.setMyLocationEnabled(true);
            // Kept as the fallback position for later searches.
            this.location = location;
            // Zoom 16 centres close on the user before the nearby buildings are loaded.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));

            loadNearestBuildings(location.getLatitude(), location.getLongitude());
        } else {
            Log.v("tobias", "OnLocationRetrieved = null");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.v("tobias", "onMapReady");
        this.map = googleMap;
        // Starts at a fixed wide view at zoom 10 until a location fix moves the camera.
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.369427, 114.087051), 10));

        // Stays 0 below Lollipop; PERMISSION_GRANTED is 0, so older devices skip the runtime check
        // and start tracking at once.
        int permissionCheck = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request code 101 is matched in onRequestPermissionsResult, which starts tracking
                // if the permission is granted; on this path this method does not start it.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates(getActivity());
        }
    }

    /**
     * newParams true is used after a filter search and also restores the map and closes the stock
     * panel. In every case the list is emptied and page 1 is requested for selectedBuildingId.
     */
    void resetSearch(boolean newParams) {
        if (newParams) {
            if (mapFragment.getView() != null) {
                mapFragment.getView().setVisibility(View.VISIBLE);
            }
            llNearestStock.setVisibility(View.GONE);
            viewEnlargeReduceButton.setSelected(false);
            markerSelected = false;
        }

        stocks.clear();
        noOfStockText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        noMoreStocks = false;
        // Scrolls to the top and resets the listener, so paging starts over with the page 1
        // request below.
        recyclerView.getLayoutManager().scrollToPosition(0);
        scrollListener.resetState(0, false);
        // A fresh adapter over the same stocks list, using the current transaction type.
        recyclerView.setAdapter(new StockListRecyclerViewAdapter(getActivity(), stocks, R.layout.listviewitem_stock_rect, searchLayout.getTxType(), "", ""));
        loadStockPage(1);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Opens the stock panel for the tapped building.
        llNearestStock.setVisibility(View.VISIBLE);
        markerSelected = true;
        selectedBuildingId = markerBuildingIds.get(marker);

        // Reloads only when a different building is tapped; tapping the same building keeps its
        // list.
        if (!lastLoadedBuildingId.equals(selectedBuildingId)) {
            resetSearch(false);
        }
        // Returning false keeps the map's default marker behaviour, such as centring on the
        // marker.
        return false;
    }

    /**
     * Runs once after the views are bound; the collections are created here, before the map or
     * list callbacks can reach them.
     */
    void setupViews() {
        viewEnlargeReduceButton.setSelected(false);

        stocks = new ArrayList<>();
        markerBuildingIds = new HashMap<>();

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady receives the map later and starts the location flow.
        mapFragment.getMapAsync(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Page requests stop once noMoreStocks is set.
        scrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page) {
                if (!noMoreStocks) {
                    loadMore(page);
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);

        // Pull-to-refresh and sort changes reload the current building's stocks without touching
        // the map.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                resetSearch(false);
            }
        });

        searchLayout.setOnSortListener(new StockSearchSortingLayout.SortListener() {

            @Override
            public void onSortChanged(String sortingKey) {
                resetSearch(false);
            }
        });

        searchLayout.getFilter().hideRegionFilter();

        searchLayout.setOnSearchListener(new StockSearchFilterLayout.OnSearchListener() {

            @Override
            public void onSearch(String districtId, String estateId, String minPrice, String maxPrice, String minArea, String maxArea, String buildingType, String usageType, String saleType) {
                // Every filter value is stored first because both request builders read these
                // fields.
                NearestBuildingFragment.this.minPrice = minPrice;
                NearestBuildingFragment.this.maxPrice = maxPrice;
                NearestBuildingFragment.this.minArea = minArea;
                NearestBuildingFragment.this.maxArea = maxArea;
                NearestBuildingFragment.this.buildingType = buildingType;
                NearestBuildingFragment.this.usageType = usageType;
                NearestBuildingFragment.this.saleType = saleType;

                try {
                    // Prefers the map's own location and falls back to the tracker's last fix when
                    // the map has none or the call throws.
                    if (NearestBuildingFragment.this.map != null && NearestBuildingFragment.this.map.getMyLocation() != null) {
                        loadForLocation(NearestBuildingFragment.this.map.getMyLocation());
                    } else {
                        loadForLocation(NearestBuildingFragment.this.location);
                    }
                } catch (Exception e) {
                    loadForLocation(NearestBuildingFragment.this.location);
                }

                // Reloads the stock list and restores the map view after the markers are
                // requested.
                resetSearch(true);
            }
        });

        // Live chat is hidden unless the host is NearestBuildingActivity; onDestroy shows it again
        // unless the host is StockSearchResultActivity.
        if (getActivity() instanceof AbsActivity && !(getActivity() instanceof NearestBuildingActivity)) {
            ((AbsActivity) getActivity()).hideLiveChat();
        }
    }

    /**
     * The button's selected state mirrors a hidden map, so selected means the map view is gone.
     * Does nothing before the map view exists.
     */
    void toggleMap() {
        if (mapFragment.getView() != null) {
            if (viewEnlargeReduceButton.isSelected()) {
                mapFragment.getView().setVisibility(View.VISIBLE);
                viewEnlargeReduceButton.setSelected(false);
            } else {
                mapFragment.getView().setVisibility(View.GONE);
                viewEnlargeReduceButton.setSelected(true);
            }
        }
    }

    /**
     * Despite its name, restores the map view and closes the stock panel; it is bound to the close
     * button.
     */
    void hideMap() {
        mapFragment.getView().setVisibility(View.VISIBLE);
        llNearestStock.setVisibility(View.GONE);
        viewEnlargeReduceButton.setSelected(false);
        markerSelected = false;
    }

    public boolean hideFilters() {
        return searchLayout.hideAllChild();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof AbsActivity && !(getActivity() instanceof StockSearchResultActivity)) {
            ((AbsActivity) getActivity()).showLiveChat();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result, as when the request is cancelled, counts as refused.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showNoGpsDialog();
                } else {
                    startLocationUpdates(getActivity());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen(getActivity(), "Map Search");
        // When the shared tracker's settings-opened flag is set, clears it and restarts tracking
        // with this fragment as the callback.
        if (GpsTracker.getInstance().getSettingsOpened()) {
            GpsTracker.getInstance().setSettingsOpened(false);
            GpsTracker.getInstance().setCallback(this).start(getActivity());
        }
    }
}
