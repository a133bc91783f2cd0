/*
 * A district row stored by ActiveAndroid in the Districts table and also shown as an item in the
 * stock search filter and the title spinner. Its id answers both getItemId and getItemDistId, and
 * its name both getItemName and getItemDistName. DistrictData loads and clears these rows.
 */
package com.belvotec.mrinfo.model.district;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;
import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

@Table(name = "Districts")
public class District extends Model implements StockSearchFilterLayout.IFilterDistrictEstateItem, TitleSpinnerLayout.TitleSpinnerItem {
	/**
	 * dist_id is unique, and saving a second row with the same id replaces the first instead of
	 * failing, so re-saving a list refreshes districts rather than duplicating them.
	 */
	@Column(name = "dist_id", onUniqueConflict = Column.ConflictAction.REPLACE,unique = true)
	public String dist_id;
	@Column(name = "dist_name")
	public String dist_name;
	@Column(name = "latitude")
	public String latitude;
	@Column(name = "longitude")
	public String longitude;
	@Column(name = "region_id")
	public String region_id;
	@Column(name = "stock_count")
	public String stock_count;
	@Column(name = "sub_region")
	public String sub_region;
	@Column(name = "sub_region_name")
	public String sub_region_name;
	
	public District() {
		
	}
	
	/**
	 * Sets only id and name; every other column stays null until assigned.
	 */
	public District(String dist_id, String dist_name) {
		super();
		this.dist_id = dist_id;
		this.dist_name = dist_name;
	}
	
	public District(String dist_id, String dist_name, String latitude,
			String longitude, String region_id, String stock_count,
			String sub_region, String sub_region_name) {
		this.dist_id = dist_id;
		this.dist_name = dist_name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.region_id = region_id;
		this.stock_count = stock_count;
		this.sub_region = sub_region;
		this.sub_region_name = sub_region_name;
	}

	@Override
	public ItemType getType() {
		return ItemType.TYPE_FILTER_ITEM_DIST;
	}

	@Override
	public String getItemId() {
		return dist_id;
	}

	@Override
	public String getItemDistId() {
		return dist_id;
	}

	@Override
	public String getItemDistName() {
		return dist_name;
	}

	@Override
	public String getItemName() {
		return dist_name;
	}
}
