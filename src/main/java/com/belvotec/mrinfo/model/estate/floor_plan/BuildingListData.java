/*
 * Holds a public list of Building entries plus a label string.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

import java.util.List;

public class BuildingListData {
	public List <Building> building;
	String label;
	
	public String getLabel(){
		return label;
	}
}
