/*
 * Backs a grid with a fixed array of hotline strings, one cell each, reusing recycled cells and
 * only resetting their label text.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

/**
 * One grid cell per hotline number, the number shown in grid_firsthand_hotline_label.
 */
public class FirsthandHotlineAdapter extends BaseAdapter {

    Context mContext;
    String[] mHotlines;

    public FirsthandHotlineAdapter(Context context, String[] hotlines) {
        mContext = context;
        mHotlines = hotlines;
    }

    @Override
    public int getCount() {
        // Needs a non-null array; an empty one yields an empty grid.
        return mHotlines.length;
    }

    @Override
    public String getItem(int position) {
        return mHotlines[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but not attaching gives the cell the grid's layout params
            // while leaving the adding to the grid.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridviewitem_firsthand_hotline, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.grid_firsthand_hotline_label)).setText(getItem(position));
        return convertView;
    }
}
