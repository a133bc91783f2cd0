/*
 * Extends the suggestion row with a stock count shown in brackets next to the name.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.AutoCompleteData;

public class SuggestionWithCountVH extends SuggestionVH {

    protected TextView stockNumberTextView;

    public SuggestionWithCountVH(View v, Context aContext, OnSuggestionClickListener onMyClickListener) {
        super(v, aContext, onMyClickListener);

        stockNumberTextView = (TextView) v.findViewById(R.id.stockNumberTextView);
    }

    @Override
    public void bind(AutoCompleteData vo) {
        super.bind(vo);
        // A zero no_of_stock falls back to no_of_stock_s: for example, a total of 0 with
        // no_of_stock_s 4 shows "(4)", while a total of 7 shows "(7)".
        if (mData.getNo_of_stock() == 0) {
            stockNumberTextView.setText("(" + mData.getNo_of_stock_s() + ")");
        } else {
            stockNumberTextView.setText("(" + mData.getNo_of_stock() + ")");
        }
    }
}
