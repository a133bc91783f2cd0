/*
 * Sort footer with sell and rent buttons and a drop-down list of sort fields, each with an
 * ascending and a descending button. Chosen sorts are kept in sortValues as API field tokens, with
 * descending ones prefixed by "-". The lone token "-" stands for the default order. Each tap on a
 * sort button edits sortValues, rebuilds the list for the current type and reports the joined
 * string through SortListener. Switching between sell ("S") and rent ("L") renames the price-based
 * tokens to the other type's names. The view fields are bound by a subclass, which must call
 * initViews before the list is used.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class StockSearchSortingLayout extends RelativeLayout {
    /**
     * Index i of each array matches row i of the corresponding label array. Index 0 is the empty
     * default, so its descending form is just "-". The two arrays differ only at indices 1, 4 and
     * 5.
     */
    public static final String[] VALUES_SELL_SORT = {"", "price", "net_area", "area", "price_over_net_area", "price_over_area", "bldg_age", "update_date"};
    public static final String[] VALUES_RENT_SORT = {"", "rent", "net_area", "area", "rent_over_net_area", "rent_over_area", "bldg_age", "update_date"};
    private final String SYMBOL_DESC = "-";
    String tx_type;
    /**
     * Ordered sort tokens. They join in this order in getSortValueStr, and "-" alone marks the
     * default.
     */
    List<String> sortValues;
    View footerBarLayout;
    LinearLayout btnSell;
    LinearLayout btnRent;
    LinearLayout btnSorting;

    ScrollView sortingScrollView;
    LinearLayout sortingListLayout;
    View invisibleClickableView;
    View leftDividerView;
    View rightDividerView;
    String[] lbl_sell_sort;
    String[] lbl_rent_sort;

    SortListener onSortListener;
    FooterActionListener mOnSearchFooterActionListener;

    public StockSearchSortingLayout(Context context) {
        this(context, null);
    }

    public StockSearchSortingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockSearchSortingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sortValues = new ArrayList<>();
        tx_type = "S";
    }

    /**
     * The view's tag holds the row index set when the list was built. The sell and desc flags pick
     * the token, for example index 1 with sell and desc gives "-price".
     */
    private void OnItemSortClick(View v, boolean sell, boolean desc) {
        int sortIndex = (int) v.getTag();
        String sortValue;

        if (sell)
            sortValue = VALUES_SELL_SORT[sortIndex];
        else
            sortValue = VALUES_RENT_SORT[sortIndex];
        sortValue = desc ? SYMBOL_DESC + sortValue : sortValue;
        String sortDetail = sortValue;
        // A bare "-" means the default row was chosen, so analytics records it as "default"
        // instead.
        if (sortDetail.equals(SYMBOL_DESC)) sortDetail = "default"; // for Analytics
        AppUtils.trackEventWithAction(getContext(),"Stock Search List","Sort", sortDetail);
        hideSortingList();
        // The default row clears every other sort. Only its descending button is visible, so the
        // list becomes ["-"].
        if (sortIndex == 0) { // default
            btnSorting.setSelected(false);
            sortValues.clear();
            sortValues.add(sortValue);
        } else {

            // Any real sort replaces the default marker, and tapping a token already chosen
            // removes it. If that leaves the list empty, "-" is restored and the sort button is
            // deselected.
            sortValues.remove("-");
            if (sortValues.contains(sortValue)) {
                sortValues.remove(sortValue);
                if (sortValues.size() == 0) {
                    btnSorting.setSelected(false);
                    sortValues.add("-");
                }
            } else {
                if (!btnSorting.isSelected())
                    btnSorting.setSelected(true);

                sortValues.add(sortValue);
                // Only one direction per field is kept. Adding "-area" to ["area"] removes "area"
                // and leaves ["-area"], and adding "area" to ["-area"] gives ["area"].
                if (desc) {
                    if (sortValues.contains(sortValue.replace(SYMBOL_DESC, "")))
                        sortValues.remove(sortValue.replace(SYMBOL_DESC, ""));
                } else {
                    if (sortValues.contains(SYMBOL_DESC + sortValue))
                        sortValues.remove(SYMBOL_DESC + sortValue);
                }
            }
        }

        // The list is rebuilt so each button's selected state reflects the new sortValues.
        if (sell) {
            initSellSortingListLayout();
        } else {
            initRentSortingListLayout();
        }

        if (onSortListener != null)
            onSortListener.onSortChanged(getSortValueStr());
    }

    /**
     * Replaces a token in both directions with its counterpart, and the replacement moves to the
     * end of the list. For example, convertSorting("price", "rent") turns ["-price", "area"] into
     * ["area", "-rent"].
     */
    private void convertSorting(String sell, String rent) {
        if (sortValues.contains(sell)) {
            sortValues.remove(sell);
            sortValues.add(rent);
        }
        if (sortValues.contains(SYMBOL_DESC + sell)) {
            sortValues.remove(SYMBOL_DESC + sell);
            sortValues.add(SYMBOL_DESC + rent);
        }
    }

    /**
     * Rows are rebuilt from scratch using the rent labels. Each label index is also used to look
     * up VALUES_RENT_SORT, so the label array must not be longer than that array.
     */
    private void initRentSortingListLayout() {
        sortingListLayout.removeAllViews();

        int padding = (int) AppUtils.dpToPx(2, getContext());
        for (int i = 0; i < lbl_rent_sort.length; i++) {
            View item = (View) LayoutInflater.from(getContext()).inflate(R.layout.layout_sorting_item, null);
            TextView label = (TextView) item.findViewById(R.id.sortLabelTextView);
            label.setText(Html.fromHtml(lbl_rent_sort[i]));
            label.setPadding(padding, padding, padding, padding);
            View sortAscendingBtn = item.findViewById(R.id.sortAscendingBtn);
            if (sortValues.contains(VALUES_RENT_SORT[i])) {
                sortAscendingBtn.setSelected(true);
            }
            sortAscendingBtn.setTag(i);
            sortAscendingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemSortClick(v, false, false);
                }
            });
            View sortDescenddingBtn = item.findViewById(R.id.sortDescendingBtn);
            if (sortValues.contains(SYMBOL_DESC + VALUES_RENT_SORT[i])) {
                sortDescenddingBtn.setSelected(true);
            }
            sortDescenddingBtn.setTag(i);
            sortDescenddingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemSortClick(v, false, true);
                }
            });

            // The default row only shows its descending button, which yields the "-" token.
            if (i == 0) {
                sortAscendingBtn.setVisibility(View.GONE);
            }
            sortingListLayout.addView(item);
        }
    }

    /**
     * Works the same as the rent list, but uses the sell labels and VALUES_SELL_SORT.
     */
    private void initSellSortingListLayout() {
        sortingListLayout.removeAllViews();

        int padding = (int) AppUtils.dpToPx(2, getContext());
        for (int i = 0; i < lbl_sell_sort.length; i++) {
            View item = (View) LayoutInflater.from(getContext()).inflate(R.layout.layout_sorting_item, null);
            TextView label = (TextView) item.findViewById(R.id.sortLabelTextView);
            label.setText(Html.fromHtml(lbl_sell_sort[i]));
            label.setPadding(padding, padding, padding, padding);
            View sortAscendingBtn = item.findViewById(R.id.sortAscendingBtn);
            if (sortValues.contains(VALUES_SELL_SORT[i])) {
                sortAscendingBtn.setSelected(true);
            }
            sortAscendingBtn.setTag(i);
            sortAscendingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     OnItemSortClick(v, true, false);
                }
            });
            View sortDescenddingBtn = item.findViewById(R.id.sortDescendingBtn);
            if (sortValues.contains(SYMBOL_DESC + VALUES_SELL_SORT[i])) {
                sortDescenddingBtn.setSelected(true);
            }
            sortDescenddingBtn.setTag(i);
            sortDescenddingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     OnItemSortClick(v, true, true);
                }
            });
            if (i == 0) {
                sortAscendingBtn.setVisibility(View.GONE);
            }
            sortingListLayout.addView(item);
        }
    }

    void btnRent() {
        // updateTxType sets tx_type again and converts the sort tokens and list to rent. The
        // listener is told only afterwards.
        tx_type = "L";
        hideSortingList();

        updateTxType(tx_type);

        if (mOnSearchFooterActionListener != null)

            mOnSearchFooterActionListener.onRentClicked();
    }

    void btnSell() {
        tx_type = "S";
        hideSortingList();
        updateTxType(tx_type);

        if (mOnSearchFooterActionListener != null)
            mOnSearchFooterActionListener.onSellClicked();
    }

    void btnSorting() {
        // Toggles the list. The transparent view is shown along with it so that a tap outside the
        // list closes it.
        if (sortingScrollView.getVisibility() == VISIBLE) hideSortingList();
        else {
            sortingScrollView.setVisibility(VISIBLE);
            invisibleClickableView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides and disables both type buttons and their dividers, so the type stays whatever tx_type
     * currently is.
     */
    public void disableSellRentOption() {
        btnSell.setEnabled(false);
        btnSell.setVisibility(GONE);
        btnRent.setEnabled(false);
        btnRent.setVisibility(GONE);
        leftDividerView.setVisibility(GONE);
        rightDividerView.setVisibility(GONE);
    }

    /**
     * Joins the tokens with commas and skips the "-" marker. ["-price", "area"] gives
     * "-price,area", and ["-"] gives "".
     */
    public String getSortValueStr() {
        StringBuilder sbSortValue = new StringBuilder();
        for (int i = 0; i < sortValues.size(); i++) {
            String sort = sortValues.get(i);
            if (sort.equals("-")) continue;
            sbSortValue.append(sort);
            sbSortValue.append(",");
        }
        return sbSortValue.toString().length() > 0 ? sbSortValue.toString().substring(0, sbSortValue.toString().length() -1) : "";
    }

    public String getTxType() {
        return tx_type;
    }

    public boolean hideSortingList() {
        // The return value records whether the list was open before hiding. The scroll reset is
        // posted so it runs after the visibility change.
        boolean result = sortingScrollView.getVisibility() == View.VISIBLE;
        sortingScrollView.post(new Runnable() {
            @Override
            public void run() {
                sortingScrollView.scrollTo(0, 0);
            }
        });
        invisibleClickableView.setVisibility(GONE);
        sortingScrollView.setVisibility(GONE);
        return result;
    }

    /**
     * Must run after the view fields are bound. It pins the footer bar to the bottom, seeds the
     * default marker and shows the sell list with sell selected, matching the "S" set in the
     * constructor.
     */
    void initViews() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) footerBarLayout.getLayoutParams();
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        footerBarLayout.setLayoutParams(layoutParams);

        sortValues.add("-");
        initSellSortingListLayout();
        btnSell.setSelected(true);
    }

    void invisibleClickableView() {
        hideSortingList();
    }

    public void setOnFooterActionListener(FooterActionListener listener) {
        mOnSearchFooterActionListener = listener;
    }

    public void setOnSortListener(SortListener sortListener) {
        onSortListener = sortListener;
    }

    /**
     * Only "S" and "L" change the buttons and the list; any other value is just stored. A null
     * txType throws NullPointerException from the string switch. Indices 1, 4 and 5 are converted
     * because they are the only entries that differ between the sell and rent arrays.
     */
    public void updateTxType(String txType) {
        tx_type = txType;
        switch (txType) {
            case "S":
                convertSorting(VALUES_RENT_SORT[1], VALUES_SELL_SORT[1]);
                convertSorting(VALUES_RENT_SORT[4], VALUES_SELL_SORT[4]);
                convertSorting(VALUES_RENT_SORT[5], VALUES_SELL_SORT[5]);
                btnSell.setSelected(true);
                btnRent.setSelected(false);
                initSellSortingListLayout();
                break;
            case "L":
                convertSorting(VALUES_SELL_SORT[1], VALUES_RENT_SORT[1]);
                convertSorting(VALUES_SELL_SORT[4], VALUES_RENT_SORT[4]);
                convertSorting(VALUES_SELL_SORT[5], VALUES_RENT_SORT[5]);
                btnRent.setSelected(true);
                btnSell.setSelected(false);
                initRentSortingListLayout();
                break;
        }
    }

    public interface FooterActionListener {
        void onRentClicked();

        void onSellClicked();
    }

    public interface SortListener {
        void onSortChanged(String values);
    }
}
