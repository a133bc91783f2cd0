/*
 * Lets the user edit the area part of a SearchCriteria. The current area index, range and type are
 * loaded into the filter layout, and every change is copied back into criteria. Once a change is
 * marked final, the criteria is returned under ARG_CRITERIA with RESULT_OK. criteria must be set
 * before setupViews runs.
 */
package com.belvotec.mrinfo.page.filter;

import android.content.Intent;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockAreaFilterLayout;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsActivity;

public class AreaFilterActivity extends AbsActivity {
	StockAreaFilterLayout areaFilter;
	
	protected SearchCriteria criteria;
	
	void goBack() {
		// No result intent is set, so edits already copied into criteria are not passed back.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	void setupViews() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_area_filter));
		areaFilter.updateAreaFilter(criteria.getAreaIndex(), criteria.getAreaFrom(), criteria.getAreaTo(), criteria.getAreaType());
		areaFilter.setOnAreaSelectedListener(new StockAreaFilterLayout.AreaSelectedListener() {
			@Override
			public void OnAreaSelected(String dimension, int idx, String from, String to, boolean isFilterSelected) {
				// Every callback writes into criteria, even one not yet final, so a later final
				// callback returns all the choices made so far.
				criteria.setAreaFrom(from);
				criteria.setAreaTo(to);
				criteria.setAreaType(dimension);
				criteria.setAreaIndex(idx);
				
				if(isFilterSelected) {
					Intent intent = new Intent();
					intent.putExtra("ARG_CRITERIA", criteria);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		setupLiveChat();
	}
	
}
