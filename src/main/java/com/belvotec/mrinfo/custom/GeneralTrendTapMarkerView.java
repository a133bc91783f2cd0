/*
 * Chart marker that shows the tapped entry's y value as a grouped integer in one text view. It
 * places itself centred above the highlighted point.
 */
package com.belvotec.mrinfo.custom;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.belvotec.mrinfo.R;

import java.text.DecimalFormat;

public class GeneralTrendTapMarkerView extends MarkerView {
    /**
     * The pattern groups by threes and forces at least two integer digits: 5 prints "05" and
     * 1234567 prints "1,234,567".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,###,#00");
    private TextView tvWholehkPriceVal;

    public GeneralTrendTapMarkerView(Context context) {
        super(context, R.layout.general_trend_tap_marker_view);
        // setParseIntegerOnly affects only parsing; the output of format is set by the pattern.
        decimalFormat.setParseIntegerOnly(true);

        tvWholehkPriceVal = (TextView) findViewById(R.id.tvWholehkPriceVal);
    }

    @Override
    public MPPointF getOffset() {
        // Half the width to the left and the full height up centres the marker horizontally just
        // above the point; the integer division drops an odd pixel.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates toward zero before formatting, so 12345.9 shows as "12,345".
        tvWholehkPriceVal.setText(decimalFormat.format((int)e.getY()));
        super.refreshContent(e, highlight);
    }
}
