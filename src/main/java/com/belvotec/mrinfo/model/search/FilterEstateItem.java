/*
 * Estate filter item that can travel in an Android Parcel. writeToParcel writes id, name, district
 * id and district name in that order, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order. Its filter type is always TYPE_FILTER_ITEM_EST.
 */
package com.belvotec.mrinfo.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout.IFilterDistrictEstateItem;

public class FilterEstateItem extends FilterItem implements Parcelable {

	public FilterEstateItem(String id, String name, String dist_id, String dist_name) {
		super(id, name, dist_id, dist_name);
	}

	/**
	 * Copies the four values from any filter item, so a district passed here is then reported as
	 * an estate.
	 */
	public FilterEstateItem(IFilterDistrictEstateItem item) {
		super(item.getItemId(), item.getItemName(), item.getItemDistId(), item
				.getItemDistName());
	}

	/**
	 * Reads in writeToParcel's order; adding a field means changing both methods together.
	 */
	public FilterEstateItem(Parcel data) {
		this(data.readString(), data.readString(), data.readString(), data.readString());
	}

	@Override
	ItemType getFilterItemType() {
		return ItemType.TYPE_FILTER_ITEM_EST;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(dist_id);
		parcel.writeString(dist_name);
	}

	/**
	 * Android finds this static CREATOR field by name when unparceling.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public FilterEstateItem createFromParcel(Parcel parcel) {
			return createItem(parcel);
		}

		public FilterEstateItem createItem(Parcel parcel) {
			return new FilterEstateItem(parcel);
		}

		@Override
		public FilterEstateItem[] newArray(int i) {
			return createArray(i);
		}

		public FilterEstateItem[] createArray(int i) {
			return new FilterEstateItem[i];
		}
	};

}
