/*
 * Shows one link row in estate details, displaying only the key of a
 * FirstHandDetailsDataURLOrdering item as its label. Its two widget fields are filled by a
 * subclass after inflation and must be set before bindModel.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.model.firsthand.FirstHandDetailsDataURLOrdering;

public class FirstHandEstateDetailUrlItemView extends LinearLayout {

    View v_infourlitem_line;

    TextView tv_infourlitem_label;

    public FirstHandEstateDetailUrlItemView(Context context) {
        super(context);
    }

    public FirstHandEstateDetailUrlItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandEstateDetailUrlItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandEstateDetailUrlItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindModel(boolean isFirst, FirstHandDetailsDataURLOrdering item) {
        // The top line is hidden on the first row, so lines separate rows without one above the
        // first.
        if (isFirst) {
            v_infourlitem_line.setVisibility(View.GONE);
        } else {
            v_infourlitem_line.setVisibility(View.VISIBLE);
        }
        tv_infourlitem_label.setText(item.key);
    }
}
