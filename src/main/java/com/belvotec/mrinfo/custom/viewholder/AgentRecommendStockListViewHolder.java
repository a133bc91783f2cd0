/*
 * Stock list row holder that, when an agent licence number is forced, opens the stock detail
 * screen tied to that agent instead of using the base click behaviour.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvotec.mrinfo.page.stock.StockDetailActivity_;

import unnamed.AppUtils;

public class AgentRecommendStockListViewHolder extends StockListViewHolder {
    String mForceAgentLicenceNo;


    public AgentRecommendStockListViewHolder(View itemView, Context mContext, String mForceAgentLicenceNo, String type, String mForcePropertyFilter) {
        super(itemView, mContext, type, mForcePropertyFilter);
        this.mForceAgentLicenceNo = mForceAgentLicenceNo;
    }

    @Override
    protected void onItemViewClick(View v) {
        // If a stock is present, only a non-empty licence number starts the detail screen, and an
        // empty one makes the click do nothing. Only a null stock falls back to the superclass.
        if (mStock != null) {
            if (mForceAgentLicenceNo != null && !mForceAgentLicenceNo.isEmpty()) {
                mStock.OnBrowse(mContext);
                // The browse is recorded before the detail screen starts. That screen is opened
                // for a result with request code 301.
                AppUtils.addBrowsedEstate(mStock.getEstate_id(), mContext);
                ((Activity) mContext).startActivityForResult(new Intent().setClass(mContext, StockDetailActivity_.class).putExtra("FORCE_AGENT_LICENCE_NO", mForceAgentLicenceNo).putExtra("STOCK_ID", mStock.getSerial_no()).putExtra("STOCK_NAME", mStock.getStock_name()).putExtra("ESTATE_NAME", mStock.getEstate_name()), 301);
            }
        } else {
            super.onItemViewClick(v);
        }
    }
}
