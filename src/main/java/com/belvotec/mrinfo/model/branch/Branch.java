/*
 * Describes one branch as strings: names and addresses in several forms, phone, fax, email,
 * department id, photo variants, two coordinate pairs and the department head's name, title and
 * licence number. Every field is read through a getter and none is assigned here, so any of them
 * can be null.
 */
package com.belvotec.mrinfo.model.branch;

import com.belvotec.mrinfo.model.Map;

import java.util.List;

public class Branch {
	String name;
	String eng_name;
	String chi_name;
	String addr;
	String eng_addr;
	String chi_addr;
	String phone_no;
	String fax_no;
	String email_addr;
	String dept_id;
	String photo;
	String photo_s;
	String photo_204;
	/**
	 * Kept as a string like the coordinates below, so callers must parse it before any numeric
	 * comparison or sort.
	 */
	String distance2;
	String latitude;
	String longitude;
	String mr_longitude;
	String mr_latitude;
	String dept_head_name;
	String dept_head_title;
	String dept_head_licence_no;
	String wan_doc_path;
	/**
	 * Map here is the app's own com.belvotec.mrinfo.model.Map, not java.util.Map; the import
	 * decides which type this list holds.
	 */
	List<Map> staticMapList;

	public String getWan_doc_path() {
		return wan_doc_path;
	}

	public String getName() {
		return name;
	}

	public String getEng_name() {
		return eng_name;
	}

	public String getChi_name() {
		return chi_name;
	}

	public String getAddr() {
		return addr;
	}

	public String getEng_addr() {
		return eng_addr;
	}

	public String getChi_addr() {
		return chi_addr;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public String getFax_no() {
		return fax_no;
	}

	public String getEmail_addr() {
		return email_addr;
	}

	public String getDept_id() {
		return dept_id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPhoto_s() {
		return photo_s;
	}

	public String getPhoto_204() {
		return photo_204;
	}

	public String getDistance2() {
		return distance2;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMr_longitude() {
		return mr_longitude;
	}

	public String getMr_latitude() {
		return mr_latitude;
	}

	public String getDept_head_name() {
		return dept_head_name;
	}

	public String getDept_head_title() {
		return dept_head_title;
	}

	public String getDept_head_licence_no() {
		return dept_head_licence_no;
	}

	public List<Map> getStaticMapList() {
		return staticMapList;
	}
}
