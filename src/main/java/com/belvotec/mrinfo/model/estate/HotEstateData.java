/*
 * Public list of HotEstateDataObject entries under the name district.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class HotEstateData {
	public List<HotEstateDataObject> district;
}
