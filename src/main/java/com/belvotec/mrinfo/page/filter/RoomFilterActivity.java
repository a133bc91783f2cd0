/*
 * Lets the user edit the bedroom part of a SearchCriteria. The room layout is seeded with the
 * current index and bedroom value, each change is copied back, and a change marked final returns
 * criteria under ARG_CRITERIA with RESULT_OK.
 */
package com.belvotec.mrinfo.page.filter;

import android.content.Intent;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockRoomFilterLayout;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsActivity;

public class RoomFilterActivity extends AbsActivity {
	StockRoomFilterLayout roomFilter;
	
	protected SearchCriteria criteria;
	
	void goBack() {
		// No data is returned, so the caller keeps its own criteria.
		setResult(RESULT_CANCELED);
		finish();
	}

	void setupViews() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_room_filter));
		}
		// criteria must be set before setupViews runs, since it is read here with no null check.
		roomFilter.updateRoomFilter(criteria.getBedroomIndex(), criteria.getBedroom());
		roomFilter.setOnRoomSelectedListener(new StockRoomFilterLayout.OnRoomSelectedListener() {
			@Override
			public void OnRoomSelected(int index, String roomNo, boolean isFilterSelected) {
				// Both fields are written on every callback, so a final callback returns the
				// latest choice.
				criteria.setBedroom(roomNo);
				criteria.setBedroomIndex(index);
				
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
