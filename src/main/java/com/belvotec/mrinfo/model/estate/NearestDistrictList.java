/*
 * Names an ArrayList of NearestDistrict as its own type, adding nothing.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.ArrayList;

public class NearestDistrictList extends ArrayList<NearestDistrict> {
	public NearestDistrictList() {
		super();
	}
}
