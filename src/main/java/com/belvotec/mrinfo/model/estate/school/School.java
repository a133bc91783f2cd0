/*
 * Holds one school's identifiers, name fields, region, district and contact details as strings,
 * plus a public list of Info label/value pairs. All fields except info are read through getters,
 * while callers read info directly; nothing here fills or checks any of them.
 */
package com.belvotec.mrinfo.model.estate.school;

import java.util.List;

public class School {
	String schoolId;
	String schoolName;
	String schoolEngName;
	String schoolChiName;
	String regionId;
	String regionName;
	String distName;
	String phone;
	String fax;
	String email;
	String webSite;
	public List <Info> info;
	
	public String getSchoolId(){
		return schoolId;
	}
	
	public String getSchoolName(){
		return schoolName;
	}
	
	public String getSchoolEngName(){
		return schoolEngName;
	}
	
	public String getSchoolChiName(){
		return schoolChiName;
	}
	
	public String getRegionId(){
		return regionId;
	}
	
	public String getRegionName(){
		return regionName;
	}
	
	public String getDistName(){
		return distName;
	}
	
	public String getPhone(){
		return phone;
	}
	
	public String getFax(){
		return fax;
	}
	
	public String getEmail(){
		return email;
	}
	
	public String getWebSite(){
		return webSite;
	}
}
