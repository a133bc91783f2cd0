/*
 * Names an ArrayList of HotSearchDistrict as its own type, adding no members.
 */
package com.belvotec.mrinfo.model.hot_search;

import java.util.ArrayList;

public class HotSearchDistrictList extends ArrayList<HotSearchDistrict>  {
}
