/*
 * Models one property listing whose fields are all strings, and turns its raw price, rent and
 * change values into display text whose scale and unit depend on the app_language preference. The
 * display methods share one slot layout: index 0 for price, 1 for the price_hos figure and 2 for
 * rent. getTxType chooses which slots are filled, and is_premium_waived decides whether the hos
 * figure gets its own slot or only stands in when the main price is zero. toFormattedPrice and
 * returnedPriceUnit apply the same language test and thresholds, so a scaled number and its unit
 * label agree. The class also keeps two JSON lists of serial numbers in default SharedPreferences,
 * a browsing history and bookmarks, both capped at MAX_STOCK_SAVE_COUNT; each saved bookmark
 * change is also sent to the notification server.
 */
package com.belvotec.mrinfo.model.stock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.notification.StockListResponseData;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.AppUtils;
import unnamed.PushNotificationClient;

public class Stock {

    /**
     * Every listing attribute is kept as a String, including numeric ones such as price, rent,
     * bedroom and the *_change percentages. The formatting methods below parse them with
     * Double.parseDouble or Long.parseLong, so those must hold parsable numbers whenever their
     * formatter is called.
     */
    protected String serial_no, estate_id, estate_wan_doc_path, district_id,
    stock_name, estate_name, update_date, unpub_date, stock_image, video_stock, phase_bldg_floor_flat,
    flat, floor_level, post_emp_licence_no, bldg_age,
    post_user_name, post_user_email, post_user_contact_tel,
    building_id, building_name, unit_wan_doc_path,
    tx_type, price, price_over_area, price_over_net_area, price_hos, price_hos_over_net_area, price_hos_over_area,
    rent, rent_over_area, rent_over_net_area, prev_price, prev_price_hos, prev_rent,
    net_area, net_area_over_area,
    description, read, outlook_wan_doc_path, video_360_stock, photo_360_stock,
    bedroom, sitting_room, tenancy, sorting_price, valid_tx_type, upd_price_date, price_change, upd_price_hos_date,
    price_hos_change, upd_rent_date, rent_change, area, full_addr, display_addr, system_date, is_hos;
    /**
     * Read through Boolean.parseBoolean, so only a case-insensitive "true" enables the separate
     * price_hos slots; null or any other text counts as false.
     */
    protected String is_premium_waived;

    /**
     * Both keys store a JSON array of serial_no strings in default SharedPreferences, with the
     * newest entry at index 0.
     */
    public static final String PROPERTY_BOOKMARKED_STOCK = "bookmarked_stock";
    public static final String PROPERTY_BROWSED_STOCK = "browsed_stock";
    /**
     * Shared cap for both stored lists: browsing history drops its oldest entry to make room,
     * while bookmarking refuses the new entry and shows a dialog instead.
     */
    public static final int MAX_STOCK_SAVE_COUNT = 30;
    protected String photo_360_source;

    /**
     * Groups digits by thousands, keeps no decimal digits and applies no scaling. It is used for
     * rent values, so a rent of "15000" shows as "15,000", while prices go through
     * toFormattedPrice instead.
     */
    NumberFormat formatter = new DecimalFormat("###,###,###,###");

    /**
     * Decodes the bookmark list from default SharedPreferences. Gson returns null for the empty
     * default string, so a list that was never saved comes back as an empty ArrayList.
     */
    public static List<String> getBookmarkedStockIdList(Context context) {
        Gson gson = new Gson();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = mPrefs.getString(PROPERTY_BOOKMARKED_STOCK, "");
        List<String> result = gson.fromJson(json, new
                TypeToken<List<String>>(){}.getType());

        if(result == null) result = new ArrayList<>();
        return result;
    }

    /**
     * Same decoding as getBookmarkedStockIdList, but for any preference key, such as
     * PROPERTY_BROWSED_STOCK.
     */
    public static List<String> getStockIdList(Context context, String key) {
        Gson gson = new Gson();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = mPrefs.getString(key, "");
        List<String> result = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        if(result == null) result = new ArrayList<>();
        return result;
    }

    /**
     * Joins the stored ids with commas: ["A1","B2"] gives "A1,B2", and an empty list gives an
     * empty string.
     */
    public static String getStockIds(Context context, String key) {

        List<String> result = getStockIdList(context, key);
        return StringUtils.join(result.iterator(), ",");
    }

    /**
     * Sends the full current bookmark list, not just the changed id. The list is wrapped in
     * StockListResponseData, serialized to JSON and passed to the PushNotificationClient singleton
     * with a null third argument.
     */
    private void postToNotificationServer(Context context, List<String> stockIdList) {

        Gson gson = new Gson();
        StockListResponseData stockListResponseData = new StockListResponseData();
        stockListResponseData.setStocks(stockIdList);
        String postData = gson.toJson(stockListResponseData);
        PushNotificationClient.getInstance().updateUserStock(context, postData, null);
    }

    /**
     * Records this stock as the most recently browsed one. The history is only stored locally and
     * is never sent to the notification server.
     */
    public void OnBrowse(final Context context) {

        Gson gson = new Gson();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = mPrefs.getString(PROPERTY_BROWSED_STOCK, ""); //get the data from Preference

        List<String> stockIds = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        if(stockIds == null) stockIds = new ArrayList<String>();

        // Removing an existing id first keeps the list free of duplicates, and re-browsing an id
        // never evicts another. Example: with 30 ids and a new one, index 29 is dropped and the
        // new id lands at 0, leaving 30.
        if(stockIds.contains(serial_no))
            stockIds.remove(serial_no);
        else if(stockIds.size() >= Stock.MAX_STOCK_SAVE_COUNT) { // if the array size reach the max size, remove the last item in the array
            stockIds.remove(stockIds.size() - 1);
        }

        stockIds.add(0, serial_no);
        String stockIDJsonArr = gson.toJson(stockIds);
        Log.v("Man", "OnBrowse " + stockIDJsonArr);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read already sees the new order.
        mPrefs.edit().putString(PROPERTY_BROWSED_STOCK, stockIDJsonArr).apply();
    }

    public String getArea() {
        return area;
    }

    public String getBedroom() {
        return bedroom;
    }

    public String getBldg_age() {
        return bldg_age;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds percentage-change text in the price/hos/rent slot layout chosen by getTxType. Without
     * premium waived, slot 0 shows the price change but falls back to the hos change when the
     * price change formats as "0.0%" (zero or null), and slot 1 stays empty. An unknown or empty
     * type gives three empty strings.
     */
    public String[] getDisplayChangeArray() {

        String[] changeArray = new String[3];
        switch (getTxType()) {

            case "S":
                if (Boolean.parseBoolean(getIs_premium_waived())) {

                    changeArray[0] = toFormattedPercentage(getPrice_change());
                    changeArray[1] = toFormattedPercentage(getPrice_hos_change());
                    changeArray[2] = "";
                }
                else {

                    changeArray[0] = toFormattedPercentage(getPrice_change()).equals("0.0%")? toFormattedPercentage(getPrice_hos_change()): toFormattedPercentage(getPrice_change());
                    changeArray[1] = "";
                    changeArray[2] = "";
                }
                break;

            case "L":

                changeArray[0] = "";
                changeArray[1] = "";
                changeArray[2] = toFormattedPercentage(getRent_change());
                break;

            case "B":

                if (Boolean.parseBoolean(getIs_premium_waived())) {

                    changeArray[0] = toFormattedPercentage(getPrice_change());
                    changeArray[1] = toFormattedPercentage(getPrice_hos_change());
                    changeArray[2] = toFormattedPercentage(getRent_change());
                }
                else {

                    changeArray[0] = toFormattedPercentage(getPrice_change()).equals("0.0%")? toFormattedPercentage(getPrice_hos_change()): toFormattedPercentage(getPrice_change());
                    changeArray[1] = "";
                    changeArray[2] = toFormattedPercentage(getRent_change());
                }
                break;

            default:

                changeArray[0] = "";
                changeArray[1] = "";
                changeArray[2] = "";
                break;
        }

        return changeArray;
    }

    /**
     * Lets the caller force the "S" or "L" layout regardless of this stock's own type. Any other
     * value, "B" included, falls back to the type-driven overload, which then handles "B" itself.
     */
    public String[] getDisplayChangeArray(String whatType) {

        String[] changeArray = new String[3];
        switch (whatType) {

            case "S":
                if (Boolean.parseBoolean(getIs_premium_waived())) {

                    changeArray[0] = toFormattedPercentage(getPrice_change());
                    changeArray[1] = toFormattedPercentage(getPrice_hos_change());
                    changeArray[2] = "";
                }
                else {

                    changeArray[0] = toFormattedPercentage(getPrice_change()).equals("0.0%")? toFormattedPercentage(getPrice_hos_change()): toFormattedPercentage(getPrice_change());
                    changeArray[1] = "";
                    changeArray[2] = "";
                }
                break;

            case "L":

                changeArray[0] = "";
                changeArray[1] = "";

                changeArray[2] = toFormattedPercentage(getRent_change());
                break;

            default: changeArray = getDisplayChangeArray();
        }

        return changeArray;
    }

    /**
     * Previous-value version of the display arrays, built without consulting the transaction type.
     * Slot 0 always formats prev_price, slot 1 carries prev_price_hos only when premium is waived,
     * and slot 2 formats prev_rent with the thousands formatter. Missing values show "0", not "".
     */
    public String[] getDisplayPrevPriceArray(Context context) {

        String[] displayPriceArray = new String[3];

        displayPriceArray[0] = toFormattedPrice(context, getPrev_price());

        if(Boolean.parseBoolean(getIs_premium_waived()))
            displayPriceArray[1] = toFormattedPrice(context, getPrev_price_hos());
        else
            displayPriceArray[1] = "0";

        if(getPrev_rent() != null && !getPrev_rent().isEmpty())
            displayPriceArray[2] = formatter.format(Double.parseDouble(getPrev_rent()));
        else
            displayPriceArray[2] = "0";

        return displayPriceArray;
    }

    /**
     * Returns a single headline figure: the scaled price for "B", "S" and unknown or empty types,
     * and the comma-formatted, unscaled rent for "L". For "L", rent must be a parsable number.
     */
    public String getDisplayPrice(Context context) {

        String displayPrice;
        switch (getTxType()) {

            case "B":
            case "S":

                displayPrice = toFormattedPrice(context, getPrice());
                break;

            case "L":

                displayPrice = formatter.format(Double.parseDouble(getRent()));
                break;

            default: displayPrice = toFormattedPrice(context, getPrice());
        }

        return displayPrice;
    }

    /**
     * <p>
     *     Return the correct price value based on the category versus the property TxType
     * </p>
     * <p>
     *     Category Terminology - S = Sell, L = Lease
     * </p>
     * @param whatType
     * @param context
     */
    public String getDisplayPrice(String whatType, Context context) {

        // Any whatType other than "B", "S" or "L" defers to getDisplayPrice(context), so this
        // stock's own type decides.
        String displayPrice;
        switch (whatType) {

            case "B":
            case "S": displayPrice = toFormattedPrice(context, getPrice()); break;
            case "L": displayPrice = formatter.format(Double.parseDouble(getRent())); break;
            default: displayPrice = getDisplayPrice(context);
        }
        return displayPrice;
    }

    /**
     * Fills the price/hos/rent slots with scaled price strings, using "0" to mark an unused slot.
     * Without premium waived, slot 0 falls back to price_hos when the price formats as "0". Under
     * the non-English branch of toFormattedPrice, that also happens for any price below 10,000,
     * because the 10K division truncates to 0.
     */
    public String[] getDisplayPriceArray(Context context) {

        String[] displayPriceArray = new String[3];
        switch (getTxType()) {

            case "S":
                if (Boolean.parseBoolean(getIs_premium_waived())) {

                    displayPriceArray[0] = toFormattedPrice(context, getPrice());
                    displayPriceArray[1] = toFormattedPrice(context, getPrice_hos());
                    displayPriceArray[2] = "0";
                }
                else {

                    displayPriceArray[0] = toFormattedPrice(context, getPrice()).equals("0") ? toFormattedPrice(context, getPrice_hos()) : toFormattedPrice(context, getPrice());
                    displayPriceArray[1] = "0";
                    displayPriceArray[2] = "0";
                }

                break;

            case "L":

                displayPriceArray[0] = "0";
                displayPriceArray[1] = "0";
                displayPriceArray[2] = formatter.format(Double.parseDouble(getRent()));
                break;

            case "B":

                if (Boolean.parseBoolean(getIs_premium_waived())) {

                    displayPriceArray[0] = toFormattedPrice(context, getPrice());
                    displayPriceArray[1] = toFormattedPrice(context, getPrice_hos());
                    displayPriceArray[2] = formatter.format(Double.parseDouble(getRent()));
                }
                else {

                    displayPriceArray[0] = toFormattedPrice(context, getPrice()).equals("0") ? toFormattedPrice(context, getPrice_hos()) : toFormattedPrice(context, getPrice());
                    displayPriceArray[1] = "0";
                    displayPriceArray[2] = formatter.format(Double.parseDouble(getRent()));
                }
                break;

            default:

                displayPriceArray[0] = "0";
                displayPriceArray[1] = "0";
                displayPriceArray[2] = "0";
                break;
        }

        return displayPriceArray;
    }

    /**
     * <p>
     *     Return the correct price value based on the category versus the property TxType
     * </p>
     * <p>
     *     Category Terminology - S = Sell, L = Lease
     * </p>
     * @param whatType
     * @param context
     */
    public String[] getDisplayPriceArray(String whatType, Context context) {

        // Only "S" and "L" are handled here; "B" and any other value go to
        // getDisplayPriceArray(context), which uses getTxType.
        String[] displayPriceArray = new String[3];
        switch (whatType) {

            case "S":
                if (Boolean.parseBoolean(getIs_premium_waived())) {

                    displayPriceArray[0] = toFormattedPrice(context, getPrice());
                    displayPriceArray[1] = toFormattedPrice(context, getPrice_hos());
                    displayPriceArray[2] = "0";
                }
                else {

                    displayPriceArray[0] = toFormattedPrice(context, getPrice()).equals("0") ? toFormattedPrice(context, getPrice_hos()) : toFormattedPrice(context, getPrice());
                    displayPriceArray[1] = "0";
                    displayPriceArray[2] = "0";
                }

                break;

            case "L":

                displayPriceArray[0] = "0";
                displayPriceArray[1] = "0";
                displayPriceArray[2] = formatter.format(Double.parseDouble(getRent()));
                break;

            default:

                displayPriceArray = getDisplayPriceArray(context);
                break;
        }

        return displayPriceArray;
    }

    /**
     * <p>
     *     Checking for the displayed unit value based on the current state of Premium Waived
     * </p>
     * @param context
     * @param isPreviousUnit - Check if the data parameter is previous unit or not
     */
    public String[] getDisplayPriceUnitArray(Context context, boolean isPreviousUnit) {

        // Two slots that match slots 0 and 1 of the price arrays. With premium waived, each price
        // gets its own unit. Otherwise slot 0 takes the unit of whichever value the price arrays
        // show, and slot 1 is empty.
        String[] displayUnitArray = new String[2];

        if(Boolean.parseBoolean(getIs_premium_waived())) {

            if (isPreviousUnit) {

                displayUnitArray[0] = returnedPriceUnit(context, getPrev_price());
                displayUnitArray[1] = returnedPriceUnit(context, getPrev_price_hos());

            } else {

                displayUnitArray[0] = returnedPriceUnit(context, getPrice());
                displayUnitArray[1] = returnedPriceUnit(context, getPrice_hos());
            }
        }
        else {

            if (isPreviousUnit) {

                // returnedPriceUnit gives "" for a null, empty or zero prev_price, which is the
                // cue to use the unit of prev_price_hos instead.
                displayUnitArray[0] = returnedPriceUnit(context, getPrev_price()).isEmpty() ? returnedPriceUnit(context, getPrev_price_hos()) : returnedPriceUnit(context, getPrev_price());
                displayUnitArray[1] = "";
            } else {

                // Tests toFormattedPrice rather than the unit, so the chosen unit follows the same
                // fallback as slot 0 of getDisplayPriceArray, including small prices that scale to
                // "0".
                displayUnitArray[0] = toFormattedPrice(context, getPrice()).equals("0") ? returnedPriceUnit(context, getPrice_hos()) : returnedPriceUnit(context, getPrice());
                displayUnitArray[1] = "";
            }
        }

        return displayUnitArray;
    }

    public String getDisplay_addr() {
        return display_addr;
    }

    public String getDistrict_id() {
        return district_id;
    }

    /**
     * Collapses the type to two categories: only "L" stays as is, while "B", "S" and an empty type
     * all map to "S".
     */
    public String getEitherSellOrRentType() {
        return getTxType().equals("L")? "L": "S";
    }

    public String getEstate_id() {
        return estate_id;
    }

    public String getEstate_name() {
        return estate_name;
    }

    public String getEstate_wan_doc_path() {
        return estate_wan_doc_path;
    }

    public String getFlat() {
        return flat;
    }

    public String getFloor_level() {
        return floor_level;
    }

    /**
     * Drops any fraction by casting: "3.0" gives "3" and "2.7" gives "2". bedroom must be a
     * parsable number.
     */
    public String getFormattedBedRoom() {
        return ((int)Double.parseDouble(getBedroom())) + "";
    }

    /**
     * update_date holds epoch milliseconds as text. For example, "0" prints 01/01/1970 when the
     * device time zone is UTC, because SimpleDateFormat uses the default time zone.
     */
    public String getFormattedUpdateDate() {

        long updateDate = Long.parseLong(getUpdate_date());
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(new Date(updateDate));
    }

    public String getFull_addr() {
        return full_addr;
    }

    public String getIs_Video_360_stock() {
        return video_360_stock;
    }

    public String getIs_hos() {
        return is_hos;
    }

    public String getIs_photo_360_stock() { return photo_360_stock; }

    public String getIs_premium_waived() {
        return is_premium_waived;
    }

    public String getNet_area() {
        return net_area;
    }

    public String getNet_area_over_area() {
        return net_area_over_area;
    }

    public String getOutlook_wan_doc_path() {
        return outlook_wan_doc_path;
    }

    public String getPhase_bldg_floor_flat() {
        return phase_bldg_floor_flat;
    }

    public String getPhoto_360_source() {
        return photo_360_source;
    }

    public String getPost_emp_licence_no() {
        return post_emp_licence_no;
    }

    public String getPost_user_contact_tel() {
        return post_user_contact_tel;
    }

    public String getPost_user_email() {
        return post_user_email;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public String getPrev_price() {
        return prev_price;
    }

    public String getPrev_price_hos() {
        return prev_price_hos;
    }

    public String getPrev_rent() {
        return prev_rent;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_change() {
        return price_change;
    }

    public String getPrice_hos() {
        return price_hos;
    }

    public String getPrice_hos_change() {
        return price_hos_change;
    }

    /**
     * Unlike the plain getters, this getter and the other *_over_area and *_over_net_area getters
     * return the value passed through AppUtils.formatNumberWithCommas, not the raw field.
     */
    public String getPrice_hos_over_area() {
        return AppUtils.formatNumberWithCommas(price_hos_over_area);
    }

    public String getPrice_hos_over_net_area() {
        return AppUtils.formatNumberWithCommas(price_hos_over_net_area);
    }

    public String getPrice_over_area() {
        return AppUtils.formatNumberWithCommas(price_over_area);
    }

    public String getPrice_over_net_area() {
        return AppUtils.formatNumberWithCommas(price_over_net_area);
    }

    public String getRead() {
        return read;
    }

    public String getRent() {
        return rent;
    }

    public String getRent_change() {
        return rent_change;
    }

    public String getRent_over_area() {
        return AppUtils.formatNumberWithCommas(rent_over_area);
    }

    public String getRent_over_net_area() {
        return AppUtils.formatNumberWithCommas(rent_over_net_area);
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getSitting_room() {
        return sitting_room;
    }

    public String getSorting_price() {
        return sorting_price;
    }

    public String getStock_image() {
        return stock_image;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getSystem_date() {
        return system_date;
    }

    public String getTenancy() {
        return tenancy;
    }

    /**
     * <p>
     *     Refer to tx_type (String) value as the primary lookup.
     *     Refer back to valid_tx_type (String) if tx_type (String) does not exist.
     * </p>
     */
    public String getTxType() {

        // A blank tx_type falls back to valid_tx_type. Returning "" instead of null lets the
        // switch statements above reach their default branch rather than throw on a null switch
        // value.
        if(tx_type != null && !tx_type.isEmpty())
            return tx_type;
        else if(valid_tx_type != null && !valid_tx_type.isEmpty())
            return valid_tx_type;
        else
            return "";
    }

    /**
     * Raw field without the valid_tx_type fallback, so it may be null or empty where getTxType is
     * not.
     */
    public String getTx_type() {
        return tx_type;
    }

    public String getUnit_wan_doc_path() {
        return unit_wan_doc_path;
    }

    public String getUnpub_date() {
        return unpub_date;
    }

    /**
     * Returns "" for null, as do the other upd_*_date getters.
     */
    public String getUpd_price_date() {
        return upd_price_date == null ? "" : upd_price_date;
    }

    public String getUpd_price_hos_date() {
        return upd_price_hos_date == null ? "" : upd_price_hos_date;
    }

    public String getUpd_rent_date() {
        return upd_rent_date == null ? "" : upd_rent_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getValid_tx_type() {
        return valid_tx_type;
    }

    public String getVideo_stock() {
        return video_stock;
    }

    /**
     * Decodes the stored bookmark list on every call, so the answer reflects the latest write by
     * onBookmarkClicked or removeFromBookmarkAndHistory.
     */
    public boolean isBookmarked(Context context) {

        Gson gson = new Gson();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = mPrefs.getString(PROPERTY_BOOKMARKED_STOCK, "");
        List<String> stockIds = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        if(stockIds == null) stockIds = new ArrayList<String>();

        return stockIds.contains(serial_no);
    }

    /**
     * Toggles this stock's bookmark: a saved id is removed, and a new one is prepended. When
     * MAX_STOCK_SAVE_COUNT ids are already saved, a new bookmark is refused with a dialog showing
     * the count, and the method returns before saving or notifying the server. In every other case
     * the list is saved and then sent in full to the notification server.
     */
    public void onBookmarkClicked(final Context context) {

        Gson gson = new Gson();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = mPrefs.getString(PROPERTY_BOOKMARKED_STOCK, ""); //get the data from Preference

        List<String> stockIds = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        if(stockIds == null) stockIds = new ArrayList<String>();

        if(stockIds.contains(serial_no))
            stockIds.remove(serial_no);
        else {
            if(stockIds.size() >= MAX_STOCK_SAVE_COUNT) {
                new AlertDialog.Builder(context)
                        .setMessage(String.format(context.getResources().getString(R.string.lbl_bookmark_full), stockIds.size()))
                        .setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            stockIds.add(0, serial_no);
        }

        String stockIDJsonArr = gson.toJson(stockIds);
        mPrefs.edit().putString(PROPERTY_BOOKMARKED_STOCK, stockIDJsonArr).apply();
        postToNotificationServer(context, stockIds);
    }

    /**
     * Removes this stock's id from the list stored under the given preference key, and rewrites
     * the list even when nothing was removed. Only the bookmark key triggers a server update, so
     * history removals stay local.
     */
    public void removeFromBookmarkAndHistory(final Context context, String property) {

        Gson gson = new Gson();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = mPrefs.getString(property, "");
        List<String> stockIds = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        if(stockIds == null) stockIds = new ArrayList<String>();

        if(stockIds.contains(serial_no))
            stockIds.remove(serial_no);

        String stockIDJsonArr = gson.toJson(stockIds);
        mPrefs.edit().putString(property, stockIDJsonArr).apply();
        if(property.equals(PROPERTY_BOOKMARKED_STOCK))
            postToNotificationServer(context, stockIds);
    }

    /**
     * <p>
     *     The price calculation varies due to different language and unit display.
     * </p>
     * @param context
     * @param unit - Default String depends on the price string availability
     */
    public String returnedPriceUnit(Context context, String unit) {

        // Picks the unit label shown after toFormattedPrice's number, using the same language test
        // and thresholds. The English branch switches to price_unit_billion at 1E09, and the other
        // branch switches to price_unit_hundred_million at 1E08. Null, empty or zero input gives
        // "", which getDisplayPriceUnitArray treats as no price.
        unit = (unit == null || unit.isEmpty())? "" : unit;
        if(!unit.isEmpty()) {

            double fromSourceNumerical = Double.parseDouble(unit);

            if(fromSourceNumerical != 0) {

                String checkingCurrentLanguage = AppUtils.getPreferenceString(context, "app_language", SettingFragment.LANGUAGE_CODES[0]);
                if (checkingCurrentLanguage.equals(SettingFragment.LANGUAGE_CODES[2])) {

                    // English Version Check
                    unit = (fromSourceNumerical / 1E09) < 1 ? context.getResources().getString(R.string.price_unit) : context.getResources().getString(R.string.price_unit_billion);
                } else {

                    // Chinese Version Check
                    unit = (fromSourceNumerical / 1E08) < 1 ? context.getResources().getString(R.string.price_unit) : context.getResources().getString(R.string.price_unit_hundred_million);
                }
            }
            else {
                unit = "";
            }
        }

        return unit;
    }

    public void setRead(String read) {
        this.read = read;
    }

    /**
     * Adds a sign and a percent mark: "5.2" gives "+5.2%", and "-3" keeps its sign as "-3%". Null,
     * or any value that parses to zero, gives "0.0%", the marker the change arrays test for. A
     * non-null value must be parsable; otherwise the text is kept as given.
     */
    public String toFormattedPercentage(String value) {
        return value != null && Double.parseDouble(value) != 0.0 ? (value.substring(0,1).equals("-") ? value + "%" : "+" + value + "%") : "0.0%";
    }

    /**
     * <p>
     *     The price calculation varies due to different language and unit display.
     * </p>
     * @param context
     * @param price - Default String can be either price value or rental value with String format
     */
    public String toFormattedPrice(Context context, String price) {

        // Null or empty input becomes "0", which the zero check below then returns as "0".
        price = (price == null || price.isEmpty())? "0" : price;
        if(!price.isEmpty()) {

            double fromSourceNumerical = Double.parseDouble(price);

            if(fromSourceNumerical != 0) {

                // Examples for the English branch: 12500000 gives "12.5" and 2300000000 gives
                // "2.3". For the other branch, 8500000 gives "850" through a truncating int cast,
                // and 250000000 gives "2.5". The "#.##" pattern keeps at most two decimals and
                // drops trailing zeros.
                DecimalFormat df = new DecimalFormat("#.##");
                String checkingCurrentLanguage = AppUtils.getPreferenceString(context, "app_language", SettingFragment.LANGUAGE_CODES[0]);

                if (checkingCurrentLanguage.equals(SettingFragment.LANGUAGE_CODES[2])) {

                    // English Version Calculation
                    // Using Million Calculation if the price value does not meets to Billion
                    price = (fromSourceNumerical / 1E09) < 1 ? df.format(fromSourceNumerical / 1000000) : df.format(fromSourceNumerical / 1E09);
                }
                else {

                    // Chinese Version Calculation
                    // Using 10K Calculation if the price value does not meets to Hundred Million
                    price = (fromSourceNumerical / 1E08) < 1 ? String.valueOf((int) (fromSourceNumerical / 10000)) : df.format(fromSourceNumerical / 1E08);
                }
            }
            else {
                price = "0";
            }
        }

        return price;
    }
}
