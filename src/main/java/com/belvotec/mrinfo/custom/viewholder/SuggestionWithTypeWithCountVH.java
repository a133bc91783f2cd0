/*
 * Suggestion row that adds a bracketed stock count, chosen by a request type, and a localized
 * label for the suggestion's type. The two-argument bind stores the request type and then runs the
 * one-argument bind, which reads it.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.AutoCompleteData;

public class SuggestionWithTypeWithCountVH extends SuggestionVH {

    TextView stockNumberTextView, suggestionTypeTextView;
    /**
     * Kept across binds: once bind(vo, type) sets it, later calls to bind(vo) on this holder reuse
     * it.
     */
    String requestType = "";

    public SuggestionWithTypeWithCountVH(View v, Context aContext, OnSuggestionClickListener onMyClickListener) {
        super(v, aContext, onMyClickListener);

        stockNumberTextView = (TextView) v.findViewById(R.id.stockNumberTextView);
        suggestionTypeTextView = (TextView) v.findViewById(R.id.suggestionTypeTextView);
    }

    @Override
    public void bind(AutoCompleteData vo) {
        super.bind(vo);
        try {
            // An empty type shows no_of_stock, "S" shows no_of_stock_s, and any other value shows
            // no_of_stock_l.
            if (requestType.isEmpty()) {
                stockNumberTextView.setText("(" + mData.getNo_of_stock() + ")");
            } else if (requestType.equals("S")) {
                stockNumberTextView.setText("(" + mData.getNo_of_stock_s() + ")");
            } else {
                stockNumberTextView.setText("(" + mData.getNo_of_stock_l() + ")");
            }

            // Only DISTRICT and ESTATE set a label; other types leave the text view unchanged.
            if (mData.getHint_type().equals("DISTRICT")) {
                suggestionTypeTextView.setText(mContext.getResources().getString(R.string.lbl_suggest_district));
            } else if (mData.getHint_type().equals("ESTATE")) {
                suggestionTypeTextView.setText(mContext.getResources().getString(R.string.lbl_suggest_estate));
            }
        } catch (Exception e) {
        }
    }

    public void bind(AutoCompleteData vo, String aRequestType) {
        requestType = aRequestType;
        bind(vo);
    }
}
