/*
 * Holds one property search filter, which can be passed between Android components as a Parcelable
 * and is also stored as Gson JSON in the default SharedPreferences. Bookmarked filters are kept as
 * one JSON list under "bookmarked_criteria". Every method that reads that list parses it again
 * from preferences, and no copy is cached between calls. The last search is kept separately as a
 * single object under "history_criteria". Whenever a bookmark is added or removed, the whole
 * resulting list is wrapped in SearchCriteriaData and sent through PushNotificationClient.
 */
package com.belvotec.mrinfo.model.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import unnamed.AppUtils;
import unnamed.PushNotificationClient;

public class SearchCriteria implements Parcelable {
    /**
     * onSave refuses to add a bookmark once the stored list already holds this many (5) entries,
     * and shows a dialog instead.
     */
    public static final int MAX_CRITERIA_SAVE_COUNT = 5;

    String id;
    String name;
    long date;

    /**
     * The string filters start as empty strings rather than null, so a fresh object parcels and
     * serialises non-null values for them. districtIds and estateIds have no default and stay null
     * until they are set.
     */
    String tx_type = "";
    String priceFrom = "";
    String priceTo = "";
    int priceIndex = -1;
    String areaType = "";
    String areaFrom = "";
    String areaTo = "";
    int areaIndex = -1;
    String bedroom = "";
    int bedroomIndex = -1;
    String feature = "";
    String districtIds;
    String estateIds;
    /**
     * When these lists are non-null, getDistrictIds and getEstateIds build the id string from them
     * and ignore the stored id strings.
     */
    List<FilterDistrictItem> district;
    List<FilterEstateItem> estate;
    int unreadCount = 0;
    long lastReadtime = 0;

    public SearchCriteria() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later value is read from the wrong slot.
     */
    public SearchCriteria(Parcel in) {
        id = in.readString();
        name = in.readString();
        date = in.readLong();
        tx_type = in.readString();
        priceFrom = in.readString();
        priceTo = in.readString();
        areaType = in.readString();
        areaFrom = in.readString();
        areaTo = in.readString();
        bedroom = in.readString();
        feature = in.readString();
        districtIds = in.readString();
        estateIds = in.readString();
        priceIndex = in.readInt();
        areaIndex = in.readInt();
        bedroomIndex = in.readInt();
        unreadCount = in.readInt();
        lastReadtime = in.readLong();
        // createTypedArrayList returns null when a null list was written, so a null list stays
        // null after unparcelling.
        district = in.createTypedArrayList(FilterDistrictItem.CREATOR);
        estate = in.createTypedArrayList(FilterEstateItem.CREATOR);
    }

    /**
     * Android rebuilds instances from a parcel through this static CREATOR field; both methods
     * simply delegate to the Parcel constructor or allocate an array.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SearchCriteria createFromParcel(Parcel in) {
            return new SearchCriteria(in);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Picks an id that no currently saved bookmark uses, but only assigns it to this object;
     * nothing is stored until onSave runs, so call this first.
     */
    public void setId(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        Gson gson = new Gson();
        String json = pref.getString("bookmarked_criteria", "");
        List<SearchCriteria> criterias = gson.fromJson(json, new TypeToken<List<SearchCriteria>>() {
        }.getType());
        // A missing key falls back to the empty default, which Gson parses to null, so this case
        // means no bookmarks have been saved yet.
        if (criterias == null) {
            criterias = new ArrayList<SearchCriteria>();
        }

        // Start from the current time in seconds and bump it until no saved criteria uses it
        boolean match = false;
        // Example: if the current time is 1000 seconds and the stored ids are "1000" and "1001",
        // the first pass bumps the value to 1001 and then to 1002, and the second pass finds no
        // match, so the id becomes "1002". Ids are compared as strings, and the whole list is
        // rescanned after any bump.
        long idint = (System.currentTimeMillis() / 1000);
        do {
            match = false;
            for (int i = 0; i < criterias.size(); i++) {
                SearchCriteria criteria = criterias.get(i);
                if (String.valueOf(idint).equals(criteria.getId())) {
                    idint++;
                    match = true;
                }
            }
        } while (match);
        id = idint + "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Reads the stored list, adds this object to it and writes it back, unless the list is full.
     * The context is used to build an AlertDialog, so it must be one that can show a dialog.
     */
    public void onSave(final Context c) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        String json = pref.getString("bookmarked_criteria", "");
        List<SearchCriteria> criterias = gson.fromJson(json, new TypeToken<List<SearchCriteria>>() {
        }.getType());
        if (criterias == null) {
            criterias = new ArrayList<SearchCriteria>();
        }


        if (criterias.size() < MAX_CRITERIA_SAVE_COUNT) {
            // Inserting at index 0 keeps the list newest first. The id in place at this moment is
            // the one stored, and remove later matches on that id.
            criterias.add(0, this);
            json = gson.toJson(criterias);
            Log.v("Man", "onSave " + json);
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the next read sees the new list.
            pref.edit().putString("bookmarked_criteria", json).apply();
        } else {
            // When the list is full, the user sees the current count in a dialog, and the method
            // returns without saving or posting anything.
            new AlertDialog.Builder(c)
                    .setMessage(String.format(c.getResources().getString(R.string.lbl_bookmark_full), criterias.size()))
                    .setPositiveButton(c.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        // Only reached after a successful add; the server receives the full updated list, not just
        // the new entry.
        postToNotificationServer(c, criterias);
    }

    /**
     * Deletes every stored entry whose id equals this object's id, so duplicates go too. The list
     * is rewritten and posted even when nothing matched.
     */
    public void remove(Context c) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        String json = pref.getString("bookmarked_criteria", "");
        List<SearchCriteria> criterias = gson.fromJson(json, new TypeToken<List<SearchCriteria>>() {
        }.getType());
        if (criterias == null) {
            criterias = new ArrayList<SearchCriteria>();
        }
        // Removing through the ListIterator avoids a ConcurrentModificationException while walking
        // the list.
        ListIterator<SearchCriteria> li = criterias.listIterator();
        while (li.hasNext()) {
            SearchCriteria item = li.next();
            if (item.id.equals(id)) {
                li.remove();

            }
        }
        json = gson.toJson(criterias);
        pref.edit().putString("bookmarked_criteria", json).apply();

        postToNotificationServer(c, criterias);
    }

    /**
     * Overwrites the single history slot, so only the most recent search is kept.
     */
    public void saveAsHistory(Context c) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        String json = gson.toJson(this);
        pref.edit().putString("history_criteria", json).apply();
    }

    /**
     * Returns null when no history has been saved, and also when the stored JSON fails to parse,
     * because the exception is caught and only printed.
     */
    public static SearchCriteria getHistory(Context c) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        String json = pref.getString("history_criteria", "");
        Log.v("Man", "criterias " + json);
        SearchCriteria history = null;
        try {
            history = gson.fromJson(json, SearchCriteria.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }

    /**
     * Returns the stored list in its stored newest-first order, or an empty list when nothing is
     * saved; the result is never null.
     */
    public static List<SearchCriteria> getSearchCriteria(Context c) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        String json = pref.getString("bookmarked_criteria", "");
        Log.v("Man", "getSearchCriteria " + json);
        List<SearchCriteria> criterias = gson.fromJson(json, new TypeToken<List<SearchCriteria>>() {
        }.getType());
        if (criterias == null) {
            criterias = new ArrayList<SearchCriteria>();
        }
        return criterias;
    }

    /**
     * Collects the ids in stored order, newest bookmark first.
     */
    public static List<String> getCriteriaIds(Context c) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        String json = pref.getString("bookmarked_criteria", "");
        List<SearchCriteria> criterias = gson.fromJson(json, new TypeToken<List<SearchCriteria>>() {
        }.getType());
        if (criterias == null) {
            criterias = new ArrayList<SearchCriteria>();
        }
        List<String> ids = new ArrayList<String>();
        for (SearchCriteria criteria : criterias) {
            ids.add(criteria.getId());
        }
        return ids;
    }

    /**
     * Matches the name exactly and case-sensitively against each saved bookmark.
     */
    public static boolean isNameExist(Context c, String name) {
        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        String json = pref.getString("bookmarked_criteria", "");
        List<SearchCriteria> criterias = gson.fromJson(json, new TypeToken<List<SearchCriteria>>() {
        }.getType());
        if (criterias == null) {
            criterias = new ArrayList<SearchCriteria>();
        }
        for (SearchCriteria criteria : criterias) {
            if (criteria.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeString(tx_type);
        dest.writeString(priceFrom);
        dest.writeString(priceTo);
        dest.writeString(areaType);
        dest.writeString(areaFrom);
        dest.writeString(areaTo);
        dest.writeString(bedroom);
        dest.writeString(feature);
        dest.writeString(districtIds);
        dest.writeString(estateIds);
        dest.writeInt(priceIndex);
        dest.writeInt(areaIndex);
        dest.writeInt(bedroomIndex);
        dest.writeInt(unreadCount);
        dest.writeLong(lastReadtime);
        dest.writeTypedList(district);
        dest.writeTypedList(estate);
    }

    public String getTx_type() {
        return tx_type;
    }

    public void setTx_type(String tx_type) {
        this.tx_type = tx_type;
    }

    public String getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        this.priceFrom = priceFrom;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(String priceTo) {
        this.priceTo = priceTo;
    }

    public int getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getAreaFrom() {
        return areaFrom;
    }

    public void setAreaFrom(String areaFrom) {
        this.areaFrom = areaFrom;
    }

    public String getAreaTo() {
        return areaTo;
    }

    public void setAreaTo(String areaTo) {
        this.areaTo = areaTo;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getBedroom() {
        return bedroom;
    }

    public void setBedroom(String bedroom) {
        this.bedroom = bedroom;
    }

    public int getBedroomIndex() {
        return bedroomIndex;
    }

    public void setBedroomIndex(int bedroomIndex) {
        this.bedroomIndex = bedroomIndex;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * The district list takes priority over the stored id string. districtIds is only returned
     * when the list is null.
     */
    public String getDistrictIds() {
        if (getDistrict() != null) {
            return AppUtils.joinItemIds(getDistrict());
        } else {
            return districtIds;
        }
    }

    public void setDistrictIds(String districtIds) {
        this.districtIds = districtIds;
    }

    /**
     * Follows the same rule as getDistrictIds: a non-null estate list wins over the stored
     * estateIds string.
     */
    public String getEstateIds() {
        if (getEstate() != null) {
            return AppUtils.joinItemIds(getEstate());
        } else {
            return estateIds;
        }
    }

    public void setEstateIds(String estateIds) {
        this.estateIds = estateIds;
    }

    public List<FilterDistrictItem> getDistrict() {
        return district;
    }

    public void setDistrict(List<FilterDistrictItem> district) {
        this.district = district;
    }

    public List<FilterEstateItem> getEstate() {
        return estate;
    }

    public void setEstate(List<FilterEstateItem> estate) {
        this.estate = estate;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastReadtime() {
        return lastReadtime;
    }

    public void setLastReadtime(long lastReadtime) {
        this.lastReadtime = lastReadtime;
    }

    /**
     * Wraps the list so that Gson emits it under the wrapper's field name, giving
     * {"criteria":[...]}, and hands the JSON to the push client. The whole list is sent each time,
     * so the server receives the full set and not a change.
     */
    private void postToNotificationServer(Context activity, List<SearchCriteria> criteria) {
        Gson gson = new Gson();
        SearchCriteriaData searchCriteriaData = new SearchCriteriaData();
        searchCriteriaData.setSearchCriteria(criteria);
        String json = gson.toJson(searchCriteriaData);
        PushNotificationClient.getInstance().updateUserSearchCriteria(activity, json, null);
    }
}
