/*
 * Drives an advanced property search form: each filter row opens a filter activity with the
 * current SearchCriteria, and the criteria it returns replace the current ones and refresh the row
 * labels. Filter screens are started through the hosting activity's startActivityForResult, so
 * results arrive at the activity, which has to pass them to applyFilterResult. There the request
 * code decides which labels are rebuilt. A transaction-type dialog switches between sell and rent
 * and clears the price filter when the type changes, because price labels come from a different
 * array for each type. Reset and clear methods rebuild the criteria, and openSearchResult launches
 * the result screen with them.
 */
package com.belvotec.mrinfo.page.stock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.InputSearchActivity_;
import com.belvotec.mrinfo.page.filter.AreaFilterActivity_;
import com.belvotec.mrinfo.page.filter.DistrictFilterActivity_;
import com.belvotec.mrinfo.page.filter.EstateFilterActivity_;
import com.belvotec.mrinfo.page.filter.PriceFilterActivity_;
import com.belvotec.mrinfo.page.filter.RoomFilterActivity_;

import unnamed.AppUtils;

public class StockSearchFragment extends Fragment {

    /**
     * Extra key used both to send criteria to the filter screens and to read the updated criteria
     * back.
     */
    private final String criteriaArgKey = "ARG_CRITERIA";

    /**
     * Matched in applyFilterResult, so the codes must stay distinct; district, estate and input
     * search share one label refresh.
     */
    private final int districtRequestCode = 1001;
    private final int estateRequestCode = 1002;
    private final int areaRequestCode = 1003;
    private final int priceRequestCode = 1004;
    private final int roomRequestCode = 1005;
    private final int inputSearchRequestCode = 9999;

    /**
     * Current search state, sent to every filter screen and replaced by the copy each one returns.
     */
    SearchCriteria criteria;
    /**
     * Mirrors the transaction type: 0 is sell (tx_type S) and 1 is rent (L); it also preselects
     * the dialog item.
     */
    int txTypeIndex;

    TextView districtView;

    TextView estateView;

    TextView txTypeView;

    TextView areaView;

    TextView priceView;

    TextView roomView;

    LinearLayout lnDistrict;

    LinearLayout lnEstate;

    LinearLayout lnArea;

    LinearLayout lnPrice;

    LinearLayout lnRoom;

    public static StockSearchFragment newInstance() {
        // Returns an instance of the StockSearchFragment_ subclass rather than of this class.
        StockSearchFragment_ fragment = new StockSearchFragment_();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from a filter screen is recorded as another view
        // of this screen.
        AppUtils.trackScreen(getActivity(), "Advance Search");
    }

    void showTxTypeDialog() {
        final String[] items;
        items = new String[2];
        items[0] = getString(R.string.lbl_adv_search_sell);
        items[1] = getString(R.string.lbl_adv_search_rent);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);
        // txTypeIndex preselects the current choice; the item order must match the 0 = sell, 1 =
        // rent meaning used in the handler.
        builder.setTitle(R.string.lbl_btn_vx_type).setSingleChoiceItems(items, txTypeIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The price filter is cleared only when the type really changes: with txTypeIndex
                // 0, tapping item 1 sets L and clears the price, while tapping item 0 again keeps
                // the price.
                boolean needClear = true;
                if (which == 0) {
                    criteria.setTx_type("S");
                    txTypeView.setText(R.string.lbl_adv_search_sell);
                    if (txTypeIndex == 0) {
                        needClear = false;
                    }
                } else {
                    // Any index other than 0 is treated as rent.
                    criteria.setTx_type("L");
                    txTypeView.setText(R.string.lbl_adv_search_rent);
                    if (txTypeIndex == 1) {
                        needClear = false;
                    }
                }

                // Updated only after the comparisons above, which need the old index.
                txTypeIndex = which;

                if (needClear) {
                    clearPriceFilter();
                }

                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Sets the type back to sell and removes only the price row's highlight; the price fields in
     * the criteria are left as they are.
     */
    private void resetTxType() {
        txTypeIndex = 0;
        criteria.setTx_type("S");
        txTypeView.setText(R.string.lbl_adv_search_sell);
        lnPrice.setSelected(false);
    }

    private void clearPriceFilter() {
        // -1 is the no-selection value that applyFilterResult checks before it indexes the price
        // arrays.
        criteria.setPriceIndex(-1);
        criteria.setPriceFrom("");
        criteria.setPriceTo("");
        priceView.setText(R.string.lbl_btn_price);
        lnPrice.setSelected(false);
    }

    void openInputSearch() {

        // Started on the activity, not the fragment, so the result reaches the activity with the
        // request code unchanged; 107 is passed as SEARCH_TYPE.
        getActivity().startActivityForResult(new Intent().setClass(getActivity(), InputSearchActivity_.class)
                .putExtra(criteriaArgKey, criteria)
                .putExtra("SEARCH_TYPE", 107),
                inputSearchRequestCode);
    }

    public void applyFilterResult(int requestCode, int resultCode, Intent data) {

        getActivity();

        // Cancelled results are ignored; an OK result with no data returns before any label
        // changes, and data without the criteria key keeps the current criteria but still
        // refreshes the labels.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra(criteriaArgKey)) {
                    criteria = data.getParcelableExtra(criteriaArgKey);
                }
            } else {
                return;
            }

            // A request code matched by none of the branches below can still replace criteria but
            // updates no label.
            String select;

            // Input search and the district and estate screens may each change either list, so
            // both labels are rebuilt; an empty joined name shows the placeholder and unhighlights
            // that row.
            if ((requestCode == districtRequestCode) || (requestCode == estateRequestCode) || (requestCode == inputSearchRequestCode)) { // district or estate
                select = AppUtils.joinItemNames(criteria.getDistrict());

                lnDistrict.setSelected(true);

                if (select.isEmpty()) {
                    select = getString(R.string.district_for_filter);
                    lnDistrict.setSelected(false);
                }
                districtView.setText(select);
                select = AppUtils.joinItemNames(criteria.getEstate());

                lnEstate.setSelected(true);

                if (select.isEmpty()) {
                    select = getString(R.string.estate_for_filter);
                    lnEstate.setSelected(false);
                }
                estateView.setText(select);
            }

            if (requestCode == areaRequestCode) { // area

                select = getString(R.string.lbl_btn_area);
                if (criteria.getAreaIndex() != -1) {
                    lnArea.setSelected(true);
                    // Example: areaType net_area with areaIndex 2 shows the first area-type label,
                    // a space, then entry 2 of lbl_filter_area; Html.fromHtml renders any markup
                    // in those strings.
                    if (criteria.getAreaType().equals("net_area")) {
                        select = getResources().getStringArray(R.array.lbl_filter_area_type)[0];
                    } else {
                        select = getResources().getStringArray(R.array.lbl_filter_area_type)[1];
                    }
                    select += " " + getResources().getStringArray(R.array.lbl_filter_area)[criteria.getAreaIndex()];
                } else {
                    lnArea.setSelected(false);
                }
                areaView.setText(Html.fromHtml(select));
            }

            if (requestCode == priceRequestCode) { // price

                select = getString(R.string.lbl_btn_price);
                if (criteria.getPriceIndex() != -1) {
                    lnPrice.setSelected(true);
                    // buy or rent
                    if (criteria.getTx_type().equals("S")) {
                        // buy
                        select = getResources().getStringArray(R.array.lbl_filter_price)[criteria.getPriceIndex()];
                    } else {
                        // rent
                        select = getResources().getStringArray(R.array.lbl_filter_price_rent)[criteria.getPriceIndex()];
                    }
                } else {
                    lnPrice.setSelected(false);
                }
                priceView.setText(select);
            }

            if (requestCode == roomRequestCode) { // room

                select = getString(R.string.lbl_btn_room);
                // bedroomIndex -1 means no room filter; any other value indexes lbl_filter_room.
                if (criteria.getBedroomIndex() != -1) {
                    lnRoom.setSelected(true);
                    select = getResources().getStringArray(R.array.lbl_filter_room)[criteria.getBedroomIndex()];
                } else {
                    lnRoom.setSelected(false);
                }
                roomView.setText(select);
            }
        }
    }

    void openDistrictFilter() {
        Intent intent = new Intent(getActivity(), DistrictFilterActivity_.class);
        intent.putExtra(criteriaArgKey, criteria);
        getActivity().startActivityForResult(intent, districtRequestCode);
    }

    void openEstateFilter() {
        Intent intent = new Intent(getActivity(), EstateFilterActivity_.class);
        intent.putExtra(criteriaArgKey, criteria);
        getActivity().startActivityForResult(intent, estateRequestCode);
    }

    void openAreaFilter() {
        Intent intent = new Intent(getActivity(), AreaFilterActivity_.class);
        intent.putExtra(criteriaArgKey, criteria);
        getActivity().startActivityForResult(intent, areaRequestCode);
    }

    void openPriceFilter() {
        Intent intent = new Intent(getActivity(), PriceFilterActivity_.class);
        intent.putExtra(criteriaArgKey, criteria);
        getActivity().startActivityForResult(intent, priceRequestCode);
    }

    void openRoomFilter() {
        Intent intent = new Intent(getActivity(), RoomFilterActivity_.class);
        intent.putExtra(criteriaArgKey, criteria);
        getActivity().startActivityForResult(intent, roomRequestCode);
    }

    void resetCriteria() {
        // Only the transaction type and the price highlight are reset on screen; the other row
        // labels keep their text.
        criteria = new SearchCriteria();
        resetTxType();
    }

    void clearAllFilters() {
        // Starts from a fresh SearchCriteria and sets every row's label and highlight back to its
        // default.
        criteria = new SearchCriteria();
        districtView.setText(R.string.district_for_filter);
        lnDistrict.setSelected(false);
        estateView.setText(R.string.estate_for_filter);
        lnEstate.setSelected(false);
        resetTxType();
        areaView.setText(R.string.lbl_btn_area);
        lnArea.setSelected(false);
        clearPriceFilter();
        priceView.setText(R.string.lbl_btn_price);
        lnPrice.setSelected(false);
        roomView.setText(R.string.lbl_btn_room);
        lnRoom.setSelected(false);
    }

    void openSearchResult() {
        // With null criteria nothing is launched.
        if (criteria != null) {
            startActivity(new Intent().setClass(getActivity(), StockSearchResultActivity_.class).putExtra("SEARCH_CRITERIA", criteria));
        }
    }
}
