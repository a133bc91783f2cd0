// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet
// (MPAndroidChart, not served by any registry here): a labelled series of bars with the colours, text size and axis it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color;
    private int valueTextColor;
    private float valueTextSize;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
