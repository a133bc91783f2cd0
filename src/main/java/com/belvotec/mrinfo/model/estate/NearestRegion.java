/*
 * A region's names, id, double coordinates and int stock count, all public fields.
 */
package com.belvotec.mrinfo.model.estate;

public class NearestRegion {
	public String region_chi_name;
	public String region_eng_name;
	public String region_id;
	public double region_latitude;
	public double region_longitude;
	public String region_name;
	public int stock_count;
}
