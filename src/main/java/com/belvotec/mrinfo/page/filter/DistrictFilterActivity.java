/*
 * Lets the user pick districts and estates for a SearchCriteria. Current selections are loaded
 * into the district and estate filter layout. Each change rebuilds the district and estate lists
 * and their joined id strings in criteria. A change marked final returns the criteria under
 * ARG_CRITERIA with RESULT_OK. setTitleText is a hook that subclasses override.
 */
package com.belvotec.mrinfo.page.filter;

import android.content.Intent;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockDistrictEstateFilterLayout;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;
import com.belvotec.mrinfo.model.search.FilterDistrictItem;
import com.belvotec.mrinfo.model.search.FilterEstateItem;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AppUtils;

public class DistrictFilterActivity extends AbsActivity {
	protected SearchCriteria criteria;
	protected StockDistrictEstateFilterLayout distEstFilter;

	/**
	 * Called at the end of setupViews, after the filter view has been bound and filled.
	 */
	protected void setTitleText() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_district_filter));
		}
	}
	
	void goBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	void setupViews() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		
		// criteria must be set before this runs; it seeds the layout with the lists already
		// chosen.
		distEstFilter.updateDistEstFilter(criteria.getDistrict(), criteria.getEstate());
		distEstFilter.setOnDistEstSelectedListener(new StockDistrictEstateFilterLayout.DistrictEstateSelectedListener() {
			@Override
			public void OnDistEstSelected(LinkedHashMap<String, StockSearchFilterLayout.IFilterDistrictEstateItem> districtEstateMap, boolean isFilterSelected) {
				List<FilterDistrictItem> distList = new ArrayList<FilterDistrictItem>();
				List<FilterEstateItem> estList = new ArrayList<FilterEstateItem>();
				
				// Walks the map in insertion order and sorts each item by type. For example, two
				// district items and one estate item give a district list of two and an estate
				// list of one. Items of any other type are left out.
				for(int i=0; i<districtEstateMap.keySet().toArray().length ; i++) {
					if(districtEstateMap.get(districtEstateMap.keySet().toArray()[i]).getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)) {
						distList.add(new FilterDistrictItem(districtEstateMap.get(districtEstateMap.keySet().toArray()[i])));
					} else if(districtEstateMap.get(districtEstateMap.keySet().toArray()[i]).getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_EST)) {
						estList.add(new FilterEstateItem(districtEstateMap.get(districtEstateMap.keySet().toArray()[i])));
					}
				}
				
				// Each list is stored together with its ids joined by AppUtils.joinItemIds, so the
				// two fields stay in step on every callback.
				criteria.setDistrict(distList);
				criteria.setDistrictIds(AppUtils.joinItemIds(distList));
				criteria.setEstate(estList);
				criteria.setEstateIds(AppUtils.joinItemIds(estList));
				
				// Non-final callbacks only update criteria; the screen stays open until a final
				// one.
				if(isFilterSelected) {
					Intent intent = new Intent();
					intent.putExtra("ARG_CRITERIA", criteria);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// Runs after the listener is set, so an override can use distEstFilter.
		setTitleText();
		setupLiveChat();
	}
	
	
}
