/*
 * Holds one marquee item with estate, price-change and content text, plus formatters for display.
 */
package com.belvotec.mrinfo.model;

public class Marquee {
	String type, est_id, est_name, chg_last_mth, link, avg_price, content;

	public String getAvg_price() {
		return avg_price;
	}

	public String getChg_last_mth() {
		return chg_last_mth;
	}

	public String getContent() {
		return content;
	}

	public String getEst_id() {
		return est_id;
	}

	public String getEst_name() {
		return est_name;
	}

	/**
	 * A null value gives "0.0%". A value starting with "-" is kept, and any other gets a "+"
	 * prefix, so "1.2%" becomes "+1.2%".
	 */
	public String getFormattedChgLastMth() {
		return getChg_last_mth() != null ? (getChg_last_mth().substring(0, 1)
				.equals("-") ? getChg_last_mth() : "+" + getChg_last_mth())
				: "0.0%";
	}

	public String getFormattedName() {
		return getEst_name() != null ? getEst_name()
				: (getContent() != null ? getContent() : "");
	}

	public String getLink() {
		return link;
	}

	public String getType() {
		return type;
	}
}
