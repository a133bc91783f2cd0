/*
 * Holds one floor plan document path, returned as is.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

public class FloorPlan {
	String wan_doc_path;
	
	public String getWan_doc_path(){
		return wan_doc_path;
	}
}
