/*
 * An estate row stored by ActiveAndroid in the Estates table and offered as a filter item, with
 * further price, count and location values read through getters. Only the annotated fields are
 * persisted; DistrictEstateData queries and clears these rows.
 */
package com.belvotec.mrinfo.model.estate;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;

@Table(name = "Estates")
public class DistrictEstate extends Model implements StockSearchFilterLayout.IFilterDistrictEstateItem {
	
	/**
	 * est_id and is_hot share the unique group "group", so uniqueness holds for the pair: one
	 * estate can be saved once as hot and once not, and repeating a pair replaces that row.
	 */
	@Column(name = "est_id", onUniqueConflicts = Column.ConflictAction.REPLACE, uniqueGroups = "group")
	public String est_id;
	@Column(name = "est_name")
	public String est_name;
	@Column(name = "dist_id")
	String dist_id;
	@Column(name = "dist_name")
	String dist_name;
	@Column(name = "region_id")
	public String region_id;
	@Column(name = "is_hot", onUniqueConflicts = Column.ConflictAction.REPLACE, uniqueGroups = "group")
	public String is_hot;
	
	String latitude;
	String longitude;
	String outlook_path;
	String price_area;
	String price_area_change;
	String price_net_area;
	String price_net_area_change;
	String amt_growth;
	String avg_amt;
	String cs_count_l;
	String cs_count_s;
	String stock_count;
	String firsthand;
	
	public DistrictEstate() {
		
	}
	
	public DistrictEstate(String et_id, String et_name) {
		this(et_id, et_name, "");
	}

	public DistrictEstate(String et_id, String et_name, String region_id) {

		this.est_id = et_id;
		this.est_name = et_name;
		this.region_id = region_id;
	}

	public String getAmt_growth() {
		return amt_growth;
	}

	public String getAvg_amt() {
		return avg_amt;
	}

	public String getCs_count_l() {
		return cs_count_l;
	}

	public String getCs_count_s() {
		return cs_count_s;
	}

	public String getStockCount() {
		return stock_count;
	}

	public String getFirsthand() {
		return firsthand;
	}
	
	public String getDistId() {
		return dist_id;
	}
	
	public String getDistName() {
		return dist_name;
	}
	
	public String getEstId() {
		return est_id;
	}
	
	public String getEstName() {
		return est_name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	
	public String getOutlookPath(){
		return outlook_path;
	}
	
	public String getPrice_area() {
		return price_area;
	}

	public String getPrice_area_change() {
		return price_area_change;
	}

	public String getPrice_net_area() {
		return price_net_area;
	}

	public String getPrice_net_area_change() {
		return price_net_area_change;
	}

	/**
	 * Drops the first and last character and shows "0.0%" if "0" is left: "+0%" gives "0.0%",
	 * while "+1.5%" leaves "1.5" and is returned unchanged. Null or empty also gives "0.0%".
	 */
	public String getFormattedChange() {
		if(getPrice_area_change() != null && !getPrice_area_change().isEmpty()) {
			if(getPrice_area_change().substring(1, getPrice_area_change().length() - 1).equals("0")) {
				return "0.0%";
			}
			return getPrice_area_change();
		}
		return "0.0%";
	}

	/**
	 * Same rule as getFormattedChange, applied to price_net_area_change.
	 */
	public String getFormattedNetChange() {
		if(getPrice_net_area_change() != null && !getPrice_net_area_change().isEmpty()) {
			if(getPrice_net_area_change().substring(1, getPrice_net_area_change().length() - 1).equals("0")) {
				return "0.0%";
			}
			return getPrice_net_area_change();
		}
		return "0.0%";
	}

	/**
	 * Maps null, "0" and "0.0" to "-" and returns any other text unchanged, so "0.00" passes
	 * through.
	 */
	public String getFormattedPriceOverArea(String value) {
		if(value != null) {
			if(value.equals("0.0") || value.equals("0")) {
				return "-";
			}
			return value;
		}
		return "-";
	}
	
	public String getRegion_id() {
		return region_id;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}
	
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	/**
	 * These overrides let an estate sit in the same filter list as a District, tagged with the
	 * estate item type.
	 */
	@Override
	public ItemType getType() {
		return ItemType.TYPE_FILTER_ITEM_EST;
	}

	@Override
	public String getItemId() {
		return getEstId();
	}

	@Override
	public String getItemDistId() {
		return getDistId();
	}

	@Override
	public String getItemDistName() {
		return getDistName();
	}

	@Override
	public String getItemName() {
		return getEstName();
	}
}
