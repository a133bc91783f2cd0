/*
 * Extends Stock with region and district names, mortgage figures, building coordinates, floor plan
 * and layer paths, plus lists of photos, agents and static maps. A detail record therefore keeps
 * all of Stock's price formatting and bookmark handling. The added fields are package-private and
 * have getters only.
 */
package com.belvotec.mrinfo.model.stock;

import com.belvotec.mrinfo.model.Map;
import com.belvotec.mrinfo.model.agent.Agent;

import java.util.ArrayList;
import java.util.List;

public class StockDetail extends Stock{

    String ga_district_name, ga_estate_name, ga_region_name, region_id, region_name, monthly_payment,
     mortgage_duration, mortgage_percent, mortgage_rate;
    String formatted_floor_level, district_name,
    building_latitude, building_longitude,
    floor_plan_wan_doc_path, detail_layer_path;

    List<StockDetailPhoto> photoList;

    List<Agent> agentList;

    List<Map> staticMapList;

    /**
     * Creates and keeps an empty list on first access when none was set, so callers can iterate
     * without a null check.
     */
    public List<Agent> getAgentList() {

        if(agentList == null) {
            agentList = new ArrayList<>();
        }

        return agentList;
    }

    public String getBuilding_latitude() {
        return building_latitude;
    }

    public String getBuilding_longitude() {
        return building_longitude;
    }

    public String getDetail_layer_path() {
        return detail_layer_path;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getFloor_plan_wan_doc_path() {
        return floor_plan_wan_doc_path;
    }

    public String getFormatted_floor_level() {
        return formatted_floor_level;
    }

    public String getGa_district_name() {
        return ga_district_name;
    }

    public String getGa_estate_name() {
        return ga_estate_name;
    }

    public String getGa_region_name() {
        return ga_region_name;
    }

    @Override
    public String getIs_photo_360_stock() {
        return photo_360_stock;
    }

    public String getMonthly_payment() {
        return monthly_payment;
    }

    public String getMortgage_duration() {
        return mortgage_duration;
    }

    public String getMortgage_percent() {
        return mortgage_percent;
    }

    public String getMortgage_rate() {
        return mortgage_rate;
    }

    /**
     * Unlike getAgentList, the photo list and the static map list are returned as stored and may
     * be null.
     */
    public List<StockDetailPhoto> getPhotoList() { return photoList; }

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public List<Map> getStaticMapList() {
        return staticMapList;
    }
}
