/*
 * Middle level of the document tree: a type id, a header, and the FirstHandDocument list under
 * them.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandDocumentDetailSubType {
    List<FirstHandDocument> docs;
    String type_id;
    String hdr;

    public List<FirstHandDocument> getDocs() {
        return docs;
    }

    /**
     * A null header becomes "" so it can be shown directly; getDocs and getType_id return raw
     * fields that may be null.
     */
    public String getHdr() {
        if (hdr != null) {
            return hdr;
        } else {
            return "";
        }
    }

    public String getType_id() {
        return type_id;
    }

    @Override
    public String toString() {
        return "FirstHandDocumentDetailSubType{" +
                "docs=" + docs +
                ", type_id='" + type_id + '\'' +
                ", hdr='" + hdr + '\'' +
                '}';
    }
}
