/*
 * Chart marker that, on a tap, fills a panel with the date and up to three price series (estate,
 * district, wholehk) plus their volumes at the tapped x. The constructor copies every series into
 * its own lists. It then derives estateOffset and districtOffset so that the shorter price series
 * line up with the end of the wholehk price series. refreshContent floors the entry's x to an
 * index and reads the app language preference to choose month names. For each checked series it
 * shows the price at the shifted index or "-". Volumes use the unshifted index and appear only
 * when registerStatus was true.
 */
package com.belvotec.mrinfo.custom;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TapMarkerView extends MarkerView {
    private TextView tvEstatePriceVal;
    private TextView tvDistrictPriceVal;
    private TextView tvWholehkPriceVal;
    private TextView tvEstateVolVal;
    private TextView tvDistrictVolVal;
    private TextView tvWholehkVolVal;
    private TextView tvIndexDateVal;

    /**
     * Per-series flags fixed at construction; an unchecked series hides both its price row and its
     * volume row.
     */
    private boolean estateChecked;
    private boolean districtChecked;
    private boolean wholehkChecked;
    /**
     * Copied from registerStatus; when false, every volume row is hidden, even for checked series.
     */
    private boolean mHasRegister;

    /**
     * Private lists filled with addAll, so later adds or removals on the caller's lists do not
     * change what the marker shows.
     */
    private ArrayList<Entry> estatePriceList = new ArrayList<>();
    private ArrayList<Entry> districtPriceList = new ArrayList<>();
    private ArrayList<Entry> wholehkPriceList = new ArrayList<>();

    /**
     * Volume lists are read with the raw xIndex and no offset, so each must hold an entry at every
     * x that can be tapped.
     */
    private ArrayList<BarEntry> estateVolList = new ArrayList<>();
    private ArrayList<BarEntry> districtVolList = new ArrayList<>();
    private ArrayList<BarEntry> wholehkVolList = new ArrayList<>();

    private ArrayList<String> indexDateList = new ArrayList<>();

    /**
     * Amount subtracted from xIndex before reading the estate or district price list; 0 when that
     * list is not shorter than the wholehk list and no extra offset is given.
     */
    private int estateOffset = 0;
    private int districtOffset = 0;

    private DecimalFormat decimalFormat;

    private boolean isRent = false;
    private Context context;
    public TapMarkerView(Context context, int layoutResource, boolean estateChecked, ArrayList<Entry> estatePriceList, boolean districtChecked, ArrayList<Entry> districtPriceList, boolean wholehkChecked, ArrayList<Entry> wholehkPriceList, ArrayList<BarEntry> estateVolList, ArrayList<BarEntry> districtVolList, ArrayList<BarEntry> wholehkVolList, ArrayList<String> indexDateList, boolean registerStatus, int estatePriceExtraOffset, int districtPriceExtraOffset, boolean isRent) {
        super(context, layoutResource);
        // Example: 1234.56 prints "1,234.6" and 1500.0 prints "1,500", since the fraction digit is
        // optional.
        decimalFormat = new DecimalFormat("#,###.#");
        this.context = context;

        tvEstatePriceVal = (TextView) findViewById(R.id.tvEstatePriceVal);
        tvDistrictPriceVal = (TextView) findViewById(R.id.tvDistrictPriceVal);
        tvWholehkPriceVal = (TextView) findViewById(R.id.tvWholehkPriceVal);

        tvEstateVolVal = (TextView) findViewById(R.id.tvEstateVolVal);
        tvDistrictVolVal = (TextView) findViewById(R.id.tvDistrictVolVal);
        tvWholehkVolVal = (TextView) findViewById(R.id.tvWholehkVolVal);

        tvIndexDateVal = (TextView) findViewById(R.id.tvIndexDateVal);

        this.estateChecked = estateChecked;
        this.districtChecked = districtChecked;
        this.wholehkChecked = wholehkChecked;

        // Copying happens before the offsets are computed; those comparisons read the constructor
        // arguments, which have the same sizes.
        this.estatePriceList.addAll(estatePriceList);
        this.districtPriceList.addAll(districtPriceList);
        this.wholehkPriceList.addAll(wholehkPriceList);

        this.estateVolList.addAll((estateVolList));
        this.districtVolList.addAll((districtVolList));
        this.wholehkVolList.addAll((wholehkVolList));

        this.indexDateList.addAll(indexDateList);

        this.mHasRegister = registerStatus;

        // shorter price series are aligned to the end of the whole-HK series
        if (estatePriceList.size() < wholehkPriceList.size())
            estateOffset = wholehkPriceList.size() - estatePriceList.size();

        // Example: whole HK has 24 points and estate has 20, so the offset is 24 - 20 = 4,
        // plus the extra offset. Estate point 0 then appears at x = 4, and any x below 4 shows
        // "-".
        estateOffset += estatePriceExtraOffset;

        // Same alignment as for the estate series: a district series of 18 points against 24
        // wholehk points gives 6, then the extra offset is added.
        if (districtPriceList.size() < wholehkPriceList.size())
            districtOffset = wholehkPriceList.size() - districtPriceList.size();

        districtOffset += districtPriceExtraOffset;

        decimalFormat.setDecimalSeparatorAlwaysShown(false);

        this.isRent = isRent;
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Log.i("Marker", "getX" + e.getX());
        // Floors the x value to a list index, so x = 3.7 reads position 3 in every list.
        int xIndex = (int)Math.floor(e.getX());
        int localeIndex = 0;
        // An unset preference gives "", which matches no language code, so localeIndex stays 0;
        // any unrecognised code does the same.
        String currentLanguageString = PreferenceManager.getDefaultSharedPreferences(context).getString("app_language", "");
        if (currentLanguageString.equals(SettingFragment.LANGUAGE_CODES[0])) {
            localeIndex = 0;
        } else if (currentLanguageString.equals(SettingFragment.LANGUAGE_CODES[1])) {
            localeIndex = 1;
        } else if (currentLanguageString.equals(SettingFragment.LANGUAGE_CODES[2])) {
            localeIndex = 2;
        }
        // indexDateList is indexed directly, so it must have an element at xIndex; a malformed
        // date string shows as an empty date line.
        tvIndexDateVal.setText(DayAxisValueFormatter.formatDateForChart(String.valueOf(indexDateList.get(xIndex)), localeIndex));

        if (estateChecked) {
            tvEstatePriceVal.setVisibility(View.VISIBLE);
            tvEstateVolVal.setVisibility(View.VISIBLE);
            // Example with estateOffset 4: x = 3 gives -1, which prints "-", and x = 10 prints
            // estatePriceList[6]. The label prefix switches between rent and price by isRent.
            tvEstatePriceVal.setText(new StringBuilder().append((isRent ? context.getString(R.string.lbl_estate_rent_per_feet) : context.getString(R.string.lbl_estate_price_per_feet))).append((xIndex - estateOffset) >= 0 && (xIndex - estateOffset) < estatePriceList.size() ? decimalFormat.format(estatePriceList.get(xIndex - estateOffset).getY()) : "-").toString());
            if (mHasRegister) {
                // A null payload or true shows the volume truncated to an int; false shows "-". A
                // payload that is not a Boolean fails the cast.
                if (estateVolList.get(xIndex).getData() == null || (boolean)estateVolList.get(xIndex).getData()) {
                    tvEstateVolVal.setText(context.getString(R.string.lbl_estate_volume) + String.valueOf((int) estateVolList.get(xIndex).getY()));
                } else {
                    tvEstateVolVal.setText(context.getString(R.string.lbl_estate_volume) + "-");
                }
            } else {
                tvEstateVolVal.setVisibility(View.GONE);
            }
        } else {
            tvEstatePriceVal.setVisibility(View.GONE);
            tvEstateVolVal.setVisibility(View.GONE);
        }

        if (districtChecked) {
            tvDistrictPriceVal.setVisibility(View.VISIBLE);
            tvDistrictVolVal.setVisibility(View.VISIBLE);
            // Same shifted lookup and bounds check as the estate row, using districtOffset.
            tvDistrictPriceVal.setText(new StringBuilder().append(isRent ? context.getString(R.string.lbl_district_rent_per_feet) : context.getString(R.string.lbl_district_price_per_feet)).append((xIndex - districtOffset) >= 0 && (xIndex - districtOffset) < districtPriceList.size() ? decimalFormat.format(districtPriceList.get(xIndex - districtOffset).getY()) : "-").toString());
            if (mHasRegister) {
                if (districtVolList.get(xIndex).getData() == null || (boolean)districtVolList.get(xIndex).getData()) {
                    tvDistrictVolVal.setText(context.getString(R.string.lbl_district_volume) + String.valueOf((int) districtVolList.get(xIndex).getY()));
                } else {
                    tvDistrictVolVal.setText(context.getString(R.string.lbl_district_volume) + "-");
                }
            } else {
                tvDistrictVolVal.setVisibility(View.GONE);
            }
        } else {
            tvDistrictPriceVal.setVisibility(View.GONE);
            tvDistrictVolVal.setVisibility(View.GONE);
        }

        if (wholehkChecked) {
            tvWholehkPriceVal.setVisibility(View.VISIBLE);
            tvWholehkVolVal.setVisibility(View.VISIBLE);
            // The wholehk series is the alignment reference, so it is read at xIndex with only an
            // upper-bound check.
            tvWholehkPriceVal.setText(new StringBuilder().append(isRent ? context.getString(R.string.lbl_wholehk_rent_per_feet) : context.getString(R.string.lbl_wholehk_price_per_feet)).append(xIndex < wholehkPriceList.size() ? decimalFormat.format(wholehkPriceList.get(xIndex).getY()) : "-").toString());
            if (mHasRegister) {
                // Same payload rule as the estate volume: null or true shows the count, false
                // shows "-".
                if (wholehkVolList.get(xIndex).getData() == null || (boolean)wholehkVolList.get(xIndex).getData()) {
                    tvWholehkVolVal.setText(context.getString(R.string.lbl_wholehk_volume) + String.valueOf((int) wholehkVolList.get(xIndex).getY()));
                } else {
                    tvWholehkVolVal.setText(context.getString(R.string.lbl_wholehk_volume) + "-");
                }
            } else {
                tvWholehkVolVal.setVisibility(View.GONE);
            }
        } else {
            tvWholehkPriceVal.setVisibility(View.GONE);
            tvWholehkVolVal.setVisibility(View.GONE);
        }

        // Called last so the base marker measures and lays itself out using the texts and
        // visibilities just set.
        super.refreshContent(e, highlight);
    }
}
