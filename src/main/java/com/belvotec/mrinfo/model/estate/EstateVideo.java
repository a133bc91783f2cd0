/*
 * Video link, topic, thumbnail and ids; only link has a getter.
 */
package com.belvotec.mrinfo.model.estate;

public class EstateVideo {
	String link;
	String topic;
	String thumbnail;
	String est_id;
	String dist_id;
	String dist_name;
	
	public String getLink() {
		return link;
	}
}
