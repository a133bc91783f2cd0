/*
 * Names an ArrayList of NearestBuilding as its own type, adding nothing.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.ArrayList;

public class NearestBuildingList extends ArrayList<NearestBuilding> {
	public NearestBuildingList() {
		super();
	}
}
