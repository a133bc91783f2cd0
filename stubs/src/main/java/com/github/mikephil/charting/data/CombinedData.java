// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CombinedData
// (MPAndroidChart, not served by any registry here): the data kind of a CombinedChart; nothing in the app fills one.
package com.github.mikephil.charting.data;

public class CombinedData {
}
