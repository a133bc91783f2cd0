/*
 * Wraps the mr_index list of chart points, returned as is.
 */
package com.belvotec.mrinfo.model;

import java.util.List;

public class PriceTrendChartDataList {

	List<PriceTrendChartData> mr_index;

	public List<PriceTrendChartData> getPriceTrendChartDataList() {
		return mr_index;
	}
}
