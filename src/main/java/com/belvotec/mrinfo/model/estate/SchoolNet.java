package com.belvotec.mrinfo.model.estate;

/**
 * No setters or constructor: fields are set only from this package or by reflection, so every
 * getter may return null.
 */
public class SchoolNet {
	String region_name;
	String ps_dist_net;
	String kg_dist_code;
	String ss_dist_code;
	String est_id;
	String dist_name;
	
	/**
	 * @return the region_name
	 */
	public String getRegionName() {
		return region_name;
	}
	/**
	 * @return the ps_dist_net
	 */
	public String getPsDistNet() {
		return ps_dist_net;
	}
	/**
	 * @return the kg_dist_code
	 */
	public String getKgDistCode() {
		return kg_dist_code;
	}
	/**
	 * @return the ss_dist_code
	 */
	public String getSsDistCode() {
		return ss_dist_code;
	}
	/**
	 * @return the est_id
	 */
	public String getEstId() {
		return est_id;
	}
	/**
	 * @return the dist_name
	 */
	public String getDistName() {
		return dist_name;
	}
	
	
}
