/*
 * Holds one site plan document path and lets it travel through an Android Parcel. writeToParcel
 * writes the single string, and CREATOR rebuilds the object through the protected constructor, so
 * both sides must keep the same one-field order.
 */
package com.belvotec.mrinfo.model.estate;

import android.os.Parcel;
import android.os.Parcelable;

public class SitePlan implements Parcelable {
	String wan_doc_path;
	
	public String getPath(){
		return wan_doc_path;
	}

	/**
	 * Reads exactly the one string that writeToParcel wrote; adding a field means changing both
	 * methods in the same order.
	 */
	protected SitePlan(Parcel in) {
        wan_doc_path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPath());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SitePlan> CREATOR = new Parcelable.Creator<SitePlan>() {
        @Override
        public SitePlan createFromParcel(Parcel in) {
            return new SitePlan(in);
        }

        @Override
        public SitePlan[] newArray(int size) {
            return new SitePlan[size];
        }
    };
}
