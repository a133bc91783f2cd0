/*
 * Groups a price trend image string with five PriceTrend entries held in the fields HK, KLN, NT,
 * MMI and ALL.
 */
package com.belvotec.mrinfo.model;

public class PriceTrendDataObject {

	String price_trend_img;
	
	PriceTrend HK;
	PriceTrend KLN;
	PriceTrend NT;
	PriceTrend MMI;
	PriceTrend ALL;
	
	public PriceTrend getALL() {
		return ALL;
	}
	public PriceTrend getHK() {
		return HK;
	}
	public PriceTrend getKLN() {
		return KLN;
	}
	public PriceTrend getMMI() {
		return MMI;
	}
	public PriceTrend getNT() {
		return NT;
	}
	public String getPrice_trend_img() {
		return price_trend_img;
	}
}
