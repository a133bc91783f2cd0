/*
 * Wires StockPriceFilterLayout to its layout through the AndroidAnnotations view-change API. Each
 * constructor loads the sale and rent label arrays. onFinishInflate then inflates
 * layout_search_filter_price into this view, which triggers onViewChanged to look up the list and
 * button and call initViews. The label arrays are therefore in place before initViews reads
 * priceFilter.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockPriceFilterLayout_ extends StockPriceFilterLayout
    implements HasViews, OnViewChangedListener {


    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockPriceFilterLayout_(Context context) {
        super(context);
        init_();
    }

    public StockPriceFilterLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StockPriceFilterLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Use build rather than new when creating the view in code: it calls onFinishInflate, which
     * nothing else would do for a view not inflated from XML.
     */
    public static StockPriceFilterLayout build(Context context) {
        StockPriceFilterLayout_ instance = new StockPriceFilterLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StockPriceFilterLayout build(Context context, AttributeSet attrs) {
        StockPriceFilterLayout_ instance = new StockPriceFilterLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StockPriceFilterLayout build(Context context, AttributeSet attrs, int defStyle) {
        StockPriceFilterLayout_ instance = new StockPriceFilterLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current so registerOnViewChangedListener attaches to it,
        // then restores the previous one so other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        priceFilter = resources_.getStringArray(R.array.lbl_filter_price);
        rentPriceFilter = resources_.getStringArray(R.array.lbl_filter_price_rent);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Keeps the layout from being inflated twice when build has already called this and it is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_search_filter_price, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids must exist in layout_search_filter_price, or initViews fails on a null view.
        priceListView = ((ListView) hasViews.internalFindViewById(R.id.priceListView));
        clearButton = ((Button) hasViews.internalFindViewById(R.id.clearButton));
        initViews();
    }

}
