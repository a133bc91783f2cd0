/*
 * Formats y-axis price labels. Sale values pass through AppUtils.roundPrice and print as grouped
 * integers with at least two digits, while rent values print with one optional decimal place.
 */
package com.belvotec.mrinfo.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

import unnamed.AppUtils;

public class PriceAxisValueFormatter implements IAxisValueFormatter {
    DecimalFormat decimalFormat;
    boolean isRent;
    public PriceAxisValueFormatter(boolean isRent) {
        this.isRent = isRent;
        if (!isRent) {
            // Example: 1234567 prints "1,234,567" and 7 prints "07".
            decimalFormat = new DecimalFormat("###,###,#00");
            decimalFormat.setParseIntegerOnly(true);
        } else {
            // Example: 12.34 prints "12.3" and 8.0 prints "08", since the trailing fraction digit
            // is optional.
            decimalFormat = new DecimalFormat("###,###,#00.#");
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String result = "";
        try {
            // Any exception from roundPrice or from formatting leaves the label as "".
            result = !isRent ? decimalFormat.format(AppUtils.roundPrice(value)) : decimalFormat.format(value);
        } catch (Exception e) {

        }
        return result;
    }

}
