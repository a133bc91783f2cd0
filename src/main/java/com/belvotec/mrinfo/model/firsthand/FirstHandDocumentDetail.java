/*
 * One document type record at the top of a two-level tree: it carries its own header, date and url
 * pairs plus a sub_type list, and each FirstHandDocumentDetailSubType in turn lists
 * FirstHandDocument entries. Getters return fields unchanged, so any of them may be null.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandDocumentDetail {
    String firstPrintDate;
    String type_id;
    String hdr;
    String firstPrintDate_hdr;
    String viewDate;
    String viewDate_hdr;
    String url;
    String url_hdr;
    List<FirstHandDocumentDetailSubType> sub_type;

    public String getFirstPrintDate() {
        return firstPrintDate;
    }

    public String getFirstPrintDate_hdr() {
        return firstPrintDate_hdr;
    }

    public String getHdr() {
        return hdr;
    }

    /**
     * Returns the list itself; callers walk it and then call each sub type's getDocs to reach the
     * documents.
     */
    public List<FirstHandDocumentDetailSubType> getSub_type() {
        return sub_type;
    }

    public String getType_id() {
        return type_id;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_hdr() {
        return url_hdr;
    }

    public String getViewDate() {
        return viewDate;
    }

    public String getViewDate_hdr() {
        return viewDate_hdr;
    }

    @Override
    public String toString() {
        return "FirstHandDocumentDetail{" +
                "firstPrintDate='" + firstPrintDate + '\'' +
                ", type_id='" + type_id + '\'' +
                ", hdr='" + hdr + '\'' +
                ", firstPrintDate_hdr='" + firstPrintDate_hdr + '\'' +
                ", viewDate='" + viewDate + '\'' +
                ", viewDate_hdr='" + viewDate_hdr + '\'' +
                ", url='" + url + '\'' +
                ", url_hdr='" + url_hdr + '\'' +
                ", sub_type=" + sub_type +
                '}';
    }
}
