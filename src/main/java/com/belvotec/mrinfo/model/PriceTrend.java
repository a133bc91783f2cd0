/*
 * Holds a named price trend with average price and monthly and yearly change, plus display
 * formatters that default to "0.0%".
 */
package com.belvotec.mrinfo.model;

public class PriceTrend {
	
	String avg_price;
	String chg_last_mth;
	String name;
	String chg_last_yr;
	
	public String getAvg_price() {
		return avg_price;
	}
	public String getChg_last_mth() {
		return chg_last_mth;
	}
	public String getName() {
		return name;
	}
	public String getChg_last_yr() {
		return chg_last_yr;
	}
	
	// A value whose inner part (without its first and last character) is "0" is shown as "0.0%".
	public String toFormattedChgLastMth() {
		return getChg_last_mth() == null || getChg_last_mth().isEmpty() ? "0.0%" : getChg_last_mth().substring(1, getChg_last_mth().length() - 1).equals("0") ? "0.0%" : getChg_last_mth();
	}
	/**
	 * Same rule as the monthly formatter, applied to chg_last_yr; for example, "+0%" gives "0.0%"
	 * and "-2.5%" is returned unchanged.
	 */
	public String toFormattedChgLastYr() {
		return getChg_last_yr() == null || getChg_last_yr().isEmpty() ? "0.0%" : getChg_last_yr().substring(1, getChg_last_yr().length() - 1).equals("0") ? "0.0%" : getChg_last_yr();
	}
}
