// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart
// (MPAndroidChart, not served by any registry here): usable in layouts; draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
