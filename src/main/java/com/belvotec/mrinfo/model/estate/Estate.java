/*
 * Groups the parts of one estate's detail: album photos, district info, ebook info, logos, school
 * net and site plan lists, each behind a getter and null until set.
 */
package com.belvotec.mrinfo.model.estate;

public class Estate {
	AlbumList album_list;
	DistrictInfoList district_info_list;
	EstateInfoList ebook_list;
	LogoList logo_list;
	SchoolNetList schoolnet_list;
	SitePlanList site_plan_list;

	public AlbumList getAlbumList() {
		return album_list;
	}

	public DistrictInfoList getDistrictInfoList() {
		return district_info_list;
	}

	public EstateInfoList getEbookList() {
		return ebook_list;
	}

	public LogoList getLogolist() {
		return logo_list;
	}

	public SchoolNetList getSchoolnetList() {
		return schoolnet_list;
	}

	public SitePlanList getSitePlanList() {
		return site_plan_list;
	}
}
