package com.belvotec.mrinfo.page.transaction;

import android.content.Intent;

import com.belvotec.mrinfo.page.InputSearchActivity_;
import com.belvotec.mrinfo.page.estate.EstateListingFragment;

import unnamed.AppUtils;

/**
 * The transactions page: estates by region, as on the estate page, and a search whose picked
 * estate opens on its transactions tab (InputSearchActivity type 109).
 */
public class TransactionListFragment extends EstateListingFragment {

    public static TransactionListFragment newInstance() {
        return new TransactionListFragment_();
    }

    @Override
    public void openSearch() {
        AppUtils.trackEventWithLabel(getActivity(), "Transaction", "Search icon");
        startActivity(new Intent().setClass(getActivity(), InputSearchActivity_.class)
                .putExtra("SEARCH_TYPE", 109));
    }

    @Override
    public void trackPageView() {
        AppUtils.trackScreen(getActivity(), "Transaction");
    }
}
