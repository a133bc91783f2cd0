/*
 * Names an ArrayList of NearestRegion as its own type, adding nothing.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.ArrayList;

public class NearestRegionList extends ArrayList<NearestRegion> {
	public NearestRegionList() {
		super();
	}
}
