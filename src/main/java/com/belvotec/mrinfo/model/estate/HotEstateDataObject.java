/*
 * Groups a district's hot estates with its region and district ids and names. MyHotEstate pairs
 * one such HotEstate with a district name and id.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class HotEstateDataObject {
	String region_id;
	String region_chi_name;

	String dist_id;
	String dist_chi_name;
	
	List<HotEstate> estate;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_chi_name() {
		return region_chi_name;
	}

	public String getDist_id() {
		return dist_id;
	}

	public String getDist_chi_name() {
		return dist_chi_name;
	}

	public List<HotEstate> getEstate() {
		return estate;
	}
}
