/*
 * Holds one photo's description, document type, image height and width, and a path, all as
 * strings, readable only through getters since no setters exist.
 */
package com.belvotec.mrinfo.model.stock;

public class StockDetailPhoto {
	
	String desc;
	String doc_type;
	String img_height;
	String img_width;
	String wan_doc_path;
	
	public String getDesc() {
		return desc;
	}
	public String getDoc_type() {
		return doc_type;
	}
	public String getImg_height() {
		return img_height;
	}
	public String getImg_width() {
		return img_width;
	}
	public String getWan_doc_path() {
		return wan_doc_path;
	}

}
