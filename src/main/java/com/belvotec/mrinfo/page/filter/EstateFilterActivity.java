/*
 * Reuses the district filter screen with an estate title, and also asks the filter layout to
 * refresh its district groups using the spice manager.
 */
package com.belvotec.mrinfo.page.filter;

import com.belvotec.mrinfo.R;

public class EstateFilterActivity extends DistrictFilterActivity {

	@Override
	protected void setTitleText() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_estate_filter));
		}
		distEstFilter.refreshEstateFilterDistrictGroup(getSpiceManager());
	}
	
}
