/*
 * Ad-list payload: main banner ads plus one splash ad, either null if absent.
 */
package com.belvotec.mrinfo.ad.model;

import java.util.List;

public class AdResponse {
    List<Ad> banner_main;
    Ad splash;

    public List<Ad> getBanner_main() {
        return banner_main;
    }

    public Ad getSplash() {
        return splash;
    }
}
