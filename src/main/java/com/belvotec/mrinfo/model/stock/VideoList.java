/*
 * Holds one entry's serial number, link, thumbnail and deluxe value as strings; getIsDeluxe
 * returns the raw string, not a parsed boolean, and no setters exist.
 */
package com.belvotec.mrinfo.model.stock;

public class VideoList {


    String serial_no;
    String vr_link;
    String vr_thumbnail;

    String deluxe;

    public String getIsDeluxe() {
        return deluxe;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getVr_link() {
        return vr_link;
    }

    public String getVr_thumbnail() {
        return vr_thumbnail;
    }
}
