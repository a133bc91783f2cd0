/*
 * Wrapper holding a list of FirstHandDocumentDetail records and two disclaimer strings, all
 * returned unchanged; toString prints data and disclaimer only.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandDocumentDetailData {
    List<FirstHandDocumentDetail> data;
    String disclaimer;
    String redirect_disclaimer;
    public List<FirstHandDocumentDetail> getData() {
        return data;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getRedirect_disclaimer() {
        return redirect_disclaimer;
    }

    @Override
    public String toString() {
        return "FirstHandDocumentDetailData{" +
                "data=" + data +
                ", disclaimer='" + disclaimer + '\'' +
                '}';
    }
}
