/*
 * Holds a static map image URL and its size string, read-only.
 */
package com.belvotec.mrinfo.model;

public class Map {

    String static_map_url, map_size;

    public String getMap_size() {
        return map_size;
    }

    public String getStatic_map_url() {
        return static_map_url;
    }

}
