/*
 * One award's code, content text and logo, read by getters; marked Serializable for Java
 * serialization.
 */
package com.belvotec.mrinfo.model.agent;

import java.io.Serializable;

public class Award implements Serializable {
	String award_code;
	String content;
	String logo;
	
	public String getAward_code() {
		return award_code;
	}

	public String getContent() {
		return content;
	}

	public String getLogo() {
		return logo;
	}
}
