/*
 * Represents an estate as a filter item that carries its own id and name plus the id and name of
 * the district it belongs to. The IFilterDistrictEstateItem methods return the estate fields for
 * item id and name, the district fields for district id and name, and report TYPE_FILTER_ITEM_EST.
 */
package com.belvotec.mrinfo.model.hot_search;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout.IFilterDistrictEstateItem;

public class HotSearchEstate implements IFilterDistrictEstateItem {

	String estate_id;
	String estate_name;
	String dist_id;
	String dist_name;

	/**
	 * Argument order is estate id, estate name, district id, district name; all four are strings,
	 * so swapped arguments compile and silently mix estate and district values.
	 */
	public HotSearchEstate(String estate_id, String estate_name,
			String dist_id, String dist_name) {
		this.estate_id = estate_id;
		this.estate_name = estate_name;
		this.dist_id = dist_id;
		this.dist_name = dist_name;
	}

	public String getDist_id() {
		return dist_id;
	}

	public String getDist_name() {
		return dist_name;
	}

	public String getEstate_id() {
		return estate_id;
	}

	public String getEstate_name() {
		return estate_name;
	}

	@Override
	public ItemType getType() {
		return ItemType.TYPE_FILTER_ITEM_EST;
	}

	@Override
	public String getItemId() {
		return getEstate_id();
	}

	@Override
	public String getItemName() {
		return getEstate_name();
	}

	@Override
	public String getItemDistId() {
		return getDist_id();
	}

	@Override
	public String getItemDistName() {
		return getDist_name();
	}

}
