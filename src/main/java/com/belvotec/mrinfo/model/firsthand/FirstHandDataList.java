/*
 * Wraps the list of FirstHand entries, returned as is by getList.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandDataList {
	List <FirstHand> list;

	/**
	 * @return the list
	 */
	public List<FirstHand> getList() {
		return list;
	}
}
