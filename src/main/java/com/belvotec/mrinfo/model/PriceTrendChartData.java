/*
 * Holds one dated chart point with average price and rent values, their net variants and
 * transaction counts, all as strings.
 */
package com.belvotec.mrinfo.model;

public class PriceTrendChartData {

	String index_date, avg_feet_price, avg_feet_rent, avg_net_feet_price, avg_net_feet_rent, total_tx_count, total_rent_tx_count;

	public String getAvg_feet_price() {
		return avg_feet_price;
	}

	public String getAvg_feet_rent() {
		return avg_feet_rent;
	}

	public String getAvg_net_feet_price() {
		return avg_net_feet_price;
	}

	public String getAvg_net_feet_rent() {
		return avg_net_feet_rent;
	}

	public String getIndex_date() {
		return index_date;
	}

	public String getTotal_rent_tx_count() {
		return total_rent_tx_count;
	}

	public String getTotal_tx_count() {
		return total_tx_count;
	}
}
