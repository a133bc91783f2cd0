/*
 * Holds a public list of Floor entries plus a label string.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

import java.util.List;

public class FloorListData {
	public List <Floor> building_floor;
	String label;
	
	public String getLabel(){
		return label;
	}
}
