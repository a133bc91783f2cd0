/*
 * Chart marker that shows whatever payload the tapped entry carries, as text. When an entry has no
 * payload, the whole container is hidden. It positions itself centred above the highlighted point.
 */
package com.belvotec.mrinfo.custom;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.belvotec.mrinfo.R;

public class MyMarkerView extends MarkerView {
    private TextView tvContent;
    private RelativeLayout rlContainer;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // Both views are looked up in the layout passed as layoutResource, so that layout must
        // contain tvEstateVal and rlContainer, or these fields are null and refreshContent fails.
        tvContent = (TextView) findViewById(R.id.tvEstateVal);
        rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height, so the marker sits centred just
        // above the tapped point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Log.i("MarkerView", "refreshContent");
        // The payload's toString is shown as is; with no payload the container is set to GONE, so
        // the marker shows nothing for that entry.
        if (e.getData() != null) {
            tvContent.setText(e.getData().toString());
            rlContainer.setVisibility(View.VISIBLE);
        } else {
            rlContainer.setVisibility(View.GONE);
        }
        super.refreshContent(e, highlight);
    }
}
