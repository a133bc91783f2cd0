/*
 * Holds one autocomplete suggestion, either a district or an estate, with its name, district and
 * stock counts, and exposes it as a filter item. getType maps hint_type to the item type. The
 * district-id and district-name getters use that type to choose between the item's own fields and
 * its district fields.
 */
package com.belvotec.mrinfo.model;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;

public class AutoCompleteData implements StockSearchFilterLayout.IFilterDistrictEstateItem {

    String hint_id, hint_name, hint_type, hint_district, hint_district_id;
    int no_of_stock, no_of_stock_l, no_of_stock_s;

    public String getHint_district() {
        return hint_district;
    }

    public String getHint_district_id() {
        return hint_district_id;
    }

    public String getHint_id() {
        // Trimmed on read, so hint_id must not be null.
        return hint_id.trim();
    }

    public String getHint_name() {
        return hint_name;
    }

    public String getHint_type() {
        return hint_type;
    }

    public int getNo_of_stock() {
        return no_of_stock;
    }

    public int getNo_of_stock_l() {
        return no_of_stock_l;
    }

    public int getNo_of_stock_s() {
        return no_of_stock_s;
    }

    @Override
    public String getItemId() {
        return getHint_id();
    }

    @Override
    public String getItemDistId() {
        // A district item is its own district, so it returns hint_id as stored, without the trim;
        // an estate returns hint_district_id.
        return getType() == ItemType.TYPE_FILTER_ITEM_DIST ? hint_id : hint_district_id;
    }

    @Override
    public String getItemDistName() {
        return getType() == ItemType.TYPE_FILTER_ITEM_DIST ? hint_name : hint_district;
    }

    @Override
    public String getItemName() {
        return getHint_name();
    }

    @Override
    public ItemType getType() {
        ItemType type;
        // Switching on a null hint_type throws. Any value other than DISTRICT or ESTATE is treated
        // as a district.
        switch (getHint_type()) {
            case "DISTRICT":
                type = ItemType.TYPE_FILTER_ITEM_DIST;
                break;
            case "ESTATE":
                type = ItemType.TYPE_FILTER_ITEM_EST;
                break;
            default:
                type = ItemType.TYPE_FILTER_ITEM_DIST;
                break;
        }

        return type;
    }
}
