// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis
// (MPAndroidChart, not served by any registry here): a value axis, on the left or right of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
