/*
 * Static queries over the Districts table: delete all rows, list by region_id or list all, and
 * look up a name by dist_id.
 */
package com.belvotec.mrinfo.model.district;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class DistrictData {
	public static final String REGION_ID_HK = "10";
	public static final String REGION_ID_KL = "20";
	public static final String REGION_ID_NT = "30";
	
	public List<District> district;
	
	public static void clearDistrictData(){
		 new Delete().from(District.class).execute();
	}
	
	public static List<District> getDistrictList(String regionId) {
		if(regionId != null && !regionId.isEmpty()){
			return new Select().from(District.class).where("region_id = ?", regionId).execute();
		} else {
			// No region given: all districts
			return new Select().from(District.class).execute();
		}
	}
	
	public static String getDistrictName(String distId) {
		if(distId != null && !distId.isEmpty()){
			// Any failure in the lookup, including a null result making getItemName throw, is
			// caught and logged, and the method returns an empty string, the same as for a null or
			// empty id.
			try {
				District district = new Select().from(District.class).where("dist_id = ?", distId).executeSingle();
				return district.getItemName();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}	
}
