/*
 * Wraps a single HotSearch value, exposed only through its getter.
 */
package com.belvotec.mrinfo.model.hot_search;

public class HotSearchData {
	HotSearch hot_search;

	public HotSearch getHot_search() {
		return hot_search;
	}
}
