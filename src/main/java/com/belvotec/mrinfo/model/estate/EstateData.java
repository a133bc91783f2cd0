/*
 * Wraps one Estate under ebook_detail, returned by getEstate.
 */
package com.belvotec.mrinfo.model.estate;

public class EstateData {
	Estate ebook_detail;

	public Estate getEstate() {
		return ebook_detail;
	}
}
