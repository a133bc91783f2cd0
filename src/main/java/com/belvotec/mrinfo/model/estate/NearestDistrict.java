/*
 * Public district fields with double coordinates and int stock_count, unlike District's string
 * fields.
 */
package com.belvotec.mrinfo.model.estate;

public class NearestDistrict {
	public String district_chi_name;
	public String district_eng_name;
	public String district_id;
	public double district_latitude;
	public double district_longitude;
	public String district_name;
	public String estate_id;
	public int stock_count;
}
