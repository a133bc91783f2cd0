/*
 * Shows the overall price trend: the name, average price, and month and year change for ALL, HK,
 * KLN and NT, an optional MMI row, and a chart image. refresh hides the content and sends a
 * PriceTrendRequest in the language stored in preferences. PriceTrendCallback.showTrend then hides
 * the progress bar, shows the content and fills every row. The MMI row and its header are shown
 * only when the response has MMI data. newInstance returns the generated subclass, which binds the
 * views and calls refresh.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.PriceTrendChartDataList;
import com.belvotec.mrinfo.model.PriceTrendDataObject;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;
import unnamed.PriceTrendRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class GeneralTrendFragment extends Fragment
{
    PriceTrendChartDataList priceTrendData = new PriceTrendChartDataList();

    TextView wholeHkPrice;

    TextView hkPrice;

    TextView kwPrice;

    TextView ntPrice;

    TextView mmiPrice;

    TextView wholeHkLabel;

    TextView hkLabel;

    TextView kwLabel;

    TextView ntLabel;

    TextView mmiLabel;

    ProgressBar progressBar;

    LinearLayout rootLayout;

    LinearLayout wholeHkMonthChange;

    LinearLayout wholeHkYearChange;

    LinearLayout hkMonthChange;

    LinearLayout hkYearChange;

    LinearLayout kwMonthChange;

    LinearLayout kwYearChange;

    LinearLayout ntMonthChange;

    LinearLayout ntYearChange;

    LinearLayout mmiMonthChange;

    LinearLayout mmiYearChange;

    LinearLayout legendLayout;

    LinearLayout mmiLayout;

    LinearLayout mmiHeaderLayout;

    ImageView wholeHkChangeImage;

    /**
     * The generated subclass is returned because it binds the view fields and starts the first
     * refresh.
     */
    public static GeneralTrendFragment newInstance()
    {
        return new GeneralTrendFragment_();
    }

    /**
     * Content stays hidden until a successful response; after a failure only the progress bar is
     * hidden, so the content remains invisible.
     */
    void refresh()
    {
        rootLayout.setVisibility(View.GONE);
        loadTrend();
    }


    private void loadTrend()
    {
        // Falls back to the first entry of SettingFragment.LANGUAGE_CODES when no language is
        // stored under "app_language".
        String language = AppUtils.getPreferenceString((Context) getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
        AbsActivity activity = (AbsActivity) getActivity();
        activity.getSpiceManager().execute(new PriceTrendRequest(language), new PriceTrendCallback());
    }

    final class PriceTrendCallback implements RequestListener
    {
        @Override
        public void onRequestSuccess(Object result)
        {
            PriceTrendDataObject trendResultObject = (PriceTrendDataObject) result;
            showTrend(trendResultObject);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            // The view fields are nulled when the view is destroyed, so a response arriving
            // afterwards must not touch the progress bar.
            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
            }
            Log.v("dev_trend", "failure " + spiceException);
        }

        /**
         * Sets the price and replaces each change container's content with a fresh percentage
         * view; when createPercentageView returns null, that container is left empty.
         */
        private void bindRegion(TextView priceTextView, String price, LinearLayout monthLayout, String monthChange, LinearLayout yearLayout, String yearChange)
        {
            priceTextView.setText(price);

            // Clearing first keeps a repeated refresh from stacking a second percentage view next
            // to the old one.
            monthLayout.removeAllViews();
            LinearLayout layout = AppUtils.createPercentageView(getActivity(), monthChange);
            if (layout != null)
            {
                monthLayout.addView(layout);
            }

            yearLayout.removeAllViews();
            layout = AppUtils.createPercentageView(getActivity(), yearChange);
            if (layout != null)
            {
                yearLayout.addView(layout);
            }
        }

        public void showTrend(PriceTrendDataObject trendResultObject)
        {
            try
            {
                progressBar.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);

                // Only the whole-territory name is interpreted as HTML; the other names are set as
                // plain text.
                wholeHkLabel.setText(Html.fromHtml(trendResultObject.getALL().getName()));
                hkLabel.setText(trendResultObject.getHK().getName());
                kwLabel.setText(trendResultObject.getKLN().getName());
                ntLabel.setText(trendResultObject.getNT().getName());

                // The MMI row and its header are shown or hidden together with the presence of MMI
                // data, matching the binding further down.
                if (trendResultObject.getMMI() != null)
                {
                    mmiLayout.setVisibility(View.VISIBLE);
                    mmiHeaderLayout.setVisibility(View.VISIBLE);

                    mmiLabel.setText(trendResultObject.getMMI().getName());
                }
                else
                {
                    mmiLayout.setVisibility(View.GONE);
                    mmiHeaderLayout.setVisibility(View.GONE);
                }

                // A separate try block keeps a failure in image loading from skipping the region
                // binding that follows.
                try
                {
                    if (trendResultObject.getPrice_trend_img() != null && !trendResultObject.getPrice_trend_img().isEmpty())
                    {
                        // The height is 0.5625 of the width, a 16:9 box; a screenWidth of 1080
                        // gives 1080 by 607 (607.5 truncated).
                        Picasso
                                .with(getActivity())
                                .load(trendResultObject.getPrice_trend_img())
                                .resize(AppUtils.screenWidth, ((int) (AppUtils.screenWidth * 0.5625)))
                                .placeholder(R.drawable.loading_lg)
                                .error(R.drawable.no_photo_lg)
                                .centerInside()
                                .into(wholeHkChangeImage);
                    }
                    else
                    {
                        wholeHkChangeImage.setImageResource(R.drawable.no_photo_lg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The four fixed regions are expected in every response; if one is null, the
                // exception is caught below and the regions after it stay unfilled.
                bindRegion(wholeHkPrice, trendResultObject.getALL().getAvg_price(),
                        wholeHkMonthChange, trendResultObject.getALL().toFormattedChgLastMth(),
                        wholeHkYearChange, trendResultObject.getALL().toFormattedChgLastYr());

                bindRegion(hkPrice, trendResultObject.getHK().getAvg_price(),
                        hkMonthChange, trendResultObject.getHK().toFormattedChgLastMth(),
                        hkYearChange, trendResultObject.getHK().toFormattedChgLastYr());

                bindRegion(kwPrice, trendResultObject.getKLN().getAvg_price(),
                        kwMonthChange, trendResultObject.getKLN().toFormattedChgLastMth(),
                        kwYearChange, trendResultObject.getKLN().toFormattedChgLastYr());

                bindRegion(ntPrice, trendResultObject.getNT().getAvg_price(),
                        ntMonthChange, trendResultObject.getNT().toFormattedChgLastMth(),
                        ntYearChange, trendResultObject.getNT().toFormattedChgLastYr());

                // Bound only when present, the same condition that controls the row's visibility
                // above.
                if (trendResultObject.getMMI() != null)
                {
                    bindRegion(mmiPrice, trendResultObject.getMMI().getAvg_price(),
                            mmiMonthChange, trendResultObject.getMMI().toFormattedChgLastMth(),
                            mmiYearChange, trendResultObject.getMMI().toFormattedChgLastYr());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
