/*
 * Names an ArrayList of NearestEstate as its own type, adding nothing.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.ArrayList;

public class NearestEstateList extends ArrayList<NearestEstate> {
	public NearestEstateList() {
		super();
	}
}
