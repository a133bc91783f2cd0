/*
 * Estate row variant that adds sell and rent counts to the shared estate fields. EstateVH.bind
 * fills the common views and then calls updateView, which writes each count followed by its
 * localized sell or rent label.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

public class EstatePriceChangeCountVH extends EstateVH{

    TextView tvNumOfRent,
             tvNumOfSell;

    public EstatePriceChangeCountVH(View itemView, Context mContext){
        super(itemView, mContext);

        tvNumOfSell = (TextView) itemView.findViewById(R.id.tvNumOfSell);
        tvNumOfRent = (TextView) itemView.findViewById(R.id.tvNumOfRent);
    }

    @Override
    public void updateView(){

        // Each count string is parsed as a double and truncated to int, so "12.0" shows "12
        // (label)" while "0.6" truncates to 0 and shows a dash. A non-numeric string throws
        // NumberFormatException, which the try in EstateVH.bind catches.
        tvNumOfSell.setText(
            (int)(Double.parseDouble(mDistrictEstate.getCs_count_s())) == 0 ? "- (" + mContext.getResources().getString(R.string.lbl_sell) + ")" :
                (int)(Double.parseDouble(mDistrictEstate.getCs_count_s())) + " (" + mContext.getResources().getString(R.string.lbl_sell) + ")"
        );

        tvNumOfRent.setText(
            (int)(Double.parseDouble(mDistrictEstate.getCs_count_l())) == 0 ? "- (" + mContext.getResources().getString(R.string.lbl_rent )+ ")" :
                (int)(Double.parseDouble(mDistrictEstate.getCs_count_l())) + " (" + mContext.getResources().getString(R.string.lbl_rent) + ")"
        );
    }
}
