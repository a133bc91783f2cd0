/*
 * Estate row variant that adds a price-per-area figure and a percentage-change view to the shared
 * estate fields. EstateVH.bind fills the common fields and then calls updateView here for these
 * extra ones.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import unnamed.AppUtils;

public class EstatePriceChangeVH extends EstateVH {

    TextView tvPriceOverArea;

    LinearLayout llEstateChange;

    public EstatePriceChangeVH(View itemView, Context mContext){
        super(itemView, mContext);

        tvPriceOverArea = (TextView) itemView.findViewById(R.id.tvPriceOverArea);

        llEstateChange = (LinearLayout) itemView.findViewById(R.id.llEstateChange);
    }

    @Override
    public void updateView(){
        // A price_area of exactly "0" shows a dash. Any other value shows "@$", the formatted
        // price and the area indicator, with a line break before the indicator when the saved
        // language equals LANGUAGE_CODES[2].
        tvPriceOverArea.setText(
                mDistrictEstate.getPrice_area().equals("0") ? "-" :
                        AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals( SettingFragment.LANGUAGE_CODES[2]) ?
                                "@$" + mDistrictEstate.getFormattedPriceOverArea(mDistrictEstate.getPrice_area()) + "\n" + mContext.getResources().getString(R.string.lbl_tv_indicator_c_area) :
                                "@$" + mDistrictEstate.getFormattedPriceOverArea(mDistrictEstate.getPrice_area()) + mContext.getResources().getString(R.string.lbl_tv_indicator_c_area));

        // The container is cleared first because recycled rows keep the view from their last bind.
        // If createPercentageView returns null, the area is left empty.
        llEstateChange.removeAllViews();
        LinearLayout percentageView = AppUtils.createPercentageView(mContext, mDistrictEstate.getFormattedChange());
        if(percentageView != null) {
            llEstateChange.addView(percentageView);
        }
    }
}
