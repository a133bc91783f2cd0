/*
 * Read-only holder for two strings, exposed by getters with no setters or constructor.
 */
package com.belvotec.mrinfo.model.hot_search;

public class HotSearch {

	String hot_est;
	String hot_dist;

	public String getHot_dist() {
		return hot_dist;
	}

	public String getHot_est() {
		return hot_est;
	}

}
