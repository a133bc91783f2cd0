/*
 * One labelled info value with its id, all strings read through getters.
 */
package com.belvotec.mrinfo.model.estate;

public class EstateInfo {
	String info_label;
	String info_data;
	String info_id;

	public String getInfoData() {
		return info_data;
	}

	public String getInfoId() {
		return info_id;
	}

	public String getInfoLabel() {
		return info_label;
	}
}
