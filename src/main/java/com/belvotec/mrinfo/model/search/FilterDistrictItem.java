/*
 * District filter item that can travel in an Android Parcel. writeToParcel writes id, name,
 * district id and district name in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Its filter type is always TYPE_FILTER_ITEM_DIST.
 */
package com.belvotec.mrinfo.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout.IFilterDistrictEstateItem;

public class FilterDistrictItem extends FilterItem implements Parcelable {

	public FilterDistrictItem(String id, String name, String dist_id, String dist_name) {
		super(id, name, dist_id, dist_name);
	}

	/**
	 * Copies the four values from any filter item, so an estate passed here keeps its ids but is
	 * then reported as a district.
	 */
	public FilterDistrictItem(IFilterDistrictEstateItem item) {
		super(item.getItemId(), item.getItemName(), item.getItemDistId(), item
				.getItemDistName());
	}

	/**
	 * Java evaluates arguments left to right, so the four reads line up with the write order in
	 * writeToParcel.
	 */
	public FilterDistrictItem(Parcel data) {
		this(data.readString(), data.readString(), data.readString(), data.readString());
	}

	@Override
	ItemType getFilterItemType() {
		return ItemType.TYPE_FILTER_ITEM_DIST;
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
	 * Android finds this static CREATOR field by name when rebuilding instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public FilterDistrictItem createFromParcel(Parcel parcel) {
			return createItem(parcel);
		}

		public FilterDistrictItem createItem(Parcel parcel) {
			return new FilterDistrictItem(parcel);
		}

		@Override
		public FilterDistrictItem[] newArray(int i) {
			return createArray(i);
		}

		public FilterDistrictItem[] createArray(int i) {
			return new FilterDistrictItem[i];
		}
	};

}
