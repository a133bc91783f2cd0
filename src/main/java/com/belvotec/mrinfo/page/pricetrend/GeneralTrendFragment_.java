/*
 * Binds the general trend fragment's views and starts its data load. onCreate registers this
 * fragment with its own notifier. onCreateView inflates fragment_general_trend unless the parent
 * returned a view. onViewCreated fires onViewChanged, which looks up 26 views by id and then calls
 * refresh, so each newly created view issues a fresh trend request. onDestroyView nulls the root
 * and every bound field, which is why the parent's failure callback checks the progress bar for
 * null.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class GeneralTrendFragment_
        extends GeneralTrendFragment
        implements OnViewChangedListener, HasViews {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that bind registers this fragment with
        // viewHelper, then the previous notifier is put back before returning.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        bind(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the layout is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);


        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_general_trend, container, false);
        }

        return rootView;
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just set to viewHelper.
     */
    private void bind(Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, internalFindViewById returns null until a new view is created.
        rootView = null;

        // Every field set in onViewChanged is cleared here; a field added there needs a matching
        // line here.
        this.wholeHkPrice = null;
        this.hkPrice = null;
        this.kwPrice = null;
        this.ntPrice = null;
        this.mmiPrice = null;
        this.wholeHkLabel = null;
        this.hkLabel = null;
        this.kwLabel = null;
        this.ntLabel = null;
        this.mmiLabel = null;
        this.progressBar = null;
        this.rootLayout = null;
        this.wholeHkMonthChange = null;
        this.wholeHkYearChange = null;
        this.hkMonthChange = null;
        this.hkYearChange = null;
        this.kwMonthChange = null;
        this.kwYearChange = null;
        this.ntMonthChange = null;
        this.ntYearChange = null;
        this.mmiMonthChange = null;
        this.mmiYearChange = null;
        this.legendLayout = null;
        this.mmiLayout = null;
        this.mmiHeaderLayout = null;
        this.wholeHkChangeImage = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Runs onViewChanged only after the view hierarchy exists, so the id lookups below find
        // their views.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names and layout ids differ in spelling (kw is KW, wholeHkLabel is tvLblWHoleHK);
        // a renamed id must be changed here.
        this.wholeHkPrice = (TextView) hasViews.internalFindViewById(R.id.tvWholeHKPrice);
        this.hkPrice = (TextView) hasViews.internalFindViewById(R.id.tvHKPrice);
        this.kwPrice = (TextView) hasViews.internalFindViewById(R.id.tvKWPrice);
        this.ntPrice = (TextView) hasViews.internalFindViewById(R.id.tvNTPrice);
        this.mmiPrice = (TextView) hasViews.internalFindViewById(R.id.tvMMIPrice);
        this.wholeHkLabel = (TextView) hasViews.internalFindViewById(R.id.tvLblWHoleHK);
        this.hkLabel = (TextView) hasViews.internalFindViewById(R.id.tvLblHK);
        this.kwLabel = (TextView) hasViews.internalFindViewById(R.id.tvLblKW);
        this.ntLabel = (TextView) hasViews.internalFindViewById(R.id.tvLblNT);
        this.mmiLabel = (TextView) hasViews.internalFindViewById(R.id.tvLblMMI);
        this.progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.pbPriceTrend);
        // refresh hides this layout and showTrend shows it again, so it must be assigned before
        // refresh runs.
        this.rootLayout = (LinearLayout) hasViews.internalFindViewById(R.id.rootLinearLayout);
        this.wholeHkMonthChange = (LinearLayout) hasViews.internalFindViewById(R.id.llWholeHKLastMonthChange);
        this.wholeHkYearChange = (LinearLayout) hasViews.internalFindViewById(R.id.llWholeHKLastYearChange);
        this.hkMonthChange = (LinearLayout) hasViews.internalFindViewById(R.id.llHKLastMonthChange);
        this.hkYearChange = (LinearLayout) hasViews.internalFindViewById(R.id.llHKLastYearChange);
        this.kwMonthChange = (LinearLayout) hasViews.internalFindViewById(R.id.llKWLastMonthChange);
        this.kwYearChange = (LinearLayout) hasViews.internalFindViewById(R.id.llKWLastYearChange);
        this.ntMonthChange = (LinearLayout) hasViews.internalFindViewById(R.id.llNTLastMonthChange);
        this.ntYearChange = (LinearLayout) hasViews.internalFindViewById(R.id.llNTLastYearChange);
        this.mmiMonthChange = (LinearLayout) hasViews.internalFindViewById(R.id.llMMILastMonthChange);
        this.mmiYearChange = (LinearLayout) hasViews.internalFindViewById(R.id.llMMILastYearChange);
        this.legendLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llLegend);
        this.mmiLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llMMI);
        this.mmiHeaderLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llMMIHeader);
        this.wholeHkChangeImage = (ImageView) hasViews.internalFindViewById(R.id.ivWholeHKPriceChange);
        // Called last because refresh and the callback it starts use the fields assigned above.
        refresh();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when asked for views after onDestroyView or before
        // onCreateView.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }
}
