/*
 * Wrapper whose data list holds district entries, returned as is and possibly null.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandDistrictData {

    List<FirstHandDistrict> data;

    public List<FirstHandDistrict> getData() {
        return data;
    }
}
