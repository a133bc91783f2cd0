/*
 * Represents a district as a filter item: the constructor stores an id and a name, and every
 * IFilterDistrictEstateItem method maps onto those two values. getType always reports
 * TYPE_FILTER_ITEM_DIST.
 */
package com.belvotec.mrinfo.model.hot_search;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout.IFilterDistrictEstateItem;

public class HotSearchDistrict implements IFilterDistrictEstateItem {
	
	String dist_id;
	String dist_name;

	public HotSearchDistrict(String dist_id, String dist_name) {
		this.dist_id = dist_id;
		this.dist_name = dist_name;
	}

	public String getDist_id() {
		return dist_id;
	}

	public String getDist_name() {
		return dist_name;
	}

	@Override
	public ItemType getType() {
		return ItemType.TYPE_FILTER_ITEM_DIST;
	}

	@Override
	public String getItemId() {
		return getDist_id();
	}

	@Override
	public String getItemName() {
		return getDist_name();
	}

	/**
	 * A district is its own district, so getItemDistId returns the same value as getItemId, and
	 * getItemDistName the same as getItemName.
	 */
	@Override
	public String getItemDistId() {
		return getDist_id();
	}

	@Override
	public String getItemDistName() {
		return getDist_name();
	}

}
