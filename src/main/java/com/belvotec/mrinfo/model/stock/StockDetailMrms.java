/*
 * Holds one document path, which is read through its single getter.
 */
package com.belvotec.mrinfo.model.stock;

public class StockDetailMrms {

    String wan_doc_path;

    public String getWan_doc_path() {
        return wan_doc_path;
    }
}
