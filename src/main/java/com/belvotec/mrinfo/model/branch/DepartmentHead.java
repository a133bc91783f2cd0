/*
 * Holds a department head's title, photos, names and licence number as strings behind getters;
 * nothing here assigns them, so each may be null. Branch also carries the head's name, title and
 * licence as flat fields.
 */
package com.belvotec.mrinfo.model.branch;

public class DepartmentHead {
	String title;
	String photo;
	String photo_s;
	String eng_surname;
	String chi_other_name;
	String chi_surname;
	String nickname;
	String licence_no;

	public String getPhoto() {
		return photo;
	}

	public String getPhoto_s() {
		return photo_s;
	}

	public String getNickname() {
		return nickname;
	}

	public String getChi_other_name() {
		return chi_other_name;
	}

	public String getEng_surname() {
		return eng_surname;
	}

	public String getChi_surname() {
		return chi_surname;
	}

	public String getTitle() {
		return title;
	}

	public String getLicence_no() {
		return licence_no;
	}
}
