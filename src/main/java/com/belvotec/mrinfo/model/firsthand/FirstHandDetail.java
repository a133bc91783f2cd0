/*
 * Holds one detail record as pairs of value and _hdr strings, and turns selected pairs into
 * ordered rows for display. getInfoList builds key/value rows from nine pairs. getInfoURLList
 * builds key-plus-two-value rows from the location, mortgage, streaming video, website and srpe
 * fields. Each call rebuilds its list and stores it in the matching list field before returning
 * it. Several getters replace a missing value with "" or "--", and that decides which rows pass
 * the null checks in the two put helpers. The object crosses Parcel boundaries as a single Gson
 * JSON string, so every non-static field goes with it, including any list already built.
 */
package com.belvotec.mrinfo.model.firsthand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class FirstHandDetail implements Parcelable {
    /**
     * Static, so Gson leaves it out of the JSON that writeToParcel writes.
     */
    private static String TAG = FirstHandDetail.class.getSimpleName();
    /**
     * Most value fields pair with a _hdr field of the same stem. Where a pair feeds getInfoList or
     * getInfoURLList, the _hdr string becomes the row key and the value becomes its content.
     */
    String addr;
    String addr_hdr;
    String developer;
    String developer_hdr;
    String district;
    String district_hdr;
    String est_id;
    String name_hdr;
    String name_en;
    String name_zh;

    String phaseName;
    String phaseName_hdr;
    String phaseNum;
    String phaseNum_hdr;

    String psNetwork;
    String psNetwork_hdr;

    String region;
    String region_hdr;
    String srpeUrl;
    String srpeUrl_hdr;
    String websiteUrl;
    String websiteUrl_hdr;

    String keyDate;
    String keyDate_hdr;

    String kgNetwork;
    String kgNetwork_hdr;

    String location_hdr;

    String lat;
    String lng;

    String ssNetwork;
    String ssNetwork_hdr;

    String[] videoUrl;
    String videoUrl_hdr;

    String mortgageUrl;
    String mortgageUrl_hdr;

    String[] hotline;

    String has_news;

    String develop_project;
    String develop_project_hdr;

    String wan_doc_path;

    /**
     * getInfoURLList reads only this array for video rows; from the video fields it uses just
     * videoUrl_hdr, as the key prefix.
     */
    String[] streamingVideoUrl;

    String sales_date;
    String sales_date_hdr;

    String sales_addr;
    String sales_addr_hdr;

    /**
     * Both lists stay null until their builder runs, and each builder call replaces its list
     * rather than appending to it.
     */
    List<FirstHandDetailsDataOrdering> firstHandDetailsDataOrderingList;
    List<FirstHandDetailsDataURLOrdering> firstHandDetailsDataURLOrderingList;

    /**
     * Adds a row only when order is not -1 and both key and value are non-null; otherwise the row
     * is silently dropped and later rows keep their fixed order numbers. For example, if addr is
     * null, row 3 is missing and the list holds orders 0, 1, 2, 4, 5 and so on.
     */
    private void putIntoArrayList(int order, String key, String value) {
        if (order != -1 && key != null && value != null) {
            FirstHandDetailsDataOrdering obj = new FirstHandDetailsDataOrdering();
            obj.order = order;
            obj.key = key;
            obj.value = value;
            firstHandDetailsDataOrderingList.add(obj);
        }
    }

    /**
     * Same rule with two values: a null in either value drops the row, which is why the
     * single-value callers pass "" as value_2.
     */
    private void putIntoURLArrayList(int order, String key, String value_1, String value_2) {
        if (order != -1 && key != null && value_1 != null && value_2 != null) {
            FirstHandDetailsDataURLOrdering obj = new FirstHandDetailsDataURLOrdering();
            obj.order = order;
            obj.key = key;
            obj.value_1 = value_1;
            obj.value_2 = value_2;
            firstHandDetailsDataURLOrderingList.add(obj);
        }
    }

    public String getAddr() {
        return addr;
    }

    public String getAddr_hdr() {
        return addr_hdr;
    }

    /**
     * Returns "--" for null or empty, so row 0 of getInfoList is dropped only when its header is
     * null.
     */
    public String getDevelop_project() {
        if (develop_project == null || develop_project.equals("")) {
            return "--";
        }
        return develop_project;
    }

    public String getDevelop_project_hdr() {
        return develop_project_hdr;
    }

    /**
     * Null becomes "", so row 8 is kept whenever developer_hdr is set, unlike addr, district and
     * the sales fields, whose null values drop their rows.
     */
    public String getDeveloper() {
        if (developer != null) {
            return developer;
        } else {
            return "";
        }
    }

    public String getDeveloper_hdr() {
        return developer_hdr;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrict_hdr() {
        return district_hdr;
    }

    public String getEst_id() {
        return est_id;
    }

    public String getHas_news() {
        return has_news;
    }

    public String[] getHotline() {
        return hotline;
    }

    /**
     * The call order fixes the list order, and order matches the list position only if no earlier
     * row was dropped. Callers that keep the returned list keep the old object even after a later
     * call replaces the field.
     */
    public List<FirstHandDetailsDataOrdering> getInfoList() {
        firstHandDetailsDataOrderingList = new ArrayList<>();
        putIntoArrayList(0, getDevelop_project_hdr(), getDevelop_project());
        putIntoArrayList(1, getPhaseNum_hdr(), getPhaseNum());
        putIntoArrayList(2, getPhaseName_hdr(), getPhaseName());
        putIntoArrayList(3, getAddr_hdr(), getAddr());
        putIntoArrayList(4, getDistrict_hdr(), getDistrict());
        putIntoArrayList(5, getSales_date_hdr(), getSales_date());
        putIntoArrayList(6, getSales_addr_hdr(), getSales_addr());
        putIntoArrayList(7, getKeyDate_hdr(), getKeyDate());
        putIntoArrayList(8, getDeveloper_hdr(), getDeveloper());
        return firstHandDetailsDataOrderingList;
    }

    /**
     * Rows are order 0 for location (lat, lng), 1 for mortgage, 2 for each streaming video, 3 for
     * website and 4 for srpe. Because the video rows all share order 2, order values can repeat.
     */
    public List<FirstHandDetailsDataURLOrdering> getInfoURLList() {
        firstHandDetailsDataURLOrderingList = new ArrayList<>();
        // getLocation_hdr never returns null, so this row is dropped only when lat or lng is null.
        putIntoURLArrayList(0, getLocation_hdr(), getLat(), getLng());
        // getMortgageUrl turns null into "", so only a null mortgageUrl_hdr drops this row.
        putIntoURLArrayList(1, getMortgageUrl_hdr(), getMortgageUrl(), "");

        // One row per array element, keyed by the header plus a 1-based index. With two URLs and
        // the header "Video", the keys are "Video(1)" and "Video(2)", both with order 2. A null
        // element drops its row, but the numbering still advances.
        if(getStreamingVideoUrl()!=null){
            for(int index=0;index<getStreamingVideoUrl().length;++index)
                putIntoURLArrayList(2,getVideoUrl_hdr()+"("+(index+1)+")", getStreamingVideoUrl()[index], "");
        }else {
            // String concatenation makes the key non-null (a null header becomes "null"), so this
            // single order-2 row with empty values is always added.
            putIntoURLArrayList(2, ""+getVideoUrl_hdr(), "", "");

        }
        // These getters return raw fields, so a null URL or header drops the row.
        putIntoURLArrayList(3, getWebsiteUrl_hdr(), getWebsiteUrl(), "");
        putIntoURLArrayList(4, getSrpeUrl_hdr(), getSrpeUrl(), "");

        return firstHandDetailsDataURLOrderingList;
    }

    public String getKeyDate() {
        if (keyDate != null) {
            return keyDate;
        } else {
            return "";
        }
    }

    public String getKeyDate_hdr() {
        return keyDate_hdr;
    }

    public String getKgNetwork() {
        return kgNetwork;
    }

    public String getKgNetwork_hdr() {
        return kgNetwork_hdr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation_hdr() {
        if (location_hdr != null) {
            return location_hdr;
        } else {
            return "";
        }
    }

    public String getMortgageUrl() {
        if (mortgageUrl != null) {
            return mortgageUrl;
        } else {
            return "";
        }
    }

    public String getMortgageUrl_hdr() {
        return mortgageUrl_hdr;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_hdr() {
        return name_hdr;
    }

    public String getName_zh() {
        return name_zh;
    }

    /**
     * Like getPhaseNum and getDevelop_project, turns null or empty into "--", so the row survives
     * whenever its header is set.
     */
    public String getPhaseName() {
        if (phaseName == null || phaseName.equals("")) {
            return "--";
        }
        return phaseName;
    }

    public String getPhaseName_hdr() {
        return phaseName_hdr;
    }

    public String getPhaseNum() {
        if (phaseNum == null || phaseNum.equals("")) {
            return "--";
        }
        return phaseNum;
    }

    public String getPhaseNum_hdr() {
        return phaseNum_hdr;
    }

    public String getPsNetwork() {
        return psNetwork;
    }

    public String getPsNetwork_hdr() {
        return psNetwork_hdr;
    }

    public String getRegion() {
        return region;
    }

    public String getRegion_hdr() {
        return region_hdr;
    }

    public String getSales_addr() {
        return sales_addr;
    }

    public String getSales_addr_hdr() {
        return sales_addr_hdr;
    }

    public String getSales_date() {
        return sales_date;
    }

    public String getSales_date_hdr() {
        return sales_date_hdr;
    }

    public String getSrpeUrl() {
        return srpeUrl;
    }

    public String getSrpeUrl_hdr() {
        return srpeUrl_hdr;
    }

    public String getSsNetwork() {
        return ssNetwork;
    }

    public String getSsNetwork_hdr() {
        return ssNetwork_hdr;
    }

    /**
     * Returns the stored array itself, not a copy, or null; callers must null-check it, as
     * getInfoURLList does.
     */
    public String[] getStreamingVideoUrl() {
        if (streamingVideoUrl != null) {
            return streamingVideoUrl;
        } else {
            return null;
        }
    }

    public String[] getVideoUrl() {
        if (videoUrl != null) {
            return videoUrl;
        } else {
            return null;
        }
    }

    public String getVideoUrl_hdr() {
        return videoUrl_hdr;
    }

    public String getWan_doc_path() {
        return wan_doc_path;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getWebsiteUrl_hdr() {
        return websiteUrl_hdr;
    }

    /**
     * Array fields concatenate as object references, not as their elements.
     */
    @Override
    public String toString() {
        return "FirstHandDetail{" +
                "addr='" + addr + '\'' +
                ", addr_hdr='" + addr_hdr + '\'' +
                ", developer='" + developer + '\'' +
                ", developer_hdr='" + developer_hdr + '\'' +
                ", district='" + district + '\'' +
                ", district_hdr='" + district_hdr + '\'' +
                ", est_id='" + est_id + '\'' +
                ", name_hdr='" + name_hdr + '\'' +
                ", name_en='" + name_en + '\'' +
                ", name_zh='" + name_zh + '\'' +
                ", phaseName='" + phaseName + '\'' +
                ", phaseName_hdr='" + phaseName_hdr + '\'' +
                ", phaseNum='" + phaseNum + '\'' +
                ", phaseNum_hdr='" + phaseNum_hdr + '\'' +
                ", psNetwork='" + psNetwork + '\'' +
                ", psNetwork_hdr='" + psNetwork_hdr + '\'' +
                ", region='" + region + '\'' +
                ", region_hdr='" + region_hdr + '\'' +
                ", srpeUrl='" + srpeUrl + '\'' +
                ", srpeUrl_hdr='" + srpeUrl_hdr + '\'' +
                ", websiteUrl='" + websiteUrl + '\'' +
                ", websiteUrl_hdr='" + websiteUrl_hdr + '\'' +
                ", keyDate='" + keyDate + '\'' +
                ", keyDate_hdr='" + keyDate_hdr + '\'' +
                ", kgNetwork='" + kgNetwork + '\'' +
                ", kgNetwork_hdr='" + kgNetwork_hdr + '\'' +
                ", location_hdr='" + location_hdr + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", ssNetwork='" + ssNetwork + '\'' +
                ", ssNetwork_hdr='" + ssNetwork_hdr + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoUrl_hdr='" + videoUrl_hdr + '\'' +
                ", mortgageUrl='" + mortgageUrl + '\'' +
                ", mortgageUrl_hdr='" + mortgageUrl_hdr + '\'' +
                ", develop_project='" + develop_project + '\'' +
                ", develop_project_hdr='" + develop_project_hdr + '\'' +
                ", wan_doc_path='" + wan_doc_path + '\'' +
                ", firstHandDetailsDataOrderingList=" + firstHandDetailsDataOrderingList +
                ", firstHandDetailsDataURLOrderingList=" + firstHandDetailsDataURLOrderingList +
                '}';
    }

    /**
     * Reads exactly one string, the JSON written by writeToParcel, and lets Gson fill fields by
     * matching names. A parcel written any other way would not parse into this type.
     */
    public static final Creator<FirstHandDetail> CREATOR = new Creator<FirstHandDetail>() {

        @Override
        public FirstHandDetail createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), FirstHandDetail.class);
        }

        @Override
        public FirstHandDetail[] newArray(int size) {
            return new FirstHandDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson serializes every non-static field of this instance, so lists built earlier by
     * getInfoList or getInfoURLList are included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
