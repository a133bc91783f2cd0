/*
 * Holds one logo's document path string, read through getWan_doc_path.
 */
package com.belvotec.mrinfo.model.estate;

public class Logo {
	String wan_doc_path;

	public String getWan_doc_path() {
		return wan_doc_path;
	}
}
