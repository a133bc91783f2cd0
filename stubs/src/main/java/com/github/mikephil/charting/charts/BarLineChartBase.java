// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarLineChartBase
// (MPAndroidChart, not served by any registry here): the base of the bar and line charts, a
// plain View that draws no chart; T is the kind of data the chart shows.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase<T> extends View {

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
