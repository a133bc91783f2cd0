/*
 * Shows a list of room-count options, lets the user pick or clear one, and reports the choice to
 * an OnRoomSelectedListener as an index plus a count string. currentIndex (-1 for none) is shared
 * by the click handlers, RoomAdapter's highlighting and clearButton's visibility. Unlike the price
 * filter, the adapter is set once in initViews, and later changes only redraw it.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvotec.mrinfo.R;

import unnamed.AppUtils;

public class StockRoomFilterLayout extends FrameLayout {

    ListView roomListView;
	
    Button clearButton;
	
	String[] roomFilter;
	
	OnRoomSelectedListener listener;
	
	int currentIndex = -1;
	
	public interface OnRoomSelectedListener {
		/**
		 * notify is true for user taps and the clear button, and false for updateRoomFilter.
		 */
		void OnRoomSelected(int selectedIndex, String roomCount, boolean notify);
	}
	
	public StockRoomFilterLayout(Context context) {
		this(context, null);
	}

	public StockRoomFilterLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public StockRoomFilterLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Requires roomListView, clearButton and roomFilter to be set first, as StockRoomFilterLayout_
	 * does after inflation.
	 */
	void initViews()
	{
		roomListView.setAdapter(new RoomAdapter(getContext(), R.layout.listviewitem_filter_item, R.id.filterItemTextView, roomFilter));
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (StockRoomFilterLayout.this.currentIndex == position)
				{
					StockRoomFilterLayout.this.currentIndex = -1;
					clearButton.setVisibility(View.GONE);
				}
				else
				{
					StockRoomFilterLayout.this.currentIndex = position;
					clearButton.setVisibility(View.VISIBLE);
				}
				((ArrayAdapter)roomListView.getAdapter()).notifyDataSetChanged();
				
				if (listener != null)
				{
					AppUtils.trackEventWithAction(StockRoomFilterLayout.this.getContext(), "Stock Search List", "Filter", "Room");
					
					// Rows 0 to 3 send counts "1" to "4", e.g. row 2 sends "3"; -1 after a
					// deselecting tap, or any row beyond 3, sends an empty count.
					switch (currentIndex) {
					default:
						listener.OnRoomSelected(currentIndex, "", true);
						break;
					case 0:
						listener.OnRoomSelected(currentIndex, "1", true);
						break;
					case 1:
						listener.OnRoomSelected(currentIndex, "2", true);
						break;
					case 2:
						listener.OnRoomSelected(currentIndex, "3", true);
						break;
					case 3:
						listener.OnRoomSelected(currentIndex, "4", true);
						break;
					}
				}
			}
		});
		
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the selection and redraws so no row stays highlighted before reporting
				// the empty count.
				StockRoomFilterLayout.this.currentIndex = -1;
				((ArrayAdapter)roomListView.getAdapter()).notifyDataSetChanged();
				if (listener != null)
					listener.OnRoomSelected(currentIndex, "", true);
				
				clearButton.setVisibility(View.GONE);
			}
			
		});
	}
	
	class RoomAdapter extends ArrayAdapter<String> {
		

		public RoomAdapter(Context context, int resource,
				int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);
			if (convertView != null) {
				// Sets or clears the selected state on every call because recycled rows may carry
				// an old highlight.
				if (position == currentIndex) {
					convertView.findViewById(R.id.filterItemTextView).setSelected(true);
				} else {
					convertView.findViewById(R.id.filterItemTextView).setSelected(false);
				}
			}
			return convertView;
		}
		
	}
	
	public StockRoomFilterLayout setOnRoomSelectedListener(OnRoomSelectedListener listener) {
		this.listener = listener;
		return this;
	}
	
	/**
	 * Sets the selection from outside; roomCount goes to the listener unchanged and is not derived
	 * from the index. This only redraws the rows, since the adapter set in initViews is kept.
	 */
	public void updateRoomFilter(int currentIndex, String roomCount) {
		this.currentIndex = currentIndex;
		
		if (this.currentIndex == -1) 
			clearButton.setVisibility(View.GONE);
		else
			clearButton.setVisibility(View.VISIBLE);

		((BaseAdapter)roomListView.getAdapter()).notifyDataSetChanged();
		
		if (listener != null)
			listener.OnRoomSelected(this.currentIndex, roomCount, false);
	}

	
}
