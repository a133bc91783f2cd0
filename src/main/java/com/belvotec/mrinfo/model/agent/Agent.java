/*
 * Holds one agent's profile as strings: names, contact numbers, licence, department and photo
 * variants, read through getters, plus two public award lists. No code here assigns the private
 * fields, so every getter returns null until the object is filled from outside.
 */
package com.belvotec.mrinfo.model.agent;

import java.util.List;

public class Agent {
	String title;
	String photo;
	String photo_s;
	String nickname;
	String chi_other_name;
	String eng_surname;
	String chi_surname;
	String email;
	String licence_no;
	String mobile_no;
	String virtual_phone_no;
	String dept_id;
	String ga_dept_name;
	String dept_name;
	String photo_204;
	String eng_other_name;
	String agent_page;

	public String getTitle() {
		return title;
	}

	public String getPhotoS() {
		return photo_s;
	}
	
	public String getPhoto() {
		return photo;
	}

	public String getPhoto204() {
		return photo_204;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEngOtherName() {
		return eng_other_name;
	}

	public String getChiOtherName() {
		return chi_other_name;
	}

	public String getEngSurname() {
		return eng_surname;
	}

	public String getLicenceNo() {
		return licence_no;
	}

	public String getMobileNo() {
		return mobile_no;
	}

	public String getVirtualPhoneNo() {
		return virtual_phone_no;
	}

	public String getDeptId() {
		return dept_id;
	}

	public String getGa_dept_name() {
		return ga_dept_name;
	}

	public String getDeptName() {
		return dept_name;
	}
	
	public String getChiSurname() {
		return chi_surname;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getAgentPage() {
		return agent_page;
	}

	/**
	 * Both award lists are nested: each AwardData or LogoAwardData element wraps its own list of
	 * Award, so reaching one award takes two list lookups, and either level may be null.
	 */
	public List<AwardData> awards;
	public List<LogoAwardData> logo_awards;
}
