// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData
// (MPAndroidChart, not served by any registry here): the data kind of a LineChart; nothing in the app fills one.
package com.github.mikephil.charting.data;

public class LineData {
}
