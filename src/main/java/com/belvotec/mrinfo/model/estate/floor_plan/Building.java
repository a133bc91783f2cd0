/*
 * Describes one building by its id, name, phase id and street id. As a TitleSpinnerItem it
 * supplies bldg_id as the item id and bldg_name as the item name.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout.TitleSpinnerItem;

public class Building implements TitleSpinnerItem {
	String bldg_id;
	String bldg_name;
	String phase_id;
	String street_id;
	
	public String getBldg_id(){
		return bldg_id;
	}
	
	public String getBldg_name(){
		return bldg_name;
	}
	
	public String getPhase_id(){
		return phase_id;
	}
	
	public String getStreet_id(){
		return street_id;
	}

	@Override
	public String getItemId() {
		return bldg_id;
	}

	@Override
	public String getItemName() {
		return bldg_name;
	}
}
