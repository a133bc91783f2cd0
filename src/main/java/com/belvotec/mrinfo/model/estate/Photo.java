/*
 * Album photo; getPath returns wan_doc_path, while doc_id and disp_seq lack getters.
 */
package com.belvotec.mrinfo.model.estate;

public class Photo {
	String doc_id;
	String disp_seq;
	String label;
	String wan_doc_path;
	
	public String getLabel() {
		return label;
	}
	
	public String getPath() {
		return wan_doc_path;
	}
}
