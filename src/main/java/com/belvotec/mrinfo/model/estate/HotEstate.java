/*
 * One hot estate's outlook, name, prices, values, changes and two counts as strings, with helpers
 * that normalise the change strings for display.
 */
package com.belvotec.mrinfo.model.estate;

public class HotEstate {
	String outlook;
	
	String estate_name;
	String estate_price;
	String estate_pis_value;
	String estate_value;
	String estate_net_price;
	String estate_change;
	String estate_net_change;

	String cs_count_l;
	String cs_count_s;
	
	public String getOutlook() {
		return outlook;
	}

	public String getEstate_name() {
		return estate_name;
	}

	public String getEstate_price() {
		return estate_price;
	}

	public String getEstate_pis_value() {
		return estate_pis_value;
	}
	
	public String getEstate_value() {
		return estate_value;
	}

	public String getEstate_net_price() {
		return estate_net_price;
	}

	public String getEstate_change() {
		return estate_change;
	}
	
	public String getEstate_net_change() {
		return estate_net_change;
	}
	
	/**
	 * Drops the first and last character and shows "0.0%" if "0" is left: "-0%" gives "0.0%",
	 * "+2.1%" is returned as is, and null or empty also gives "0.0%". DistrictEstate applies the
	 * same rule.
	 */
	public String getFormattedChange() {
		if(estate_change != null && !estate_change.isEmpty()) {
			if(estate_change.substring(1, estate_change.length() - 1).equals("0")) {
				return "0.0%";
			}
			return estate_change;
		}
		return "0.0%";
	}

	/**
	 * Same rule, applied to estate_net_change.
	 */
	public String getFormattedNetChange() {
		if(estate_net_change != null && !estate_net_change.isEmpty()) {
			if(estate_net_change.substring(1, estate_net_change.length() - 1).equals("0")) {
				return "0.0%";
			}
			return estate_net_change;
		}
		return "0.0%";
	}

	public String getCs_count_l() {
		return cs_count_l;
	}

	public String getCs_count_s() {
		return cs_count_s;
	}
}
