package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvotec.mrinfo.R;

import unnamed.ViewChangedListener;
import unnamed.ViewChangedNotifier;
import unnamed.ViewFinder;

/**
 * Subclass that inflates layout_search_filter_price and binds its child views. Create it through
 * build or XML inflation so that onFinishInflate runs.
 */
public final class StockPriceFilterLayout_ extends StockPriceFilterLayout
    implements ViewFinder, ViewChangedListener {


    private boolean alreadyInflated_ = false;

    private final ViewChangedNotifier onViewChangedNotifier_ = new ViewChangedNotifier();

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

    public static StockPriceFilterLayout build(Context context) {
        StockPriceFilterLayout_ instance = new StockPriceFilterLayout_(context);
        // Views exist only after onFinishInflate, so build calls it here. Without this call,
        // priceListView and clearButton stay null.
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
        // Installs this view's notifier for the registration and then restores the previous one,
        // so the registration goes only to this instance. Both label arrays load here, before
        // inflation, because initViews reads priceFilter.
        ViewChangedNotifier previousNotifier = ViewChangedNotifier.install(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        ViewChangedNotifier.register(this);
        priceFilter = resources_.getStringArray(R.array.lbl_filter_price);
        rentPriceFilter = resources_.getStringArray(R.array.lbl_filter_price_rent);
        ViewChangedNotifier.install(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // This guard keeps a second onFinishInflate call from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_search_filter_price, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        // Runs right after inflation. Both fields must be assigned before initViews uses them.
        priceListView = ((ListView) hasViews.internalFindViewById(R.id.priceListView));
        clearButton = ((Button) hasViews.internalFindViewById(R.id.clearButton));
        initViews();
    }

}
