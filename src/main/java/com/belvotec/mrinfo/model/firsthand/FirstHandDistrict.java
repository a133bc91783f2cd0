/*
 * District entry for a TitleSpinnerLayout; name and id both return the district string, so entries
 * with equal names share an id.
 */
package com.belvotec.mrinfo.model.firsthand;

import com.belvotec.mrinfo.custom.view.TitleSpinnerLayout;

public class FirstHandDistrict implements TitleSpinnerLayout.TitleSpinnerItem {
    private String district;

    @Override
    public String getItemName() {
        return getDistrict();
    }

    @Override
    public String getItemId() {
        return getDistrict();
    }

    public String getDistrict() {
        return district;
    }
}
