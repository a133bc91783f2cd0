/*
 * Subclass of EstatePriceTrendFragment that inflates fragment_estate_price_trend and binds its ten
 * view fields. During onCreate the fragment registers itself on its own viewBinder. onViewCreated
 * then triggers onViewChanged, which looks up every view by id and only after that calls
 * readArguments, so the trend request starts with all views assigned. onDestroyView sets the root
 * and every view field to null; the parent's progressBar null checks use this to spot a response
 * that arrives after the view is gone.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.PropertyPriceTrendView;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class EstatePriceTrendFragment_
    extends com.belvotec.mrinfo.page.estate.EstatePriceTrendFragment
    implements HasViews, OnViewChangedListener
{


    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Registers while viewBinder is the current notifier, so onViewChanged is bound to this
        // fragment's binder.
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was active before, so that later registrations are not added
        // to this binder.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fragment's default onCreateView returns null, so this inflation is the path normally
            // taken.
            rootView = inflater.inflate(R.layout.fragment_estate_price_trend, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the view-changed event to onViewChanged now that rootView is available for
        // lookups.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while rootView is unset, so lookups made before inflation or after
        // destruction find nothing.
        return (rootView == null)?(null):((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field assigned in onViewChanged is cleared here, and the parent's callbacks test
        // progressBar to tell whether the view still exists.
        rootView = null;
        netAverageLayout = null;
        averageLayout = null;
        netChangeLayout = null;
        changeLayout = null;
        netTransactionTitle = null;
        transactionTitle = null;
        netPriceText = null;
        priceText = null;
        priceTrendView = null;
        progressBar = null;
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews watcher) {
        netAverageLayout = (LinearLayout) watcher.internalFindViewById(R.id.llNetAverage);
        averageLayout = (LinearLayout) watcher.internalFindViewById(R.id.llAverage);
        netChangeLayout = (LinearLayout) watcher.internalFindViewById(R.id.llNetChange);
        changeLayout = (LinearLayout) watcher.internalFindViewById(R.id.llChange);
        netTransactionTitle = (TextView) watcher.internalFindViewById(R.id.tvNetTransactionTitle);
        transactionTitle = (TextView) watcher.internalFindViewById(R.id.tvTransactionTitle);
        netPriceText = (TextView) watcher.internalFindViewById(R.id.tvNetPrice);
        priceText = (TextView) watcher.internalFindViewById(R.id.tvPrice);
        priceTrendView = (PropertyPriceTrendView) watcher.internalFindViewById(R.id.propertyPriceTrendView);
        progressBar = (ProgressBar) watcher.internalFindViewById(R.id.pbPriceTrend);
        // Runs on every view creation, so a recreated view starts a new trend request.
        readArguments();
    }

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

}
