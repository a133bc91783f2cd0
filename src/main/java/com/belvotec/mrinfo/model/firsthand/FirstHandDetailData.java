/*
 * Wraps one FirstHandDetail with two disclaimer strings; the package-private fields have no
 * setters, so they are filled from this package or by reflection.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandDetailData {

    FirstHandDetail data;
    String disclaimer;
    String redirect_disclaimer;

    @Override
    public String toString() {
        return "FirstHandDetailData{" +
                "data=" + data +
                ", disclaimer='" + disclaimer + '\'' +
                ", redirect_disclaimer='" + redirect_disclaimer + '\'' +
                '}';
    }

    public FirstHandDetail getData() {
        return data;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getRedirect_disclaimer() {
        return redirect_disclaimer;
    }
}
