// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData
// (MPAndroidChart, not served by any registry here): the data sets of a BarChart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }
}
