/*
 * Shows a price-trend chart for an estate, a district and a whole-HK series by loading a
 * server-rendered chart image into ivChart. The view stays hidden until setData gets a non-null
 * SpiceManager; it then stores the ids, disables options that lack data, picks default selections
 * and calls refresh. refresh turns the checked series into the parallel items, colors and colors2
 * lists, and setChartImage builds a URL from them plus the language, start year and month, and
 * size, then loads it with Picasso. The checkbox and radio handlers keep at least one series
 * checked, switch the chart type and call refresh again. initView dereferences the checkbox,
 * radio, layout and indicator fields, so they must be bound before setData runs.
 */
package com.belvotec.mrinfo.custom.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.PriceTrendChartDataList;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppUtils;
import com.octo.android.robospice.request.listener.RequestListener;
import com.crashlytics.android.Crashlytics;

public class PropertyPriceTrendView extends LinearLayout {
	private static final String TAG_CLASS_NAME = "PropertyPriceTrendView";

	/**
	 * Indices into priceTrendChartDataListSet, which is sized by NUMBER_OF_CHART_TYPE; a listener
	 * writes its result into the slot for its own chartType.
	 */
	private static final int CHART_ESTATE = 0;
	private static final int CHART_DISTRICT = 1;
	private static final int CHART_WHOLE_HK = 2;

	private static final int NUMBER_OF_CHART_TYPE = 3;

	/**
	 * Hex colour strings sent as the color and color2 URL parameters for each checked series, in
	 * the same order as its item id.
	 */
	private static final String COLOR_ESTATE = "3bff3b";
	private static final String COLOR_ESTATE_2 = "747400";
	private static final String COLOR_DISTRICT = "03ffff";
	private static final String COLOR_DISTRICT_2 = "b70909";
	private static final String COLOR_WHOLE_HK = "002aff";
	private static final String COLOR_WHOLE_HK_2 = "ffe400";

	/**
	 * Values of type, which decides both which URL template setChartImage formats and whether the
	 * legend layouts show.
	 */
	private static final int ABSOLUTE_TYPE = 21;
	private static final int RELATIVE_TYPE = 22;
	private static final int REGISTER_TYPE = 23;

	/**
	 * Whether estate data exists for sell and for rent; checkedChangedRbSell and
	 * checkedChangedRbRent enable or disable cbEstate from these flags.
	 */
	boolean mHasSell;
	boolean mHasRent;
	SpiceManager mSpiceManager;
	String mDistrict18Id;
	String mEstateId;
	String mEstateName;
	String mDistrictName;

	/**
	 * Stays true while initView sets the default selections, so the handlers that test it skip
	 * refresh; initView then calls refresh once itself and clears the flag.
	 */
	boolean firstCreated = true;

	int type = ABSOLUTE_TYPE; // Price per sq. ft.

	ArrayList<Entry> avgNetFeetPriceList = new ArrayList<Entry>();
	ArrayList<Entry> avgFeetPriceList = new ArrayList<Entry>();

	ArrayList<Entry> avgNetFeetRentList = new ArrayList<Entry>();
	ArrayList<Entry> avgFeetRentList = new ArrayList<Entry>();

	ArrayList<Entry> totalRentTxCountList = new ArrayList<Entry>();
	ArrayList<BarEntry> totalTxCountList = new ArrayList<BarEntry>();

	ArrayList<String> indexDateList = new ArrayList<String>();

	PriceTrendChartDataList[] priceTrendChartDataListSet = new PriceTrendChartDataList[NUMBER_OF_CHART_TYPE];

	LinearLayout estateLayout, districtLayout, wholeHKLayout;
	AppCompatCheckBox cbEstate, cbDistrict, cbWholeHK;
	AppCompatRadioButton rbPricePerFeet, rbNoOfRegister;
	AppCompatRadioButton rbSell, rbRent;
	AppCompatRadioButton rbSaleableArea, rbGrossArea;

	ProgressBar pbTrendChart;

	LinearLayout llEstateNetPrice, llDistrictNetPrice, llWholeHKNetPrice;
	TextView tvEstateTitle, tvEstateTitle2, tvDistrictTitle, tvDistrictTitle2, tvWholeHKTitle, tvWholeHKTitle2;
	ImageView ivEstateNetPriceColor, ivEstatePriceColor, ivDistrictNetPriceColor, ivDistrictPriceColor,
	ivWholeHKNetPriceColor, ivWholeHKPriceColor;

	TextView tvDatePicker;
	Calendar calendar;

	ImageView ivChart;

	int width, height;

	LineChart lineChartTrend;
	BarChart barChartReg;
	CombinedChart combinedChart;

	LinearLayout estateIndicator;
	LinearLayout districtIndicator;
	LinearLayout wholeHKIndicator;

	/**
	 * Parallel lists rebuilt by refresh: index i of items, colors and colors2 describe the same
	 * series, which parameterToString depends on.
	 */
	List<String> items, colors, colors2;

	public PropertyPriceTrendView(Context context) {
		super(context);
		this.setVisibility(GONE);
	}

	public PropertyPriceTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(GONE);
	}

	public PropertyPriceTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setVisibility(GONE);
	}

	/**
	 * Handles a RoboSpice result for one chart slot, given by chartType. Both the success and the
	 * failure path end by hiding pbTrendChart.
	 */
	final class PriceTrendChartDataListRequestListener implements RequestListener<PriceTrendChartDataList>{
		private int chartType = 0;
		public PriceTrendChartDataListRequestListener(int chartType){
			this.chartType = chartType;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.d("RequestFailure", "failure " + spiceException);
			pbTrendChart.setVisibility(View.GONE);

		}

		@Override
		public void onRequestSuccess(PriceTrendChartDataList result) {
			if(result != null) {
				if (result.getPriceTrendChartDataList() != null && result.getPriceTrendChartDataList().size() > 0) {
					// Only a non-null, non-empty result replaces the slot and clears the entry
					// lists; an empty or null result leaves the previous data and charts as they
					// were.
					priceTrendChartDataListSet[chartType] = result;

					avgNetFeetPriceList.clear();
					avgFeetPriceList.clear();
					avgNetFeetRentList.clear();
					avgFeetRentList.clear();
					indexDateList.clear();
					totalTxCountList.clear();

					lineChartTrend.setVisibility(View.VISIBLE);
					barChartReg.setVisibility(View.VISIBLE);
					combinedChart.setVisibility(View.GONE);

					redrawChart();
				}
			}

			pbTrendChart.setVisibility(View.GONE);
		}

		/**
		 * Copies yVals into a new list, so the dataset does not hold the caller's list, and builds
		 * one bar dataset plotted against the right-hand axis. The dataSet argument is not read.
		 */
		private BarData generateBarData(int dataSet, ArrayList<BarEntry> yVals){

			ArrayList<BarEntry> entries = new ArrayList<>();
			entries.addAll(yVals);

			BarDataSet barDataSet = new BarDataSet(entries, "Bar 1");
			barDataSet.setColor(Color.rgb(67, 67, 72));
			barDataSet.setValueTextColor(Color.rgb(60, 220, 78));
			barDataSet.setValueTextSize(10f);
			barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

			return new BarData(barDataSet);
		}

		/**
		 * Returns a float from startsfrom up to, but not including, startsfrom + range; for
		 * example range 10 and startsfrom 5 gives a value in [5, 15).
		 */
		private float getRandom(float range, float startsfrom){
			return (float)(Math.random() * range) + startsfrom;
		}
	}

	/**
	 * Null or empty text gives 0; any other text that is not a number throws NumberFormatException
	 * from Float.parseFloat.
	 */
	private float parseFloat(String str){
		float result = 0f;

		if(str != null && !str.isEmpty()){
			result = Float.parseFloat(str);
		}

		return result;
	}

	/**
	 * Same rule as parseFloat: null or empty gives 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	private int parseInteger(String str){
		int result = 0;

		if(str != null && !str.isEmpty()){
			result = Integer.parseInt(str);
		}

		return result;
	}

	/**
	 * Assumes the estate has both sell and rent data.
	 */
	public void setData(SpiceManager spiceManager, String district18Id, String estateId, String estateName ,String districtName){
		setData(true, true, spiceManager, district18Id, estateId, estateName, districtName);
	}

	public void setData(boolean hasSell, boolean hasRent, SpiceManager spiceManager, String district18Id, String estateId, String estateName, String districtName){
		// A null SpiceManager hides the view and leaves every stored id unchanged; otherwise the
		// view becomes visible and is rebuilt from the new ids.
		if (spiceManager != null) {
			Log.v(TAG_CLASS_NAME, "setData = ok");
			this.setVisibility(VISIBLE);

			this.mHasSell = hasSell;
			this.mHasRent = hasRent;
			this.mSpiceManager = spiceManager;
			this.mDistrict18Id = district18Id;
			this.mEstateId = estateId;
			this.mEstateName = estateName;
			this.mDistrictName = districtName;

			// Each call resets all three data slots to fresh empty objects, so results from an
			// earlier setData are dropped.
			for(int i=0; i<NUMBER_OF_CHART_TYPE; i++){
				priceTrendChartDataListSet[i] = new PriceTrendChartDataList();
			}

			initView();
		}
		else{
			this.setVisibility(GONE);
			Log.e(TAG_CLASS_NAME, "spiceManager is null");
		}
	}

	private void initView() {
		items = new ArrayList<String>();
		colors = new ArrayList<String>();
		colors2 = new ArrayList<String>();

		// An estate checkbox is usable only when the estate has sell or rent data and a non-empty
		// id; a district checkbox only needs a non-empty district id.
		if(!mHasSell && !mHasRent){
			cbEstate.setEnabled(false);
			cbEstate.setOnCheckedChangeListener(null);
		}

		if(mEstateId == null || mEstateId.isEmpty()){
			cbEstate.setEnabled(false);
			cbEstate.setOnCheckedChangeListener(null);
		}

		if(mDistrict18Id == null || mDistrict18Id.isEmpty()){
			cbDistrict.setEnabled(false);
			cbDistrict.setOnCheckedChangeListener(null);
		}

		// Only null falls back to the resource label; an empty name is kept as it is.
		if(mDistrictName == null){
			mDistrictName = this.getContext().getResources().getString(R.string.lbl_cb_district);
		}

		// The registration chart needs an estate or a district, so it is disabled when neither
		// checkbox can be used.
		if(!cbEstate.isEnabled() && !cbDistrict.isEnabled()){
			rbNoOfRegister.setEnabled(false);
			rbNoOfRegister.setOnCheckedChangeListener(null);
		}

		indicatorFindViewByIdAndSetData();

		// The URL size is in dp: for example, a width of 360 gives a height of (int)(360 * 0.74) =
		// 266.
		width = (int)AppUtils.pxToDp(AppUtils.screenWidth, getContext());
		height = (int)(width * 0.74);

		Log.v(TAG_CLASS_NAME, "width " + width);
		Log.v(TAG_CLASS_NAME, "height " + height);

		// The chart starts 24 months before today; showDatePickerDialog can later move this start.
		calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -24);
		tvDatePicker.setText(formattedString(calendar));

		// Picks the first usable series as the default, checking in this order: estate, then
		// district, then whole-HK.
		if(cbEstate.isEnabled()){
			cbEstate.setChecked(true);
		}
		else if(cbDistrict.isEnabled()){
			cbDistrict.setChecked(true);
		}
		else {
			cbWholeHK.setChecked(true);
		}

		rbPricePerFeet.setChecked(true);
		rbSell.setChecked(true);
		rbSaleableArea.setChecked(true);

		refresh();

		firstCreated = false;
	}

	/**
	 * All three indicator layouts contain children with the same ids, so each lookup is done on
	 * its own indicator to get that indicator's views.
	 */
	private void indicatorFindViewByIdAndSetData(){
		estateLayout.setVisibility(VISIBLE);

		llEstateNetPrice = (LinearLayout) estateIndicator.findViewById(R.id.llNetPrice);
		ivEstateNetPriceColor = (ImageView) estateIndicator.findViewById(R.id.ivNetPriceColor);
		tvEstateTitle = (TextView) estateIndicator.findViewById(R.id.tvTitle);
		ivEstatePriceColor = (ImageView) estateIndicator.findViewById(R.id.ivPriceColor);
		tvEstateTitle2 = (TextView) estateIndicator.findViewById(R.id.tvTitle2);

		llDistrictNetPrice = (LinearLayout) districtIndicator.findViewById(R.id.llNetPrice);
		ivDistrictNetPriceColor = (ImageView) districtIndicator.findViewById(R.id.ivNetPriceColor);
		tvDistrictTitle = (TextView) districtIndicator.findViewById(R.id.tvTitle);
		ivDistrictPriceColor = (ImageView) districtIndicator.findViewById(R.id.ivPriceColor);
		tvDistrictTitle2 = (TextView) districtIndicator.findViewById(R.id.tvTitle2);

		llWholeHKNetPrice = (LinearLayout) wholeHKIndicator.findViewById(R.id.llNetPrice);
		ivWholeHKNetPriceColor = (ImageView) wholeHKIndicator.findViewById(R.id.ivNetPriceColor);
		tvWholeHKTitle = (TextView) wholeHKIndicator.findViewById(R.id.tvTitle);
		ivWholeHKPriceColor = (ImageView) wholeHKIndicator.findViewById(R.id.ivPriceColor);
		tvWholeHKTitle2 = (TextView) wholeHKIndicator.findViewById(R.id.tvTitle2);

		ivEstateNetPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_estate_a));
		ivEstatePriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_estate_c));

		ivDistrictNetPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_district_a));
		ivDistrictPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_district_c));

		ivWholeHKNetPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_whole_hk_a));
		ivWholeHKPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_whole_hk_c));

		// When the stored language equals LANGUAGE_CODES[2], each legend title gets a line break
		// between the name and the area label; for any other language the two are joined directly.
		// With no stored preference, LANGUAGE_CODES[0] is used.
		if(AppUtils.getPreferenceString(getContext(), "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
			tvEstateTitle.setText(mEstateName + "\n" + getContext().getResources().getString(R.string.lbl_tv_indicator_a_area));
			tvEstateTitle2.setText(mEstateName + "\n" + getContext().getResources().getString(R.string.lbl_tv_indicator_c_area));

			tvDistrictTitle.setText(mDistrictName + "\n" + getContext().getResources().getString(R.string.lbl_tv_indicator_a_area));
			tvDistrictTitle2.setText(mDistrictName + "\n" + getContext().getResources().getString(R.string.lbl_tv_indicator_c_area));

			tvWholeHKTitle.setText(getContext().getResources().getString(R.string.lbl_cb_hk) + "\n" + getContext().getResources().getString(R.string.lbl_tv_indicator_a_area));
			tvWholeHKTitle2.setText(getContext().getResources().getString(R.string.lbl_cb_hk) + "\n" + getContext().getResources().getString(R.string.lbl_tv_indicator_c_area));
		}
		else {
			tvEstateTitle.setText(mEstateName + getContext().getResources().getString(R.string.lbl_tv_indicator_a_area));
			tvEstateTitle2.setText(mEstateName + getContext().getResources().getString(R.string.lbl_tv_indicator_c_area));

			tvDistrictTitle.setText(mDistrictName + getContext().getResources().getString(R.string.lbl_tv_indicator_a_area));
			tvDistrictTitle2.setText(mDistrictName + getContext().getResources().getString(R.string.lbl_tv_indicator_c_area));

			tvWholeHKTitle.setText(getContext().getResources().getString(R.string.lbl_cb_hk) + getContext().getResources().getString(R.string.lbl_tv_indicator_a_area));
			tvWholeHKTitle2.setText(getContext().getResources().getString(R.string.lbl_cb_hk) + getContext().getResources().getString(R.string.lbl_tv_indicator_c_area));
		}

		Log.v(TAG_CLASS_NAME, "mEstateName " + mEstateName);
		Log.v(TAG_CLASS_NAME, "mDistrictName " + mDistrictName);
	}

	/**
	 * Rebuilds the series lists from the checkboxes, sets which legend blocks show and loads a new
	 * chart image. Any exception is caught and printed.
	 */
	public void refresh(){
		pbTrendChart.setVisibility(View.VISIBLE);

		try {
			items.clear();
			colors.clear();
			colors2.clear();

			// Series are appended in a fixed order of estate, district, whole-HK, so the URL lists
			// the items in that order.
			if (cbEstate.isChecked()) {
				items.add(mEstateId);
				colors.add(COLOR_ESTATE);
				colors2.add(COLOR_ESTATE_2);

				// In registration mode the estate and district legends are hidden, because that
				// chart is requested without colour parameters. The whole-HK legend is not checked
				// for this.
				if(type != REGISTER_TYPE) {
					estateLayout.setVisibility(VISIBLE);
				}
				else{
					estateLayout.setVisibility(GONE);
				}
			}
			else{
				estateLayout.setVisibility(GONE);
			}

			if (cbDistrict.isChecked()) {
				items.add(mDistrict18Id);
				colors.add(COLOR_DISTRICT);
				colors2.add(COLOR_DISTRICT_2);

				if(type != REGISTER_TYPE) {
					districtLayout.setVisibility(VISIBLE);
				}
				else{
					districtLayout.setVisibility(GONE);
				}
			}
			else{
				districtLayout.setVisibility(GONE);
			}

			if (cbWholeHK.isChecked()) {
				// The whole-HK series adds an empty item value, so its part of the URL is just
				// "item=".
				items.add("");

				colors.add(COLOR_WHOLE_HK);
				colors2.add(COLOR_WHOLE_HK_2);

				wholeHKLayout.setVisibility(VISIBLE);
			}
			else{
				wholeHKLayout.setVisibility(GONE);
			}

			// With two or more series, each legend stacks its rows vertically; with one series,
			// the rows sit side by side.
			if(items.size() > 1){
				estateIndicator.setOrientation(LinearLayout.VERTICAL);
				districtIndicator.setOrientation(LinearLayout.VERTICAL);
				wholeHKIndicator.setOrientation(LinearLayout.VERTICAL);
			}
			else{
				estateIndicator.setOrientation(LinearLayout.HORIZONTAL);
				districtIndicator.setOrientation(LinearLayout.HORIZONTAL);
				wholeHKIndicator.setOrientation(LinearLayout.HORIZONTAL);
			}

			setChartImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setChartImage(){
		setChartImage(0);
	}

	/**
	 * Picks one of five URL templates by type and by rbSell, then fills in the language, item
	 * parameters, the start year, the zero-based Calendar.MONTH (March gives 2), width and height.
	 * The chartType argument is not read.
	 */
	private void setChartImage(int chartType){
		String url = "";

		String lang = AppUtils.getPreferenceString(this.getContext(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

		if(type == ABSOLUTE_TYPE) {

			if(rbSell.isChecked()) {
				url = String.format(getContext().getResources().getString(R.string.chartcompare_price_absolute),
						lang, parameterToString(false), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						width, height);
			}
			else {
				url = String.format(getContext().getResources().getString(R.string.chartcompare_rent_absolute),
						lang, parameterToString(false), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						width, height);
			}
		}
		else if(type == RELATIVE_TYPE){
			if(rbSell.isChecked()) {
				url = String.format(getContext().getResources().getString(R.string.chartcompare_price_relative),
						lang, parameterToString(false), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						width, height);
			}
			else {
				url = String.format(getContext().getResources().getString(R.string.chartcompare_rent_relative),
						lang, parameterToString(false), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						width, height);
			}
		}
		else{
			// The registration template ignores sell or rent and calls parameterToString(true), so
			// its items carry no colours.
			url = String.format(getContext().getResources().getString(R.string.chartcompare_register),
					lang, parameterToString(true), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					width, height);
		}

		Log.v(TAG_CLASS_NAME, "url " + url);

		// Picasso loads the image asynchronously and shows the placeholder until it arrives.
		// NO_CACHE skips the memory cache, so each refresh fetches the image again. The image is
		// resized in pixels to the full screen width and 0.74 of it.
		Picasso.with(getContext())
				.load(url)  // The URL to fetch the image from
				.resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth * 0.74))  // Sets the size of the output image
				.placeholder(R.drawable.loading_lg)
				.error(R.drawable.no_photo_lg)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(ivChart);  // The target on which to set the image

		// Runs right after the load is queued, not after the image arrives.
		pbTrendChart.setVisibility(View.GONE);
	}

	/**
	 * Joins the series with "&". For example, with estate E and district D checked:
	 * "item=E&color=<c1>&color2=<c2>&item=D&color=<c3>&color2=<c4>". With registerType true the
	 * same selection gives "item=E&item=D".
	 */
	private String parameterToString(boolean registerType){
		StringBuilder itemParams = new StringBuilder();

		for(int i=0; i<items.size(); i++){
			String append = "&color=" + colors.get(i) + "&color2=" + colors2.get(i);

			if(registerType){
				append = "";
			}

			if(i == items.size() - 1) {
				itemParams.append("item=" + items.get(i) + append);
			}
			else{
				itemParams.append("item=" + items.get(i) + append + "&");
			}
		}

		return itemParams.toString();
	}

	private void redrawChart(){
	}

	/**
	 * On API 21 and above the dialog uses a custom style. On older versions the title is removed
	 * and the selection divider of each NumberPicker is recoloured.
	 */
	public void showDatePickerDialog() {
		DatePickerDialog datePicker;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			datePicker = new DatePickerDialog(
					this.getContext(), R.style.MyDatePickerStyle,
					new DatePickerDialog.OnDateSetListener(){
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Log.v(TAG_CLASS_NAME, "onDateSet " + monthOfYear + " / " + year);
							// The picked day is stored too, but only the year and month reach the
							// chart URL.
							calendar.set(year, monthOfYear, dayOfMonth);
							tvDatePicker.setText(formattedString(calendar));
							refresh();
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			// DatePickerDialog is itself the click listener, so its positive button with the
			// confirm label still fires onDateSet.
			datePicker.setButton(DialogInterface.BUTTON_POSITIVE, this.getContext().getString(R.string.confirm), datePicker);
		} else {


			datePicker = new DatePickerDialog(
					this.getContext(),
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Log.v(TAG_CLASS_NAME, "onDateSet " + monthOfYear + " / " + year);
							calendar.set(year, monthOfYear, dayOfMonth);
							tvDatePicker.setText(formattedString(calendar));
							refresh();
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			datePicker.setButton(DialogInterface.BUTTON_POSITIVE, this.getContext().getString(R.string.confirm), datePicker);
			datePicker.setTitle("");

			// Depends on this hierarchy: the picker's first child holds, as its first child, a
			// LinearLayout whose children are all NumberPickers.
			LinearLayout pickerMain = (LinearLayout) ((LinearLayout) datePicker.getDatePicker().getChildAt(0)).getChildAt(0);

			// recolour the selection divider of each NumberPicker via reflection
			for (int i = 0; i < pickerMain.getChildCount(); i++) {
				NumberPicker np = (NumberPicker) pickerMain.getChildAt(i);
				java.lang.reflect.Field[] fields = NumberPicker.class
						.getDeclaredFields();
				for (Field f : fields) {
					// mSelectionDivider is a private NumberPicker field, so it is found by name
					// and made accessible before the drawable is set. The loop stops at the first
					// match.
					if (f.getName().equals("mSelectionDivider")) {
						f.setAccessible(true);
						try {
							f.set(np,
									getResources()
											.getDrawable(
													R.drawable.np_numberpicker_selection_divider_green));
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}

		datePicker.show();
	}

	/**
	 * For example, a calendar in March shows "03 / " followed by the four-digit year.
	 */
	private String formattedString(Calendar calendar){
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM / yyyy");
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * If both other series are unchecked, estate is checked again (when enabled), so at least one
	 * series stays selected. In registration mode, checking estate unchecks district, so at most
	 * one of the two is shown.
	 */
	void checkedChangedCbEstate(CompoundButton comButton, boolean isChecked){
		if(!cbDistrict.isChecked() && !cbWholeHK.isChecked()){
			if(cbEstate.isEnabled()) {
				cbEstate.setChecked(true);
			}
		}
		else{
			if(isChecked){
				estateLayout.setVisibility(VISIBLE);
				if(type == REGISTER_TYPE) {
					cbDistrict.setChecked(false);
				}
			}
			else{
				estateLayout.setVisibility(GONE);
			}

			// Refreshes only after initialization, outside registration mode, and when sell is
			// selected or whole-HK is checked.
			if(rbSell.isChecked() || cbWholeHK.isChecked()) {
				if (!firstCreated && type != REGISTER_TYPE) {
					refresh();
				}
			}
		}
	}

	/**
	 * Keeps district checked when it is the only series left. In registration mode, checking it
	 * unchecks estate. It refreshes whenever sell is selected.
	 */
	void checkedChangedCbDistrict(CompoundButton comButton, boolean isChecked){
		if(!cbEstate.isChecked() && !cbWholeHK.isChecked()){

			cbDistrict.setChecked(true);
		}
		else{
			if(isChecked){
				estateLayout.setVisibility(VISIBLE);
				if(type == REGISTER_TYPE) {
					cbEstate.setChecked(false);
				}
			}
			else{
				estateLayout.setVisibility(GONE);
			}

			if(rbSell.isChecked()) {
				refresh();
			}
		}
	}

	/**
	 * Keeps whole-HK checked when it is the only series left. It refreshes in every mode except
	 * registration.
	 */
	void checkedChangedCbWholeHK(CompoundButton comButton, boolean isChecked){

		if(!cbEstate.isChecked() && !cbDistrict.isChecked()){

			cbWholeHK.setChecked(true);
		}
		else{
			if(isChecked){
				wholeHKLayout.setVisibility(VISIBLE);
			}
			else{
				wholeHKLayout.setVisibility(GONE);
			}

			if(!rbNoOfRegister.isChecked()) {
				refresh();
			}
		}
	}

	/**
	 * During initView the refresh is skipped, because initView calls refresh itself at the end.
	 */
	void checkedChangedRbPricePerFeet(CompoundButton comButton, boolean isChecked){
		if(isChecked){
			type = ABSOLUTE_TYPE;

			if(!firstCreated) {
				refresh();
			}
		}
	}

	void checkedChangedRbPriceChange(CompoundButton comButton, boolean isChecked){
		if(isChecked){
			type = RELATIVE_TYPE;

			refresh();
		}
	}

	/**
	 * Registration mode allows only estate or district, and only sell. So whole-HK and rent are
	 * disabled, and exactly one of estate or district is left checked, with estate preferred when
	 * both or neither were checked.
	 */
	void checkedChangedRbNoOfRegister(CompoundButton comButton, boolean isChecked){
		if(isChecked){
			type = REGISTER_TYPE;

			cbWholeHK.setChecked(false);
			cbWholeHK.setEnabled(false);

			rbRent.setEnabled(false);

			if(!cbEstate.isChecked() && !cbDistrict.isChecked()){
				if(cbEstate.isEnabled()) {
					cbEstate.setChecked(true);
				}
				else {
					cbDistrict.setChecked(true);
				}

				cbWholeHK.setChecked(false);
			}

			if(cbEstate.isChecked() && cbDistrict.isChecked()){
				cbDistrict.setChecked(false);
			}
			refresh();
		}
		else{
			// Leaving registration mode enables whole-HK and rent again, but does not re-check
			// whole-HK.
			cbWholeHK.setEnabled(true);
			rbRent.setEnabled(true);
		}


	}

	/**
	 * Sell shows the net-price legend rows and restores the _c colours for the second row. It
	 * enables estate only if there is sell data, and enables district only when a district id
	 * exists. It unchecks rent and enables registration again when estate or district is usable.
	 */
	void checkedChangedRbSell(CompoundButton comButton, boolean isChecked){
		try {
			if (isChecked) {
				llEstateNetPrice.setVisibility(VISIBLE);
				llDistrictNetPrice.setVisibility(VISIBLE);
				llWholeHKNetPrice.setVisibility(VISIBLE);
				ivEstatePriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_estate_c));
				ivDistrictPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_district_c));
				ivWholeHKPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_whole_hk_c));

				if (mHasSell) {
					cbEstate.setEnabled(true);
				} else {
					cbEstate.setEnabled(false);
					cbEstate.setChecked(false);
				}

				rbRent.setChecked(false);

				if (mDistrict18Id != null && !mDistrict18Id.isEmpty()) {
					cbDistrict.setEnabled(true);
				}

				if (cbEstate.isEnabled() || cbDistrict.isEnabled()) {
					rbNoOfRegister.setEnabled(true);
				}

				if (!firstCreated) {
					refresh();
				}


			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rent hides the net-price rows and turns off district and registration. If neither estate nor
	 * whole-HK is still checked, it checks estate when usable and whole-HK otherwise, so one
	 * series remains. Exceptions are swallowed without logging.
	 */
	void checkedChangedRbRent(CompoundButton comButton, boolean isChecked){
		try {
			if (isChecked) {
				llEstateNetPrice.setVisibility(GONE);
				llDistrictNetPrice.setVisibility(GONE);
				llWholeHKNetPrice.setVisibility(GONE);
				// With the net-price row hidden, the remaining estate and whole-HK swatches take
				// the _a colours. The district swatch is not changed here.
				ivEstatePriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_estate_a));
				ivWholeHKPriceColor.setBackgroundColor(getContext().getResources().getColor(R.color.color_whole_hk_a));

				if (mHasRent) {
					cbEstate.setEnabled(true);
				} else {
					cbEstate.setEnabled(false);
					cbEstate.setChecked(false);
				}

				rbSell.setChecked(false);

				rbNoOfRegister.setEnabled(false);

				if(!cbEstate.isChecked() && !cbWholeHK.isChecked()){
					if (cbEstate.isEnabled()) {
						cbEstate.setChecked(true);
					}
					else{
						cbWholeHK.setChecked(true);
					}
				}

				cbDistrict.setChecked(false);
				cbDistrict.setEnabled(false);


				if (!firstCreated) {
					refresh();
				}

			}
		}
		catch (Exception e){
		}
	}

	/**
	 * Shows or hides the estate legend's second row. If this leaves neither area option checked,
	 * gross is checked again instead of redrawing.
	 */
	void checkedChangedGrossArea(CompoundButton comButton, boolean isChecked){

		if(isChecked){
			tvEstateTitle2.setVisibility(VISIBLE);
			ivEstatePriceColor.setVisibility(VISIBLE);
		}
		else{
			tvEstateTitle2.setVisibility(GONE);
			ivEstatePriceColor.setVisibility(GONE);
		}

		if(!isChecked && !rbSaleableArea.isChecked()){

			rbGrossArea.setChecked(true);
		}
		else{
			redrawChart();
		}
	}

	/**
	 * Shows or hides the estate legend's first row, and keeps saleable checked when gross is also
	 * unchecked. Exceptions are sent to Crashlytics and also printed.
	 */
	void checkedChangedSaleableArea(CompoundButton comButton, boolean isChecked){
		try {
			if (isChecked) {
				tvEstateTitle.setVisibility(VISIBLE);
				ivEstateNetPriceColor.setVisibility(VISIBLE);
			}
			else{
				tvEstateTitle.setVisibility(GONE);
				ivEstateNetPriceColor.setVisibility(GONE);
			}
			if (!isChecked && !rbGrossArea.isChecked()) {

				rbSaleableArea.setChecked(true);
			}
			else{
				redrawChart();
			}
		}
		catch (Exception e){
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Opens the date picker; picking a date moves the chart start and calls refresh.
	 */
	void onClick(){
		showDatePickerDialog();
	}
}
