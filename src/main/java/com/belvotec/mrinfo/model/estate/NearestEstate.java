/*
 * An estate's names, id, double coordinates and int stock count as public fields.
 */
package com.belvotec.mrinfo.model.estate;

public class NearestEstate {
	public String est_chi_name;
	public String est_eng_name;
	public String est_id;
	public double est_latitude;
	public double est_longitude;
	public String est_name;
	public int stock_count;
}
