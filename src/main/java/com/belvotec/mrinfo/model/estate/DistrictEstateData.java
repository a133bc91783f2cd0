/*
 * Static queries over the Estates table: delete all rows, or list estates by region or by district
 * with fixed is_hot values.
 */
package com.belvotec.mrinfo.model.estate;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class DistrictEstateData {
	public List<DistrictEstate> estate;
	
	public static void clearEstateData(){
		 new Delete().from(DistrictEstate.class).execute();
	}
	
	public static List<DistrictEstate> getEstateList(String regionId) {
		if(regionId != null && !regionId.isEmpty()){
			// With a region it returns at most 30 rows, and only those whose is_hot is "1".
			return new Select().from(DistrictEstate.class).where("region_id = ?", regionId).and("is_hot = ?", "1").limit(30).execute();
		} else {
			// No region given: first 30 estates
			return new Select().from(DistrictEstate.class).limit(30).execute();
		}
	}
	
	public static List<DistrictEstate> getEstateListByDistIds(String distId) {
		if(distId != null && !distId.isEmpty()){
			// By district it takes rows with is_hot "0" and no limit, the opposite flag from
			// getEstateList.
			return new Select().from(DistrictEstate.class).where("dist_id = ?", distId).and("is_hot = ?", "0").execute();
		} else {
			return new Select().from(DistrictEstate.class).limit(30).execute();
		}
	}
}
