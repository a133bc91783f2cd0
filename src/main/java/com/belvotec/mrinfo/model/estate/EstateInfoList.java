/*
 * A list of EstateInfo entries together with an ebook type string.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class EstateInfoList {
	String ebook_type;
	List<EstateInfo> info;

	public String getEbookType() {
		return ebook_type;
	}

	public List<EstateInfo> getInfo() {
		return info;
	}
}
