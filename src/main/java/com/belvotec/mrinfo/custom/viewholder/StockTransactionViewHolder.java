/*
 * Binds a TransactionStock into a transaction row: its name and date, its net and construction
 * areas with a price-per-area line for each, and a price coloured yellow for a sale or green for a
 * rent. The constructor looks up the child views. For the language at LANGUAGE_CODES[2], it also
 * gives the per-area lines two lines of height. updateView casts the base class's mStock, so the
 * bound stock must be a TransactionStock, and any failure is caught and printed.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.estate.TransactionStock;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import unnamed.AppUtils;

public class StockTransactionViewHolder extends StockViewHolder {

    TextView tvDollarSign;
    TextView stockPriceTextView;
    TextView tvDollarUnit;
    TextView transactionStockNameTextView;
    TextView transactionDateTextView;
    TextView netAreaTextView;
    TextView netAreaPriceTextView;
    TextView areaTextView;
    TextView areaPriceTextView;

    public StockTransactionViewHolder(View itemView, Context pContext, String pTitle, String pPageType) {
        super(itemView, pContext, pTitle, pPageType);

        tvDollarSign =  itemView.findViewById(R.id.tvDollarSign);
        stockPriceTextView =  itemView.findViewById(R.id.stockPriceTextView);
        tvDollarUnit = itemView.findViewById(R.id.tvDollarUnit);
        transactionStockNameTextView = itemView.findViewById(R.id.transactionStockNameTextView);
        transactionDateTextView = itemView.findViewById(R.id.transactionDateTextView);
        netAreaTextView = itemView.findViewById(R.id.netAreaTextView);
        netAreaPriceTextView = itemView.findViewById(R.id.netAreaPriceTextView);
        areaTextView = itemView.findViewById(R.id.areaTextView);
        areaPriceTextView = itemView.findViewById(R.id.areaPriceTextView);

        // Fixes both per-area views at exactly two lines for that language; for other languages
        // the layout's height is left as it is.
        if(AppUtils.getPreferenceString(pContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])){
            netAreaPriceTextView.setLines(2);
            areaPriceTextView.setLines(2);
        }

    }

    /**
     * The empty body means tapping a transaction row neither opens a screen nor runs the base
     * class's click handling.
     */
    @Override
    protected void onItemViewClick(View vv) {

    }

    @Override
    public void updateView() {
        try {
            // A stock of any other type throws ClassCastException here. The outer catch prints it
            // and the row stays as it was.
            TransactionStock transactionStock = (TransactionStock) mStock;

            transactionStockNameTextView.setText(transactionStock.getStock_name());
            transactionDateTextView.setText(transactionStock.getTrans_date());

            // Only null and "-" hide the net area. An empty string still shows the label with no
            // number, and its per-area text is then cleared because parsing fails.
            if (transactionStock.getNet_area() == null || transactionStock.getNet_area().equals("-")) {
                netAreaTextView.setVisibility(View.GONE);
                netAreaPriceTextView.setVisibility(View.GONE);
            } else {
                netAreaTextView.setVisibility(View.VISIBLE);
                netAreaPriceTextView.setVisibility(View.VISIBLE);
                // The label goes through Html.fromHtml, so markup in the label or unit strings is
                // rendered rather than shown literally.
                String netIndicatorText = mContext.getResources().getString(R.string.lbl_tv_indicator_a_area_no_bracket) +
                        " " +
                        transactionStock.getNet_area() +
                        mContext.getResources().getString(R.string.lbl_area_unit);
                netAreaTextView.setText(Html.fromHtml(netIndicatorText));

                // Per-area price is price / area when price > 0, otherwise rent / area, rounded to
                // the nearest whole number. Example: price 6500000 over net area 500 gives 13000,
                // shown as "@$13,000". An area of "0" gives an infinite quotient, which Math.round
                // turns into Long.MAX_VALUE. If parsing fails, the view stays visible but its
                // text is cleared.
                try {
                    double netAreaValue = Double.parseDouble(transactionStock.getNet_area());
                    double netAreaPriceValue;
                    long netAreaPriceForDisplay;
                    String netAreaPriceForDisplayString;
                    // A price of exactly 0, or below it, falls to the rent branch. A price that
                    // fails to parse throws even when a rent exists, so the per-area text is
                    // cleared.
                    if (Double.parseDouble(transactionStock.getPrice()) > 0) {
                        netAreaPriceValue = Double.parseDouble(transactionStock.getPrice());
                        netAreaPriceForDisplay = Math.round(netAreaPriceValue / netAreaValue);
                        netAreaPriceForDisplayString = "@$" + AppUtils.formatNumberWithCommas(netAreaPriceForDisplay + "");

                    } else {
                        netAreaPriceValue = Double.parseDouble(transactionStock.getRent());
                        netAreaPriceForDisplay = Math.round(netAreaPriceValue / netAreaValue);
                        netAreaPriceForDisplayString = "@$" + AppUtils.formatNumberWithCommas(netAreaPriceForDisplay + "");

                    }

                    netAreaPriceTextView.setText(netAreaPriceForDisplayString);


                } catch (Exception ex) {
                    netAreaPriceTextView.setText("");
                    ex.printStackTrace();
                }

            }

            // The construction area uses the same rules and arithmetic as the net area, with the
            // C-area label in place of the A-area one.
            if (transactionStock.getArea() == null || transactionStock.getArea().equals("-")) {
                areaTextView.setVisibility(View.GONE);
                areaPriceTextView.setVisibility(View.GONE);
            } else {
                areaTextView.setVisibility(View.VISIBLE);
                areaPriceTextView.setVisibility(View.VISIBLE);
                String areaIndicatorText = mContext.getResources().getString(R.string.lbl_tv_indicator_c_area_no_bracket) +
                        " " +
                        transactionStock.getArea() +
                        mContext.getResources().getString(R.string.lbl_area_unit);
                areaTextView.setText(Html.fromHtml(areaIndicatorText));

                try {
                    double areaValue = Double.parseDouble(transactionStock.getArea());
                    double areaPriceValue;
                    long areaPriceForDisplay;
                    String areaPriceForDisplayString;
                    // Same sale-or-rent choice as the net area. For example, price 6500000 over
                    // area 650 gives "@$10,000".
                    if (Double.parseDouble(transactionStock.getPrice()) > 0) {
                        areaPriceValue = Double.parseDouble(transactionStock.getPrice());
                        areaPriceForDisplay = Math.round(areaPriceValue / areaValue);
                        areaPriceForDisplayString = "@$" + AppUtils.formatNumberWithCommas(areaPriceForDisplay + "");

                    } else {
                        areaPriceValue = Double.parseDouble(transactionStock.getRent());
                        areaPriceForDisplay = Math.round(areaPriceValue / areaValue);
                        areaPriceForDisplayString = "@$" + AppUtils.formatNumberWithCommas(areaPriceForDisplay + "");

                    }

                    areaPriceTextView.setText(areaPriceForDisplayString);
                } catch (Exception ex) {
                    areaPriceTextView.setText("");
                    ex.printStackTrace();
                }
            }

            // Price > 0 marks a sale: yellow text, the unit shown, and the display price.
            // Otherwise it is a rent: green text, the unit hidden, and the rent shown with commas.
            // A price that fails to parse leaves the price empty and ends the update here.
            if (stockPriceTextView != null) {
                // Text and unit are reset first, so if the parse below throws, the row shows no
                // stale price from an earlier binding.
                stockPriceTextView.setText("");
                tvDollarUnit.setVisibility(View.GONE);
                if (Double.parseDouble(transactionStock.getPrice()) > 0) {
                    tvDollarSign.setTextColor(mContext.getResources().getColor(R.color.sale_price_yellow));
                    stockPriceTextView.setTextColor(mContext.getResources().getColor(R.color.sale_price_yellow));
                    tvDollarUnit.setTextColor(mContext.getResources().getColor(R.color.sale_price_yellow));
                    tvDollarUnit.setVisibility(View.VISIBLE);
                    // The sale path uses the stock's own display formatting, while the rent path
                    // below formats the raw rent string with commas and hides the unit.
                    stockPriceTextView.setText(mStock.getDisplayPrice(mContext));

                } else {
                    tvDollarSign.setTextColor(mContext.getResources().getColor(R.color.rent_price_green));
                    stockPriceTextView.setTextColor(mContext.getResources().getColor(R.color.rent_price_green));
                    tvDollarUnit.setVisibility(View.GONE);
                    stockPriceTextView.setText(AppUtils.formatNumberWithCommas(mStock.getRent()));
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
