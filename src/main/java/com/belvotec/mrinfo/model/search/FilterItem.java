/*
 * Shared base for district and estate filter items: it holds id, name, district id and district
 * name and answers both its own getters and the IFilterDistrictEstateItem accessors from those
 * same fields. Subclasses supply only getFilterItemType, which getType returns.
 */
package com.belvotec.mrinfo.model.search;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout.IFilterDistrictEstateItem;

public abstract class FilterItem implements IFilterDistrictEstateItem {

	protected String id;
	protected String name;
	protected String dist_id;
	protected String dist_name;

	public FilterItem(String id, String name, String dist_id, String dist_name) {
		this.id = id;
		this.name = name;
		this.dist_id = dist_id;
		this.dist_name = dist_name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDist_id() {
		return dist_id;
	}
	
	public String getDist_name() {
		return dist_name;
	}

	@Override
	public String getItemId() {
		return id;
	}

	@Override
	public String getItemName() {
		return name;
	}

	@Override
	public String getItemDistId() {
		return dist_id;
	}

	@Override
	public String getItemDistName() {
		return dist_name;
	}

	/**
	 * Package-private, so only subclasses in this package can override it and supply the type.
	 */
	abstract ItemType getFilterItemType();

	@Override
	public ItemType getType() {
		return getFilterItemType();
	}

}
