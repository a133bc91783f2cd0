/*
 * Lets the user edit the price part of a SearchCriteria. The layout is seeded with the current
 * price index, range and Tx_type. Each change writes the range and index back into criteria, and a
 * change marked final returns criteria under ARG_CRITERIA with RESULT_OK.
 */
package com.belvotec.mrinfo.page.filter;

import android.content.Intent;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockPriceFilterLayout;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsActivity;

public class PriceFilterActivity extends AbsActivity {
	protected SearchCriteria criteria;

	StockPriceFilterLayout priceFilter;
	
	void goBack() {
		// Ends without a result intent, so changes held in criteria stay here.
		setResult(RESULT_CANCELED);
		finish();
	}

	void setupViews() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_price));
		}
		// criteria must be set before this runs; Tx_type is passed only to set up the layout.
		priceFilter.updatePriceFilter(criteria.getPriceIndex(), criteria.getPriceFrom(), criteria.getPriceTo(), criteria.getTx_type());
		priceFilter.setOnPriceSelectedListener(new StockPriceFilterLayout.OnPriceSelectedListener() {

			@Override
			public void OnPriceSelected(int index, String from, String to, String type, boolean isFilterSelected) {
				// Only range and index are written back; the callback's type argument is not
				// stored.
				criteria.setPriceFrom(from);
				criteria.setPriceTo(to);
				criteria.setPriceIndex(index);
				
				// A final selection closes the screen with the updated criteria; other changes
				// keep it open.
				if(isFilterSelected) {
					Intent intent = new Intent();
					intent.putExtra("ARG_CRITERIA", criteria);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		setupLiveChat();
	}

}
