/*
 * Pairs one HotEstate with a district name and id given at construction; it has no setters, so
 * outside this package the values stay as constructed.
 */
package com.belvotec.mrinfo.model.estate;

public class MyHotEstate {
	String district;
	String district_id;
	HotEstate estate;
	
	public MyHotEstate(String district, String district_id, HotEstate estate) {
		this.district = district;
		this.district_id = district_id;
		this.estate = estate;
	}
	
	public String getDistrict() {
		return district;
	}
	
	public String getDistrict_id() {
		return district_id;
	}
	
	public HotEstate getEstate() {
		return estate;
	}
	
}
