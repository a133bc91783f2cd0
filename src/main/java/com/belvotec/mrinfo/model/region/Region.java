/*
 * A region as a TitleSpinnerItem: the constructor stores an id and a name, which the spinner reads
 * back through getItemId and getItemName.
 */
package com.belvotec.mrinfo.model.region;

import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout.TitleSpinnerItem;

public class Region implements TitleSpinnerItem {
	String regionId;
	String regionName;

	public Region(String id, String name) {
		this.regionId = id;
		this.regionName = name;
	}

	@Override
	public String getItemId() {
		return regionId;
	}

	@Override
	public String getItemName() {
		return regionName;
	}

}
