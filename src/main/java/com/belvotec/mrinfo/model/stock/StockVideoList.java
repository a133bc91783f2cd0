/*
 * Plain record of six public string fields describing one video entry, with no behaviour.
 */
package com.belvotec.mrinfo.model.stock;

public class StockVideoList {
	
	public String serial_no;
	public String doc_path;
	public String wan_doc_path;
	public String doc_emp_id;
	public String video_id;
	public String video_thumbnail;

}
