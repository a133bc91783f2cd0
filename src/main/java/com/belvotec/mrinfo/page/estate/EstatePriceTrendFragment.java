/*
 * Shows an estate's average transaction prices and their changes, then passes chart settings to a
 * PropertyPriceTrendView. newInstance stores estateId, estateName and districtName in the
 * arguments and returns the EstatePriceTrendFragment_ subclass. Once that subclass has bound the
 * views it calls readArguments, which copies the arguments into fields and calls loadTrend.
 * loadTrend casts the activity to AbsActivity, so the host must be one, and it runs an
 * EstatePriceTrendRequest through that activity's spice manager. The callback fills the net price
 * block and the price block from the first estate entry, then gives the two chart flags, the
 * district id and the estate details to the trend view.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.PriceTrendRequestListener;
import com.belvotec.mrinfo.custom.view.PropertyPriceTrendView;
import com.belvotec.mrinfo.model.estate.TrendData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;

import unnamed.AppUtils;
import unnamed.EstatePriceTrendRequest;

public class EstatePriceTrendFragment extends Fragment {
    LinearLayout netAverageLayout;
    LinearLayout averageLayout;
    LinearLayout netChangeLayout;
    LinearLayout changeLayout;
    TextView netTransactionTitle;
    TextView transactionTitle;
    TextView netPriceText;
    TextView priceText;
    PropertyPriceTrendView priceTrendView;
    ProgressBar progressBar;

    String estateId;
    String estateName;
    String districtName;

    /**
     * Both flags start false and are only changed when the response carries a non-null value, so a
     * null value keeps the previous one.
     */
    boolean hasPriceChart;
    boolean hasRentChart;

    /**
     * These keys must match the ones read in readArguments.
     */
    public static EstatePriceTrendFragment newInstance(String estateId, String estateName, String districtName) {
        EstatePriceTrendFragment fr = new EstatePriceTrendFragment_();
        Bundle args = new Bundle();
        args.putString("estateId", estateId);
        args.putString("estateName", estateName);
        args.putString("districtName", districtName);
        fr.setArguments(args);
        return fr;
    }

    /**
     * Only the first element of getEstate() is used. A price of "-" or "" hides its block. Any
     * exception while filling the views is printed and swallowed, for example from a null price.
     * An empty estate list is handled like a missing one. The progress bar is hidden before that
     * happens.
     */
    private void loadTrend() {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new EstatePriceTrendRequest(estateId), new PriceTrendRequestListener(new PriceTrendRequestListener.PriceTrendCallback() {
            @Override public void onPriceTrendSuccess(TrendData trendData) {
                // The subclass sets progressBar to null in onDestroyView, so a null here means the
                // view was destroyed before the response came back and nothing is updated.
                if (progressBar == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                try {
                    if (trendData != null) {
                        if (trendData.getEstate()!=null && !trendData.getEstate().isEmpty()) {
                            // Removes change views from an earlier response so percentage views do
                            // not pile up when the callback runs again.
                            netChangeLayout.removeAllViews();
                            changeLayout.removeAllViews();


                            // equals is called straight on the price, so a null price throws here
                            // and skips everything after it, including the chart setup.
                            if (!trendData.getEstate().get(0).getEstate_net_price().equals("-") && !trendData.getEstate().get(0).getEstate_net_price().isEmpty()) {
                                netAverageLayout.setVisibility(View.VISIBLE);
                                netTransactionTitle.setText(Html.fromHtml(getString(R.string.lbl_tv_transaction_actual)));
                                netPriceText.setText(trendData.getEstate().get(0).getEstate_net_price());
                                // createPercentageView may return null, and then the change area
                                // is left empty.
                                LinearLayout priceBuilder = AppUtils.createPercentageView(getActivity(), trendData.getEstate().get(0).getFormattedNetChange());
                                if (priceBuilder != null) {
                                    netChangeLayout.addView(priceBuilder);
                                }
                            } else {
                                netAverageLayout.setVisibility(View.GONE);
                            }

                            if (!trendData.getEstate().get(0).getEstate_price().equals("-") && !trendData.getEstate().get(0).getEstate_price().isEmpty()) {
                                averageLayout.setVisibility(View.VISIBLE);
                                transactionTitle.setText(Html.fromHtml(getString(R.string.lbl_tv_transaction_construct)));
                                priceText.setText(trendData.getEstate().get(0).getEstate_price());
                                LinearLayout priceBuilder = AppUtils.createPercentageView(getActivity(), trendData.getEstate().get(0).getFormattedChange());
                                if (priceBuilder != null) {
                                    changeLayout.addView(priceBuilder);
                                }
                            } else {
                                averageLayout.setVisibility(View.GONE);
                            }

                            if (trendData.getEstate().get(0).getHas_price_chart() != null) {
                                // Only the exact string Y sets the flag; for example y or N both
                                // set it false.
                                if (!trendData.getEstate().get(0).getHas_price_chart().equals("Y")) {
                                    hasPriceChart = false;
                                } else {
                                    hasPriceChart = true;
                                }
                            }

                            if (trendData.getEstate().get(0).getHas_rent_chart() != null) {
                                if (!trendData.getEstate().get(0).getHas_rent_chart().equals("Y")) {
                                    hasRentChart = false;
                                } else {
                                    hasRentChart = true;
                                }
                            }

                            priceTrendView.setVisibility(View.VISIBLE);

                            // The district id comes from the response, while the estate id and
                            // names come from the arguments.
                            priceTrendView.setData(hasPriceChart, hasRentChart, ((AbsActivity) getActivity()).getSpiceManager(), trendData.getEstate().get(0).getDist18_id(), estateId, estateName, districtName);
                            Log.v("PriceTrendDebug", "hasSell " + hasPriceChart +" hasRent " + hasRentChart + " estateName " + estateName + " districtName " + districtName );
                        } else {
                            netAverageLayout.setVisibility(View.GONE);
                            averageLayout.setVisibility(View.GONE);
                            // With no estate entries the trend view still gets the spice manager,
                            // but with empty ids and names and without chart flags.
                            priceTrendView.setData(((AbsActivity) getActivity()).getSpiceManager(), "", "", "", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onPriceTrendFailure(SpiceException e) {
                // A failed request hides the progress bar but leaves the price blocks as the
                // layout defines them.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Log.v("PriceTrendDebug", "failure " + e);
            }
        }));
    }

    void readArguments() {
        // getArguments is not checked for null, so the fragment depends on newInstance having set
        // arguments.
        estateId = getArguments().getString("estateId");
        estateName = getArguments().getString("estateName");
        districtName = getArguments().getString("districtName");
        loadTrend();
    }
}
