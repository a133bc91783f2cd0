/*
 * Shows one autocomplete suggestion in a RecyclerView row and handles taps on it. bind stores the
 * suggestion and sets its name. The click listener set up in the constructor either hands the
 * stored suggestion to a supplied listener or, if none was given, opens the estate detail screen
 * for it.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.AutoCompleteData;
import com.belvotec.mrinfo.page.estate.EstateDetailActivity_;

public class SuggestionVH extends RecyclerView.ViewHolder {
    protected AutoCompleteData mData;
    protected Context mContext;

    protected TextView suggestionTextView;

    public interface OnSuggestionClickListener {
        void onSuggestionSelected(AutoCompleteData vo);
    }

    public SuggestionVH(View v, final Context aContext, final OnSuggestionClickListener onMyClickListener) {
        super(v);
        mContext = aContext;

        suggestionTextView = (TextView) v.findViewById(R.id.suggestionTextView);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, the tap opens EstateDetailActivity_ with the hint id, name and
                // district, and does nothing before bind has run. With a listener, mData is passed
                // on as it is, even if null.
                if (onMyClickListener == null) {
                    if (mData != null) {

                        Intent intent = new Intent(mContext, EstateDetailActivity_.class);
                        intent.putExtra("estate_id", mData.getHint_id());
                        intent.putExtra("estate_name", mData.getHint_name());
                        intent.putExtra("district_name", mData.getHint_district());
                        mContext.startActivity(intent);

                    }
                } else {
                    onMyClickListener.onSuggestionSelected(mData);
                }
            }
        });
    }

    public void bind(AutoCompleteData vo) {
        mData = vo;
        try {
            suggestionTextView.setText(vo.getHint_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
