/*
 * Holds a public list of Flat entries plus a label string.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

import java.util.List;

public class FlatListData {
	public List <Flat> building_flat;
	String label;
	
	public String getLabel(){
		return label;
	}
}
