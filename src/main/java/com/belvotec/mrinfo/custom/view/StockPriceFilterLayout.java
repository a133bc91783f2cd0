/*
 * Shows a list of price ranges, lets the user pick or clear one, and reports the choice to an
 * OnPriceSelectedListener as a row index plus min and max strings. type chooses whether the
 * priceFilter or rentPriceFilter labels are shown, and onItemClick maps row positions to fixed
 * bounds, so label order must follow those switch cases. currentIndex holds the single selection;
 * PriceAdapter reads it for highlighting and clearButton's visibility mirrors it.
 * StockPriceFilterLayout_ assigns the views and label arrays before it calls initViews.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvotec.mrinfo.R;

import unnamed.AppUtils;

public class StockPriceFilterLayout extends FrameLayout {

    ListView priceListView;
	
	Button clearButton;
	
	String[] priceFilter;
	String[] rentPriceFilter;
	
	OnPriceSelectedListener listener;
	
	/**
	 * Selected row, or -1 for none; each path that changes it also shows or hides clearButton to
	 * match.
	 */
	int currentIndex = -1;
	
	// "S" shows the sale price ranges, "L" the rent price ranges
	String type = "S";
	
	
	public interface OnPriceSelectedListener {
		/**
		 * notify is true when the call comes from a tap or the clear button, and false when it
		 * comes from resetPriceFilterType or updatePriceFilter.
		 */
		void OnPriceSelected(int selectedIndex, String minPrice, String maxPrice, String priceType, boolean notify);
	}
	
	public StockPriceFilterLayout(Context context) {
		this(context, null);
	}

	public StockPriceFilterLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public StockPriceFilterLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Starts on the sale labels; only resetPriceFilterType and updatePriceFilter switch to
	 * rentPriceFilter.
	 */
	void initViews()
	{
		priceListView.setAdapter(new PriceAdapter(getContext(), R.layout.listviewitem_filter_item, R.id.filterItemTextView, priceFilter));
		priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.v("Dev", "StockPriceFilterLayout onItemClick" + position);
				
				// Tapping the selected row again deselects it, so the switch below reaches default
				// and sends empty bounds.
				if (StockPriceFilterLayout.this.currentIndex == position)
				{
					StockPriceFilterLayout.this.currentIndex = -1;
					clearButton.setVisibility(View.GONE);
				}
				else
				{
					StockPriceFilterLayout.this.currentIndex = position;
					clearButton.setVisibility(View.VISIBLE);
				}
				((ArrayAdapter)priceListView.getAdapter()).notifyDataSetChanged();
				
				if (listener != null)
				{
					AppUtils.trackEventWithAction(StockPriceFilterLayout.this.getContext(), "Stock Search List", "Filter", "Price");
					
					if (type.equals("S"))
					{
						// For example, row 2 sends "5000000" to "9000000"; row 5 has no upper
						// bound; -1 or a row past 5 sends two empty strings.
						switch (currentIndex) {
						case 0:
							listener.OnPriceSelected(currentIndex, "0", "2000000", type, true);
							break;
						case 1:
							listener.OnPriceSelected(currentIndex, "2000000", "5000000", type, true);
							break;
						case 2:
							listener.OnPriceSelected(currentIndex, "5000000", "9000000", type, true);
							break;
						case 3:
							listener.OnPriceSelected(currentIndex, "9000000", "15000000", type, true);
							break;
						case 4:
							listener.OnPriceSelected(currentIndex, "15000000", "30000000", type, true);
							break;
						case 5:
							listener.OnPriceSelected(currentIndex, "30000000", "", type, true);
							break;
						default:
							listener.OnPriceSelected(currentIndex, "", "", type, true);
							break;
						}
					}
					else
					{
						// Any type other than "S" uses these rent bounds, e.g. row 1 sends "10000"
						// to "20000".
						switch (currentIndex) {
						case 0:
							listener.OnPriceSelected(currentIndex, "0", "10000", type, true);
							break;
						case 1:
							listener.OnPriceSelected(currentIndex, "10000", "20000", type, true);
							break;
						case 2:
							listener.OnPriceSelected(currentIndex, "20000", "30000", type, true);
							break;
						case 3:
							listener.OnPriceSelected(currentIndex, "30000", "40000", type, true);
							break;
						case 4:
							listener.OnPriceSelected(currentIndex, "40000", "50000", type, true);
							break;
						case 5:
							listener.OnPriceSelected(currentIndex, "50000", "", type, true);
							break;
						default:
							listener.OnPriceSelected(currentIndex, "", "", type, true);
							break;
						}
					}
				}
			}
		});
		
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Redraws so no row stays highlighted, then reports empty bounds with notify true.
				StockPriceFilterLayout.this.currentIndex = -1;
				((ArrayAdapter)priceListView.getAdapter()).notifyDataSetChanged();
				if (listener != null)
					listener.OnPriceSelected(currentIndex, "", "", type, true);
				
				clearButton.setVisibility(View.GONE);
			}
			
		});
	}
	
	/**
	 * Marks filterItemTextView as selected only for the row at currentIndex; the false branch
	 * clears highlights left on recycled rows.
	 */
	class PriceAdapter extends ArrayAdapter<String> {
		

		public PriceAdapter(Context context, int resource,
				int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);
			if (convertView != null) {
				if (position == currentIndex) {
					convertView.findViewById(R.id.filterItemTextView).setSelected(true);
				} else {
					convertView.findViewById(R.id.filterItemTextView).setSelected(false);
				}
			}
			return convertView;
		}
		
	}
	
	/**
	 * Stores the type, drops the selection and sets a fresh adapter so the rows show the new
	 * labels with no highlight; an unknown type keeps the old adapter. The listener gets empty
	 * bounds with notify false.
	 */
	public void resetPriceFilterType(String type) {
		this.type = type;
		this.currentIndex = -1;
		clearButton.setVisibility(View.GONE);
		
		switch (type) {
		case "S":
			priceListView.setAdapter(new PriceAdapter(getContext(), R.layout.listviewitem_filter_item, R.id.filterItemTextView, priceFilter));
			break;
			
		case "L":
			priceListView.setAdapter(new PriceAdapter(getContext(), R.layout.listviewitem_filter_item, R.id.filterItemTextView, rentPriceFilter));
			break;
			
		default:
			break;
		}
		
		if (listener != null)
			listener.OnPriceSelected(currentIndex, "", "", type, false);
	}
	
	public StockPriceFilterLayout setOnPriceSelectedListener(OnPriceSelectedListener listener) {
		this.listener = listener;
		return this;
	}
	
	/**
	 * minPrice and maxPrice reach the listener as given; they are not derived from currentIndex
	 * through the tables in onItemClick. Setting a new adapter below rebuilds the rows, so the
	 * highlight follows the new index.
	 */
	public void updatePriceFilter(int currentIndex, String minPrice, String maxPrice, String type) {
		this.currentIndex = currentIndex;
		
		
		if (this.currentIndex == -1) 
			clearButton.setVisibility(View.GONE);
		else
			clearButton.setVisibility(View.VISIBLE);
		
		this.type = type;
		
		switch (type) {
		case "S":
			priceListView.setAdapter(new PriceAdapter(getContext(), R.layout.listviewitem_filter_item, R.id.filterItemTextView, priceFilter));
			break;
			
		case "L":
			priceListView.setAdapter(new PriceAdapter(getContext(), R.layout.listviewitem_filter_item, R.id.filterItemTextView, rentPriceFilter));
			break;
			
		default:
			break;
		}
		
		if (listener != null)
			listener.OnPriceSelected(this.currentIndex, minPrice, maxPrice, type, false);
	}

	
}
