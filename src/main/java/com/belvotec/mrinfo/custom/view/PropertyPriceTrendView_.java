/*
 * Wraps the price-trend view so that its child views and listeners exist before use. Each
 * constructor registers this object on its own OnViewChangedNotifier, and onFinishInflate inflates
 * layout_property_price_trend into this view and fires that notifier once. The notification lands
 * in onViewChanged, which looks up every child by id, stores it in the inherited fields and
 * attaches listeners that forward clicks and checked-state changes to the inherited handler
 * methods. The static build methods send instances created in code down the same path by calling
 * onFinishInflate themselves.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PropertyPriceTrendView_ extends PropertyPriceTrendView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so any later call does not inflate the layout again or
     * re-create the listeners.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ registers this view on it and onFinishInflate fires it, so
     * onViewChanged only hears about this view's own layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * All three constructors mirror the View ones and end in init_, so registration is done before
     * any inflation can fire the notifier.
     */
    public PropertyPriceTrendView_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init_();
    }

    public PropertyPriceTrendView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init_();
    }

    public PropertyPriceTrendView_(Context context)
    {
        super(context);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so the framework never calls
     * onFinishInflate for it; build calls it directly so the layout is inflated and the children
     * bound before the view is returned.
     */
    public static PropertyPriceTrendView build(Context context, AttributeSet attributeset)
    {
        PropertyPriceTrendView_ propertyPriceTrendView = new PropertyPriceTrendView_(context, attributeset);
        propertyPriceTrendView.onFinishInflate();
        return propertyPriceTrendView;
    }

    public static PropertyPriceTrendView build(Context context)
    {
        PropertyPriceTrendView_ propertyPriceTrendView = new PropertyPriceTrendView_(context);
        propertyPriceTrendView.onFinishInflate();
        return propertyPriceTrendView;
    }

    public static PropertyPriceTrendView build(Context context, AttributeSet attributeset, int i)
    {
        PropertyPriceTrendView_ propertyPriceTrendView = new PropertyPriceTrendView_(context, attributeset, i);
        propertyPriceTrendView.onFinishInflate();
        return propertyPriceTrendView;
    }

    private void init_()
    {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one. The next call therefore registers this view on its own notifier, and restoring the
        // previous notifier afterwards leaves an enclosing component's notifier in place.
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller assigns the result. An id that is not in the layout yields null.
        return (T)findViewById(i);
    }

    @Override
    public void onFinishInflate()
    {
        // Without this guard a second call would add another copy of the layout as children and
        // bind the fields to the new views.
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Inflating with this view as root attaches the layout's views directly under it,
            // which is what lets findViewById in onViewChanged find them.
            inflate(getContext(), R.layout.layout_property_price_trend, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        // Runs on every call, and on the first call only after the fields are bound, so the
        // superclass's onFinishInflate can already use them.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Each lookup returns null when the id is absent from the inflated layout, which is why
        // every listener below is attached only behind a null check.
        rbSell = (AppCompatRadioButton)viewfinder.internalFindViewById(R.id.rbSell);
        rbRent = (AppCompatRadioButton)viewfinder.internalFindViewById(R.id.rbRent);
        cbEstate = (AppCompatCheckBox)viewfinder.internalFindViewById(R.id.cbEstate);
        cbDistrict = (AppCompatCheckBox)viewfinder.internalFindViewById(R.id.cbDistrict);
        cbWholeHK = (AppCompatCheckBox)viewfinder.internalFindViewById(R.id.cbWholeHK);
        rbPricePerFeet = (AppCompatRadioButton)viewfinder.internalFindViewById(R.id.rbPricePerFeet);
        rbNoOfRegister = (AppCompatRadioButton)viewfinder.internalFindViewById(R.id.rbNoOfRegister);
        rbSaleableArea = (AppCompatRadioButton)viewfinder.internalFindViewById(R.id.rbSaleableArea);
        rbGrossArea = (AppCompatRadioButton)viewfinder.internalFindViewById(R.id.rbGrossArea);
        ivChart = (ImageView)viewfinder.internalFindViewById(R.id.ivChart);
        tvDatePicker = (TextView)viewfinder.internalFindViewById(R.id.tvDatePicker);
        pbTrendChart = (ProgressBar)viewfinder.internalFindViewById(R.id.pbTrendChart);
        estateLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.estateLayout);
        estateIndicator = (LinearLayout)viewfinder.internalFindViewById(R.id.estateIndicator);
        districtLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.districtLayout);
        districtIndicator = (LinearLayout)viewfinder.internalFindViewById(R.id.districtIndicator);
        wholeHKLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.wholeHKLayout);
        wholeHKIndicator = (LinearLayout)viewfinder.internalFindViewById(R.id.wholeHKIndicator);
        lineChartTrend = (LineChart)viewfinder.internalFindViewById(R.id.lineChartTrend);
        barChartReg = (BarChart)viewfinder.internalFindViewById(R.id.barChartReg);
        combinedChart = (CombinedChart)viewfinder.internalFindViewById(R.id.combinedChart);
        // The price-change button is looked up only to attach its listener and is not kept in a
        // field.
        CompoundButton view = (CompoundButton)viewfinder.internalFindViewById(R.id.rbPriceChange);
        if(tvDatePicker != null)
            tvDatePicker.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    // Qualified with the outer class because the listener's own onClick(View)
                    // hides that method name, and an unqualified no-argument call would not
                    // compile.
                    PropertyPriceTrendView_.this.onClick();
                }

            }
);
        // Checked-change listeners fire on unchecking as well as checking, so each handler
        // receives false as well as true and has to test the flag.
        if(rbSell != null)
            rbSell.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedRbSell(compoundbutton, flag);
                }

            }
);
        if(rbRent != null)
            rbRent.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedRbRent(compoundbutton, flag);
                }

            }
);
        if(rbPricePerFeet != null)
            rbPricePerFeet.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedRbPricePerFeet(compoundbutton, flag);
                }

            }
);
        if(view != null)
            view.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedRbPriceChange(compoundbutton, flag);
                }

            }
);
        if(rbNoOfRegister != null)
            rbNoOfRegister.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedRbNoOfRegister(compoundbutton, flag);
                }

            }
);
        if(cbEstate != null)
            cbEstate.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedCbEstate(compoundbutton, flag);
                }

            }
);
        if(cbDistrict != null)
            cbDistrict.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedCbDistrict(compoundbutton, flag);
                }

            }
);
        if(cbWholeHK != null)
            cbWholeHK.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedCbWholeHK(compoundbutton, flag);
                }

            }
);
        if(rbSaleableArea != null)
            rbSaleableArea.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedSaleableArea(compoundbutton, flag);
                }

            }
);
        if(rbGrossArea != null)
            rbGrossArea.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
                {
                    checkedChangedGrossArea(compoundbutton, flag);
                }

            }
);
    }

}
