/*
 * Labelled spinner that shows a list of items exposing an id and a display name, and stays hidden
 * until it has data. setData builds the spinner labels, optionally putting a default entry first,
 * then calls initView to attach an adapter and a selection listener. When the user picks an entry,
 * the position is mapped back to the data list, allowing for the default entry's offset. The
 * result is reported either as the item id or as the item object. The spinner and title views must
 * be set before setData is called.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import java.util.ArrayList;
import java.util.List;

public class TitleSpinnerLayout<T extends TitleSpinnerLayout.TitleSpinnerItem> extends LinearLayout {

    /**
     * When true, position 0 is the default entry and every data position is offset by one.
     */
    boolean addDefaultAtIndex0 = false;
    List<T> dataList = new ArrayList<>();
    List<String> itemNames = new ArrayList<>();
    ItemSelectedListener mOnSpinnerItemSelectedListener;
    ObjectItemSelectedListener mOnSpinnerObjectItemSelectedListener;
    AppCompatSpinner spinner;
    TextView spinnerTitleTextView;

    public TitleSpinnerLayout(Context context) {
        super(context);
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(R.color.spinner_bg_gray));
    }

    public TitleSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(R.color.spinner_bg_gray));
    }

    public TitleSpinnerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(R.color.spinner_bg_gray));
    }

    /**
     * Returns the raw spinner position, which includes the default entry when one is present.
     */
    public int getCurrentSelection() {
        return spinner.getSelectedItemPosition();
    }

    public TitleSpinnerLayout initView() {
        // An empty list hides the view even if a default entry was added to itemNames.
        if (dataList != null
                && dataList.size() > 0) {
            setVisibility(VISIBLE);
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>
                    (getContext(),android.R.layout.simple_spinner_item, android.R.id.text1, itemNames);
            cityAdapter.setDropDownViewResource(R.layout.spinner_item);
            spinner.setAdapter(cityAdapter);

            // The selection listener is attached only inside this posted runnable, after the
            // spinner is set back to position 0.
            spinner.post(new Runnable() {
                @Override
                public void run() {
                    spinner.setSelection(0, true);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Log.v("Man", "spinner onItemSelected" + position);
                            if(mOnSpinnerItemSelectedListener != null) {
                                // With the default entry, position 0 reports an empty id or a null
                                // object, and position p maps to dataList[p - 1]. For example,
                                // with data [A, B] the labels are [default, A, B], so position 2
                                // reports B.
                                if (addDefaultAtIndex0) {
                                    if (position == 0) mOnSpinnerItemSelectedListener.onItemIdSelected("");
                                    else mOnSpinnerItemSelectedListener.onItemIdSelected(dataList.get(position -1).getItemId());
                                } else mOnSpinnerItemSelectedListener.onItemIdSelected(dataList.get(position).getItemId());
                            }
                            if(mOnSpinnerObjectItemSelectedListener != null) {
                                if (addDefaultAtIndex0) {
                                    if (position == 0) mOnSpinnerObjectItemSelectedListener.onObjectItemSelected(null);
                                    else mOnSpinnerObjectItemSelectedListener.onObjectItemSelected(dataList.get(position - 1));
                                } else mOnSpinnerObjectItemSelectedListener.onObjectItemSelected(dataList.get(position));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            Log.v("Man", "spinner onNothingSelected");
                        }
                    });
                }
            });
        } else {

            setVisibility(GONE);
        }
        return this;
    }

    public TitleSpinnerLayout setData(String strTitle, List<T> dataList) {
        return setData(strTitle, dataList, false);
    }

    /**
     * The old listener is removed first so that resetting the adapter does not report selections
     * against the new list. The data list must not be null, because its size is read below.
     */
    public TitleSpinnerLayout setData(String strTitle, List<T> dataList, boolean addDefaultAtIndex0) {
        itemNames.clear();
        spinner.setOnItemSelectedListener(null);
        setTitle(strTitle);

        this.dataList = dataList;
        setDefaultAtIndex0(addDefaultAtIndex0);
        if(addDefaultAtIndex0) {
            // The default label takes position 0, so all the data names are shifted down by one.
            itemNames.add(getResources().getString(R.string.district_default));
        }
        for (int i = 0; i < this.dataList.size(); i++) {
            itemNames.add(this.dataList.get(i).getItemName());
        }
        initView();
        return this;
    }

    public TitleSpinnerLayout setData(List<T> dataList) {
        return setData("", dataList, false);
    }

    public TitleSpinnerLayout setDefaultAtIndex0(boolean addDefaultAtIndex0) {
        this.addDefaultAtIndex0 = addDefaultAtIndex0;
        return this;
    }

    public TitleSpinnerLayout setOnSpinnerItemSelectListener(ItemSelectedListener listener) {
        this.mOnSpinnerItemSelectedListener = listener;
        return this;
    }

    public TitleSpinnerLayout setOnSpinnerObjectItemSelectedListener(ObjectItemSelectedListener listener) {
        this.mOnSpinnerObjectItemSelectedListener = listener;
        return this;
    }

    /**
     * Posted so that it runs after any adapter set in the same pass. The position includes the
     * default entry when one is present.
     */
    public void setSelection(final int selection) {
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setSelection(selection, true);
            }
        });
    }

    public TitleSpinnerLayout setTitle(String strTitle) {
        spinnerTitleTextView.setText(strTitle);
        return this;
    }

    public interface ItemSelectedListener {
        void onItemIdSelected(String itemId);
    }

    public interface ObjectItemSelectedListener<T extends TitleSpinnerItem> {
        void onObjectItemSelected(T item);
    }

    public interface TitleSpinnerItem {
        String getItemId();

        String getItemName();
    }
}
