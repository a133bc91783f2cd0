/*
 * Lets the user choose a building, floor and flat of one estate, then shows that flat's floor plan
 * image. setupActionBar starts the chain with loadBuildings. Each response listener fills a
 * spinner and at once loads the next level for that spinner's current selection, ending in
 * loadFloorPlan, and choosing another item in a spinner restarts the chain from that level. The
 * chosen ids are kept in shared fields (buildingId, floorName, houseBldgId, flatId) that later
 * requests read, so each must be set before the next load. Requests run through the inherited
 * spiceManager, and every listener hides the progress bar on success and on failure.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;
import com.belvotec.mrinfo.model.estate.floor_plan.Building;
import com.belvotec.mrinfo.model.estate.floor_plan.BuildingListData;
import com.belvotec.mrinfo.model.estate.floor_plan.Flat;
import com.belvotec.mrinfo.model.estate.floor_plan.FlatListData;
import com.belvotec.mrinfo.model.estate.floor_plan.Floor;
import com.belvotec.mrinfo.model.estate.floor_plan.FloorListData;
import com.belvotec.mrinfo.model.estate.floor_plan.FloorPlanDataObject;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppUtils;
import unnamed.BuildingListRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.FlatListRequest;
import unnamed.FloorListRequest;
import unnamed.FloorPlanRequest;

public class EstateFloorPlanActivity extends AbsActivity {

    TitleSpinnerLayout buildingSpinner;

    TitleSpinnerLayout floorSpinner;

    TitleSpinnerLayout flatSpinner;

    TextView noFloorPlanText;

    ImageView floorPlanImage;

    ProgressBar progressBar;

    /**
     * Set from the "ESTATE_ID" extra; sent with the building and floor list requests.
     */
    String estateId;
    /**
     * Selection state shared by the spinner callbacks and the requests; the fields stay empty
     * until the first responses arrive.
     */
    String buildingId = "";
    String floorName = "";
    String flatId = "";
    String houseBldgId = "";
    String floorPlanUrl = "";

    /**
     * Spinner titles, taken from each list response before its spinner is filled.
     */
    String buildingLabel = "";
    String floorLabel = "";
    String flatLabel = "";

    void closeActivity() {
        finish();
    }

    /**
     * Must run after the views are bound, because loadBuildings uses progressBar at once.
     */
    void setupActionBar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_estate_floor_plan));
        }

        Log.v("devlog", "ESTATE_ID extra " + estateId);

        loadBuildings();
        setupLiveChat();

    }

    private void loadBuildings() {

        progressBar.setVisibility(View.VISIBLE);
        // The language preference falls back to the first entry of LANGUAGE_CODES when it is not
        // set.
        String language = AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]);
        BuildingListRequest buildingListRequest = new BuildingListRequest(language, estateId);
        spiceManager.execute(buildingListRequest, new BuildingListListener());

    }

    /**
     * Phase and street come in as arguments, but buildingId is read from the field, so callers set
     * it just before calling.
     */
    private void loadFloors(String phaseId, String street_id) {

        progressBar.setVisibility(View.VISIBLE);
        String language = AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]);
        FloorListRequest floorListRequest = new FloorListRequest(language, estateId, buildingId, phaseId, street_id);
        spiceManager.execute(floorListRequest, new FloorListListener());

    }

    private void loadFlats() {

        progressBar.setVisibility(View.VISIBLE);
        String language = AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]);
        // Depends on buildingId and floorName having been set by populateBuildings and
        // populateFloors.
        FlatListRequest flatListRequest = new FlatListRequest(language, buildingId, floorName);
        spiceManager.execute(flatListRequest, new FlatListListener());

    }

    private void loadFloorPlan() {

        progressBar.setVisibility(View.VISIBLE);
        // Only the no-plan text is hidden while loading; the old image stays until the result
        // arrives.
        noFloorPlanText.setVisibility(View.GONE);
        // Unlike the list requests, this one takes no language.
        FloorPlanRequest floorRequest = new FloorPlanRequest(houseBldgId, floorName, flatId, buildingId);
        spiceManager.execute(floorRequest, new FloorPlanListener());

    }

    final class BuildingListListener implements RequestListener {

        private BuildingListListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            onBuildingListLoaded((BuildingListData) o);
        }

        /**
         * A null response only hides the progress bar; an exception thrown while filling the
         * spinner is printed and not passed on.
         */
        public void onBuildingListLoaded(BuildingListData listData) {
            progressBar.setVisibility(View.GONE);
            if (listData != null) {
                try {

                    buildingLabel = listData.getLabel();
                    populateBuildings(listData.building);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final class FloorListListener implements RequestListener {

        private FloorListListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            onFloorListLoaded((FloorListData) o);
        }

        public void onFloorListLoaded(FloorListData listData) {
            progressBar.setVisibility(View.GONE);
            if (listData != null) {
                try {

                    floorLabel = listData.getLabel();
                    // populateFloors goes on to request the flats for the selected floor.
                    populateFloors(listData.building_floor);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final class FlatListListener implements RequestListener {

        private FlatListListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            onFlatListLoaded((FlatListData) o);
        }

        public void onFlatListLoaded(FlatListData listData) {
            progressBar.setVisibility(View.GONE);
            if (listData != null) {
                try {

                    flatLabel = listData.getLabel();
                    populateFlats(listData.building_flat);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final class FloorPlanListener implements RequestListener {

        private FloorPlanListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.v("devlog", "failure " + spiceException);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            onFloorPlanLoaded((FloorPlanDataObject) o);
        }

        public void onFloorPlanLoaded(FloorPlanDataObject floorPlanDataObject) {
            progressBar.setVisibility(View.GONE);
            if (floorPlanDataObject != null) {
                try {

                    // A null floor_plan means this flat has no plan: the image is hidden and the
                    // text is shown instead.
                    if (floorPlanDataObject.floor_plan != null) {

                        noFloorPlanText.setVisibility(View.GONE);

                        floorPlanUrl = floorPlanDataObject.floor_plan.getWan_doc_path();
                        Log.v("devlog", "result.floor_plan.getWan_doc_path() " + floorPlanUrl);

                        floorPlanImage.setVisibility(View.VISIBLE);
                        // The target size is the screen width by 74% of it, truncated by the cast;
                        // a 1080 width gives 799. NO_CACHE keeps Picasso from reading or storing
                        // this image in its memory cache.
                        Picasso.with(EstateFloorPlanActivity.this)
                                .load(AppUtils.buildImageUrl(EstateFloorPlanActivity.this, AppUtils.screenWidth, (int) (AppUtils.screenWidth * 0.74), floorPlanUrl))
                                .placeholder(R.drawable.loading_lg)
                                .error(R.drawable.no_photo_lg)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(floorPlanImage);

                        // The click handler reads floorPlanUrl when tapped, so it opens the plan
                        // loaded most recently. It sends a width-only image URL with the
                        // disclaimer flag, and any exception while opening is dropped.
                        floorPlanImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int screenFactor = AppUtils.screenWidth;
                                    String url_modified = AppUtils.buildImageUrlNoHeight(EstateFloorPlanActivity.this, screenFactor, floorPlanUrl);
                                    Intent intent = new Intent(EstateFloorPlanActivity.this, FullScreenImageActivity_.class);
                                    intent.putExtra("image_url", url_modified);
                                    intent.putExtra("display_disclaimer", true);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });

                    } else {
                        floorPlanImage.setVisibility(View.GONE);
                        noFloorPlanText.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the building spinner, hooks up selection, then loads floors for the current selection.
     * An empty list or any other exception is swallowed, so no floor request is made.
     */
    private void populateBuildings(final List<Building> buildings) {

        try {

            buildingSpinner.setData(buildingLabel, buildings).setOnSpinnerObjectItemSelectedListener(new TitleSpinnerLayout.ObjectItemSelectedListener() {
                @Override
                public void onObjectItemSelected(TitleSpinnerLayout.TitleSpinnerItem i) {

                    // The cast relies on the spinner holding the Building objects passed to
                    // setData.
                    buildingId = ((Building) i).getBldg_id();
                    Log.v("devlog", "onSpinnerObjectItemSelected blg_id " + buildingId);
                    loadFloors(((Building) i).getPhase_id(), ((Building) i).getStreet_id());

                }
            });

            // The current selection is loaded here directly rather than waiting for a selection
            // event.
            Building building = buildings.get(buildingSpinner.getCurrentSelection());
            buildingId = building.getBldg_id();
            Log.v("devlog", "blg_id init " + buildingId);
            loadFloors(building.getPhase_id(), building.getStreet_id());

        } catch (Exception e) {
        }

    }

    private void populateFloors(final List<Floor> floors) {

        try {
            floorSpinner.setData(floorLabel, floors).setOnSpinnerObjectItemSelectedListener(new TitleSpinnerLayout.ObjectItemSelectedListener() {
                @Override
                public void onObjectItemSelected(TitleSpinnerLayout.TitleSpinnerItem i) {

                    // loadFlats reads floorName, and loadFloorPlan reads both floorName and
                    // houseBldgId, so both are set before the next request.
                    floorName = ((Floor) i).getFloor();
                    Log.v("devlog", "onSpinnerObjectItemSelected floor " + floorName);

                    houseBldgId = ((Floor) i).getHouse_bldg_id();
                    loadFlats();

                }
            });

            // An empty floor list throws here and is swallowed; the flats and plan from the
            // previous floor stay on screen.
            final Floor floor = floors.get(floorSpinner.getCurrentSelection());
            floorName = floor.getFloor();
            Log.v("devlog", "floor init " + floorName);
            houseBldgId = floor.getHouse_bldg_id();
            loadFlats();

        } catch (Exception e) {
        }

    }

    /**
     * An empty list throws at get, so flatId is cleared and the no-plan text is shown instead of
     * the previous floor's plan.
     */
    private void populateFlats(final List<Flat> flats) {

        try {

            // This spinner reports only an item id string, unlike the building and floor spinners,
            // which hand back whole objects.
            flatSpinner.setData(flatLabel, flats).setOnSpinnerItemSelectListener(new TitleSpinnerLayout.ItemSelectedListener() {
                @Override
                public void onItemIdSelected(String s) {

                    Log.v("devlog", "onSpinnerItemSelected flat " + s);
                    flatId = s;
                    loadFloorPlan();
                }
            });

            // Takes the id of the flat selected now, so the plan loads without waiting for user
            // input.
            flatId = flats.get(flatSpinner.getCurrentSelection()).getItemId();
            Log.v("devlog", "flat init " + flatId);
            loadFloorPlan();

        } catch (Exception e) {
            flatId = "";
            floorPlanImage.setVisibility(View.GONE);
            noFloorPlanText.setVisibility(View.VISIBLE);
        }

    }

}
