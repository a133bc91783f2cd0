/*
 * Wraps a single FloorPlan in a public field named floor_plan.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

public class FloorPlanDataObject{
	public FloorPlan floor_plan;
}
