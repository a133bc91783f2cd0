/*
 * Checks that the district and estate requests write what they fetch into the local database and
 * that DistrictData and DistrictEstateData read it back by region and by district. A dynamic proxy
 * stands in for InterfaceAPI and answers from fixed JSON, so each request's loadDataFromNetwork
 * runs without a network. The district list is saved twice, a region's hot estates once and one
 * district's estates once, and the assertions then query the stored rows.
 */
package com.belvotec.mrinfo.model.district;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DistrictEstateRequest;
import unnamed.DistrictRequest;
import unnamed.ListTypeAdapterFactory;
import unnamed.Top30Request;

/**
 * The district picker's data: the start-up requests store districts and each region's hot estates,
 * the district filter stores a district's estates, and the pickers read them back from the
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictStoreTest {

    /**
     * Three districts, two in region "10" and one in region "20"; the region "10" pair is what the
     * per-region read is expected to return.
     */
    private static final String DISTRICTS = "{\"district\":[{\"dist_id\":\"101\",\"dist_name\":\"Central\",\"region_id\":\"10\"},"
            + "{\"dist_id\":\"102\",\"dist_name\":\"Wan Chai\",\"region_id\":\"10\"},"
            + "{\"dist_id\":\"201\",\"dist_name\":\"Mong Kok\",\"region_id\":\"20\"}]}";
    private static final String REGION_10_TOP = "{\"estate\":[{\"est_id\":\"E1\",\"est_name\":\"Harbour View\",\"dist_id\":\"101\"},"
            + "{\"est_id\":\"E2\",\"est_name\":\"Peak Garden\",\"dist_id\":\"102\"}]}";
    private static final String DISTRICT_101 = "{\"estate\":[{\"est_id\":\"E1\",\"est_name\":\"Harbour View\",\"dist_id\":\"101\",\"region_id\":\"10\"},"
            + "{\"est_id\":\"E3\",\"est_name\":\"Central Court\",\"dist_id\":\"101\",\"region_id\":\"10\"}]}";

    /**
     * Registers the same ListTypeAdapterFactory the requests use, so the fixed JSON is parsed into
     * the same model classes.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ListTypeAdapterFactory()).create();

    /**
     * Every InterfaceAPI call goes to this handler; getDistrictList is matched by name and every
     * other method is answered with estate data.
     */
    private final InterfaceAPI api = (InterfaceAPI) Proxy.newProxyInstance(InterfaceAPI.class.getClassLoader(),
            new Class<?>[]{InterfaceAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("getDistrictList")) {
                    return gson.fromJson(DISTRICTS, DistrictData.class);
                }
                // getDistrictEstateList(lang, listType, regionId, districtId, ...)
                return gson.fromJson("10".equals(args[2]) ? REGION_10_TOP : DISTRICT_101, DistrictEstateData.class);
            });

    @Test
    public void storedDistrictsAndEstatesAreReadBackPerRegionAndDistrict() {
        DistrictRequest districts = new DistrictRequest("zh");
        districts.setService(api);
        assertNotNull(districts.loadDataFromNetwork());
        // The second save of the same districts is what the unique-row check below relies on.
        assertNotNull(districts.loadDataFromNetwork());
        Top30Request top30 = new Top30Request("zh", "top30", "10", 1);
        top30.setService(api);
        assertNotNull(top30.loadDataFromNetwork());
        DistrictEstateRequest districtEstates = new DistrictEstateRequest("zh", "top30", "101");
        districtEstates.setService(api);
        assertNotNull(districtEstates.loadDataFromNetwork());

        // Saving the same districts twice replaces the rows (dist_id is unique).
        assertEquals(3, DistrictData.getDistrictList("").size());
        List<String> hongKong = new ArrayList<>();
        for (District district : DistrictData.getDistrictList(DistrictData.REGION_ID_HK)) {
            hongKong.add(district.getItemName());
        }
        assertEquals("[Central, Wan Chai]", hongKong.toString());
        // The name lookup works by district id across regions, not only within the region queried
        // above.
        assertEquals("Mong Kok", DistrictData.getDistrictName("201"));

        // E1 is stored twice, as a hot estate of region 10 and as an estate of district 101.
        assertEquals("[E1, E2]", ids(DistrictEstateData.getEstateList(DistrictData.REGION_ID_HK)));
        assertEquals("[]", ids(DistrictEstateData.getEstateList(DistrictData.REGION_ID_KL)));
        // E1 appears in both the region list and the district list because each request stores its
        // own rows.
        assertEquals("[E1, E3]", ids(DistrictEstateData.getEstateListByDistIds("101")));
        assertEquals("Central Court", DistrictEstateData.getEstateListByDistIds("101").get(1).getItemName());
    }

    /**
     * Collects estate ids in list order and returns List.toString, giving strings such as "[E1,
     * E3]" to compare.
     */
    private static String ids(List<DistrictEstate> estates) {
        List<String> ids = new ArrayList<>();
        for (DistrictEstate estate : estates) {
            ids.add(estate.getEstId());
        }
        return ids.toString();
    }
}
