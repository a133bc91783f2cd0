/*
 * Wraps the list of Trend rows, returned as is by getEstate.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class TrendData {
	List <Trend> estate;
	
	public List <Trend> getEstate(){
		return estate;
	}
}
