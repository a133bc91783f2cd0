/*
 * Combines a filter header and a sort footer on top of the single child declared in this view's
 * XML, and keeps the three in step. The header and footer are built in the constructor, then added
 * in onFinishInflate after the XML child, so child index 0 stays that XML view. On each layout
 * pass the child and the footer are pushed in by the header's search bar height and the footer bar
 * height. Sell/rent taps in the footer are forwarded to the header as "S" or "L", and setTxType
 * and updateFilter push a type into both.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.model.search.SearchCriteria;

import unnamed.StockFilterController;

public class StockSearchLayout extends FrameLayout {

    StockSearchFilterLayout header = null;
    StockSearchSortingLayout footer = null;

    public StockSearchLayout(Context context) {
        this(context, null);
    }

    public StockSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Replace as built version
        header = StockSearchFilterLayout_.build(context);
        footer = StockSearchSortingLayout_.build(context);

        header.setOnSearchHeaderFocusListener(new StockSearchFilterLayout.OnSearchHeaderFocusListener() {
            @Override
            public void onFocus() {
                // Focusing the header's search field closes any open sort list, so the two
                // overlays never show at once.
                footer.hideSortingList();
            }
        });

        header.setIsNearbySearchMode(false);

        footer.setOnFooterActionListener(new StockSearchSortingLayout.FooterActionListener() {
            @Override
            public void onSellClicked() {
                header.setTxType("S");
            }

            @Override
            public void onRentClicked() {
                header.setTxType("L");
            }
        });
    }

    public StockFilterController getFilter() {
        return header;
    }

    public String getSortValue() {
        return footer.getSortValueStr();
    }

    public String getTxType() {
        return footer.getTxType();
    }

    public boolean hideAllChild() {
        // Returns true if either part had something open. Because of ||, the footer's list is only
        // closed when the header reports it had nothing to hide.
        return header.hideAllFilter() || footer.hideSortingList();
    }

    public void hideFilterBar() {
        header.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        Log.v("Man", "StockSearchLayout onFinishInflate");
        // The XML is expected to supply exactly one child, which later becomes index 0 and is
        // treated as the content view in onLayout.
        assert (getChildCount() == 1);

        // The footer is added before the header, so FrameLayout draws the header above the footer.
        addView(footer);
        footer.requestLayout();

        addView(header);
        header.requestLayout();
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The footer's content starts below the header's search bar height. The child's margins
        // are then set from the search bar and footer bar heights, so it fits between them.
        footer.setPadding(0, header.searchBarLayout.getMeasuredHeight(), 0, 0);

        View mapView = getChildAt(0);
        LayoutParams mapLayoutParams = (LayoutParams) mapView.getLayoutParams();
        mapLayoutParams.setMargins(0, header.searchBarLayout.getMeasuredHeight(), 0, footer.footerBarLayout.getMeasuredHeight());
        mapView.setLayoutParams(mapLayoutParams);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSearchListener(StockSearchFilterLayout.OnSearchListener listener) {
        if (header != null)
            header.setOnSearchListener(listener);
    }

    public void setOnSortListener(StockSearchSortingLayout.SortListener sortListener) {
        if (footer != null)
            footer.setOnSortListener(sortListener);
    }

    public void setTxType(String txType) {
        header.setTxType(txType);
        footer.updateTxType(txType);
    }

    public void updateFilter(SearchCriteria criteria) {
        // The footer is updated from the criteria's transaction type first, and then the header is
        // updated from the full criteria.
        footer.updateTxType(criteria.getTx_type());
        header.updateFilter(criteria);
    }
}
