/*
 * One document entry. The name, size, date and date_hdr getters turn null into "" so callers can
 * display them without null checks.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandDocument {
    String date;
    String name;
    String size;
    String ordering;
    String fileUrl;
    String date_hdr;

    public String getDate() {
        if (date != null) {
            return date;
        } else {
            return "";
        }
    }

    public String getDate_hdr() {
        if (date_hdr != null) {
            return date_hdr;
        } else {
            return "";
        }
    }

    /**
     * Returned unchanged, so it may be null, as may getOrdering's string.
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        if (name != null) {
            return name;
        } else {
            return "";
        }
    }

    public String getOrdering() {
        return ordering;
    }

    public String getSize() {
        if (size != null) {
            return size;
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "FirstHandDocument{" +
                "date='" + date + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", ordering='" + ordering + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", date_hdr='" + date_hdr + '\'' +
                '}';
    }
}
