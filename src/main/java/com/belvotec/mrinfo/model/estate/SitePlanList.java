/*
 * Wraps a list of SitePlan entries, returned as is by getSitePlan.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class SitePlanList {
	List <SitePlan> site_plan;

	public List<SitePlan> getSitePlan(){
		return site_plan;
	}
}
