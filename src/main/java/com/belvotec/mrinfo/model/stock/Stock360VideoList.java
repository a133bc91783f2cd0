/*
 * Plain holder for one 360 video entry's serial number, document paths, video id, thumbnail and
 * doc_emp_id, all stored as public strings.
 */
package com.belvotec.mrinfo.model.stock;

public class Stock360VideoList {
    public String serial_no;
    public String doc_path;
    public String wan_doc_path;
    public String video_id;
    public String video_thumbnail;
    public String doc_emp_id;
}
