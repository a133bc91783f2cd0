/*
 * Holds a floor value with its house building id. As a TitleSpinnerItem the floor string serves as
 * both id and name, so house_bldg_id reaches callers only through its own getter.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout.TitleSpinnerItem;

public class Floor implements TitleSpinnerItem {
	String floor;
	String house_bldg_id;
	
	public String getFloor(){
		return floor;
	}
	
	public String getHouse_bldg_id(){
		return house_bldg_id;
	}

	@Override
	public String getItemId() {
		return floor;
	}

	@Override
	public String getItemName() {
		return floor;
	}
}
