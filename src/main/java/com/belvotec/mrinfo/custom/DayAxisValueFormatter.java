/*
 * Turns chart x positions into month-and-year labels by using each x as an index into dateList.
 * The date string found there goes through formatDateForChart, which TapMarkerView also calls for
 * its date line.
 */
package com.belvotec.mrinfo.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

import unnamed.AppUtils;

public class DayAxisValueFormatter implements IAxisValueFormatter {

    private ArrayList<String> dateList;
    private int localeIndex;

    public DayAxisValueFormatter(BarLineChartBase<?> chart, ArrayList<String> dateList, int localeIndex) {
        this.dateList = dateList;
        this.localeIndex = localeIndex;
    }

    /**
     * Example: a three-part dash string whose middle part is "03" picks
     * monthNames[localeIndex][2], then appends ", " and the first part. Any other part count, a
     * non-numeric or out-of-range month, or a null date is caught and gives "".
     */
    public static String formatDateForChart(String date, int localeIndex) {
        String outputDate = "";
        try {
            String [] dateSplit = date.split("-");
            outputDate = dateSplit.length == 3 ? AppUtils.monthNames[localeIndex][Integer.parseInt(dateSplit[1])-1] + ", " + dateSplit[0] : "";
        } catch (Exception e){
        }
        return outputDate;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String formatDate = "";
        try {
            // The float is truncated to an int index; an index outside dateList (such as -1 or its
            // size) is caught and yields an empty label.
            formatDate = formatDateForChart(dateList.get((int) value), localeIndex);
        } catch (Exception e){
        }
        return formatDate;
    }
}
