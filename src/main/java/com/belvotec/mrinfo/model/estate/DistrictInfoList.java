/*
 * Wraps a single DistrictEstate, read through getEstate.
 */
package com.belvotec.mrinfo.model.estate;

public class DistrictInfoList {
	DistrictEstate estate;

	public DistrictEstate getEstate() {
		return estate;
	}
}
