/*
 * One index record for a date: total and rent transaction counts and average per-feet rents and
 * prices, with and without net, all kept as strings, so any arithmetic needs parsing first.
 */
package com.belvotec.mrinfo.model.estate;

public class MrIndex {
	String index_date;
	String total_tx_count;
	String total_rent_tx_count;
	String avg_feet_rent;
	String avg_feet_price;
	String avg_net_feet_rent;
	String avg_net_feet_price;

	public String getIndex_date() {
		return index_date;
	}

	public String getTotal_tx_count() {
		return total_tx_count;
	}

	public String getTotal_rent_tx_count() {
		return total_rent_tx_count;
	}

	public String getAvg_feet_rent() {
		return avg_feet_rent;
	}

	public String getAvg_feet_price() {
		return avg_feet_price;
	}

	public String getAvg_net_feet_rent() {
		return avg_net_feet_rent;
	}

	public String getAvg_net_feet_price() {
		return avg_net_feet_price;
	}
}
