/*
 * Footer row whose constructor formats the given size into the bookmarked-listing footer text
 * once; with no bind, showing another count needs a new holder.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

public class FooterTextViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.listviewitem_footer_textview;

    TextView footerTextView;

    public FooterTextViewHolder(View itemView, Context context, int size) {
        super(itemView);

        footerTextView = (TextView) itemView.findViewById(R.id.footerTextView);
        footerTextView.setText(String.format(context.getString(R.string.lbl_activity_bookmarked_listing_footer), size));
    }
}
