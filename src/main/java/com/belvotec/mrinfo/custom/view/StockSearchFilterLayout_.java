/*
 * Subclass that inflates the filter layout, binds its views and label arrays, and routes header
 * clicks to the parent's handlers through the AndroidAnnotations view-change notifier. The
 * constructors load the four label arrays and register this instance for view callbacks.
 * onFinishInflate inflates the layout once and notifies, which runs onViewChanged: it looks up
 * each view by id, attaches the click listeners and finally calls initViews. The build factories
 * call onFinishInflate themselves for instances created in code.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockSearchFilterLayout_ extends StockSearchFilterLayout
		implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout twice when onFinishInflate is called more than once, for
	 * example by build and again by the framework.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * Each instance has its own notifier, so registration and notification stay tied to this view.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public StockSearchFilterLayout_(Context context) {
		super(context);
		init_();
	}

	public StockSearchFilterLayout_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public StockSearchFilterLayout_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	private void init_() {
		// This instance's notifier is swapped in so the static registration below attaches to it;
		// the previous notifier is restored at the end of the method.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		Resources resources_ = this.getContext().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// The label arrays are loaded in the constructor, before any selection listener can index
		// into them.
		priceFilterStrAry = resources_.getStringArray(R.array.lbl_filter_price);
		rentPriceFilterStrAry = resources_
				.getStringArray(R.array.lbl_filter_price_rent);
		areaFilterStrAry = resources_.getStringArray(R.array.lbl_filter_area);
		roomFilterStrAry = resources_.getStringArray(R.array.lbl_filter_room);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * Calling onFinishInflate here inflates and binds the views, which an instance built in code
	 * would otherwise lack.
	 */
	public static StockSearchFilterLayout build(Context context) {
		StockSearchFilterLayout_ instance = new StockSearchFilterLayout_(
				context);
		instance.onFinishInflate();
		return instance;
	}

	public static StockSearchFilterLayout build(Context context,
			AttributeSet attrs) {
		StockSearchFilterLayout_ instance = new StockSearchFilterLayout_(
				context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static StockSearchFilterLayout build(Context context,
			AttributeSet attrs, int defStyleAttr) {
		StockSearchFilterLayout_ instance = new StockSearchFilterLayout_(
				context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Inflates into this view, then notifies so onViewChanged binds the fields;
			// super.onFinishInflate runs afterwards on every call.
			inflate(getContext(), R.layout.layout_search_filter_layer, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup is cast to the field's type, so the layout's ids must match these view
		// classes.
		searchBarLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.searchBarLayout);
		btnRegion = (LinearLayout) hasViews
				.internalFindViewById(R.id.btnRegion);
		btnPrice = (LinearLayout) hasViews.internalFindViewById(R.id.btnPrice);
		btnArea = (LinearLayout) hasViews.internalFindViewById(R.id.btnArea);
		btnRoom = (LinearLayout) hasViews.internalFindViewById(R.id.btnRoom);
		regionFilterLayout = hasViews
				.internalFindViewById(R.id.regionFilterLayout);
		priceFilterLayout = hasViews
				.internalFindViewById(R.id.priceFilterLayout);
		areaFilterLayout = hasViews.internalFindViewById(R.id.areaFilterLayout);
		roomFilterLayout = hasViews.internalFindViewById(R.id.roomFilterLayout);
		regionFilterBtnTextView = (TextView) hasViews
				.internalFindViewById(R.id.regionFilterBtnTextView);
		priceFilterBtnTextView = (TextView) hasViews
				.internalFindViewById(R.id.priceFilterBtnTextView);
		areaFilterBtnTextView = (TextView) hasViews
				.internalFindViewById(R.id.areaFilterBtnTextView);
		roomFilterBtnTextView = (TextView) hasViews
				.internalFindViewById(R.id.roomFilterBtnTextView);
		distEstFilter = (StockDistrictEstateFilterLayout) hasViews
				.internalFindViewById(R.id.distEstFilter);
		priceFilter = (StockPriceFilterLayout) hasViews
				.internalFindViewById(R.id.priceFilter);
		areaFilter = (StockAreaFilterLayout) hasViews
				.internalFindViewById(R.id.areaFilter);
		roomFilter = (StockRoomFilterLayout) hasViews
				.internalFindViewById(R.id.roomFilter);
		// A click handler is attached only when its button exists in the inflated layout.
		if (btnRegion != null) {
			btnRegion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					StockSearchFilterLayout_.this.btnRegion();
				}
			});
		}
		if (btnPrice != null) {
			btnPrice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					StockSearchFilterLayout_.this.btnPrice();
				}
			});
		}
		if (btnArea != null) {
			btnArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					StockSearchFilterLayout_.this.btnArea();
				}
			});
		}
		if (btnRoom != null) {
			btnRoom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					StockSearchFilterLayout_.this.btnRoom();
				}
			});
		}
		// Runs last, because initViews reads the four panels and the label fields assigned above.
		this.initViews();
	}

}
