// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase
// (MPAndroidChart, not served by any registry here): the axis handed to a value formatter.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
