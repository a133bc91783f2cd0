/*
 * Wraps one FirstHandDataList in the data field, returned by getData.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandData {
	FirstHandDataList data;

	/**
	 * @return the data
	 */
	public FirstHandDataList getData() {
		return data;
	}
	
	
}
