/*
 * Holds one first-hand listing: estate id, name_en and name_zh, district, address, region, a news
 * flag, a document path and an array of hotlines.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHand {
	String est_id;
	String name_en;
	String name_zh;
	String district;
	String addr;
	String region;
	String has_news;
	String wan_doc_path;  
	String[] hotline;
	
	public String getEst_id(){
		return est_id;
	}
	
	public String getName_en(){
		return name_en;
	}
	
	public String getName_zh(){
		return name_zh;
	}
	
	public String getDistrict(){
		return district;
	}
	
	public String getAddr(){
		return addr;
	}
	
	public String getRegion(){
		return region;
	}
	
	/**
	 * Returns true only when has_news equals "Y" ignoring case, so "y" counts too; null or any
	 * other value gives false.
	 */
	public boolean getHas_news(){
		if (null != has_news) {
			return has_news.equalsIgnoreCase("Y");
		}
		else {
			return false;
		}
	}
	
	public String[] getHotline(){
		return hotline;
	}

	public String getWan_doc_path(){
		return wan_doc_path;
	}

	
}
