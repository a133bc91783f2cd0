/*
 * Shows one label/value row of estate details, taking both texts from the key and value of a
 * FirstHandDetailsDataOrdering item. Its three widget fields are assigned by a subclass after
 * inflation and must be set before bindModel is called.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.model.firsthand.FirstHandDetailsDataOrdering;

public class FirstHandEstateDetailItemView extends LinearLayout {

    View v_firsthand_estateinfo_detailitem_line;

    TextView tv_firsthand_estateinfo_detailitem_label;

    TextView tv_firsthand_estateinfo_detailitem_content;

    public FirstHandEstateDetailItemView(Context context) {
        super(context);
    }

    public FirstHandEstateDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandEstateDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandEstateDetailItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * item must not be null, because its fields are read directly.
     */
    public void bindModel(boolean isFirst, FirstHandDetailsDataOrdering item) {
        // The divider line is hidden on the first row, so it appears only between rows and never
        // above the first.
        if (isFirst) {
            v_firsthand_estateinfo_detailitem_line.setVisibility(View.GONE);
        } else {
            v_firsthand_estateinfo_detailitem_line.setVisibility(View.VISIBLE);
        }
        tv_firsthand_estateinfo_detailitem_label.setText(item.key);
        tv_firsthand_estateinfo_detailitem_content.setText(item.value);
    }
}
