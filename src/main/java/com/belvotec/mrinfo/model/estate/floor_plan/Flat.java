/*
 * Holds a single flat value, which serves as both the item id and the item name for
 * TitleSpinnerItem.
 */
package com.belvotec.mrinfo.model.estate.floor_plan;

import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout.TitleSpinnerItem;

public class Flat implements TitleSpinnerItem {
	String flat;

	@Override
	public String getItemId() {
		return flat;
	}

	@Override
	public String getItemName() {
		return flat;
	}
}
