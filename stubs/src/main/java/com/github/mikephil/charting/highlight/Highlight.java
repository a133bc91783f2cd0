// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight
// (MPAndroidChart, not served by any registry here): the tapped value handed to
// MarkerView.refreshContent.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
