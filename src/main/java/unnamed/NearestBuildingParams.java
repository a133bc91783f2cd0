/*
 * Loads buildings near a point, filtered by price, area, building type, usage and transaction type
 * and sorted as asked, as a NearestBuildingList from getNearestBuildings.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.NearestBuildingList;

public class NearestBuildingParams extends ApiSpiceRequest {
    private String lang;
    private String priceFrom;
    private String priceTo;
    private String areaFrom;
    private String areaTo;
    private double latitude;
    private double longitude;
    /**
     * A String here, unlike the int radius of NearestBranchRequest, so it is sent as given without
     * parsing.
     */
    private String radius;
    private String buildingType;
    private String usage;
    private String sort;
    private String txType;

    /**
     * latitude comes before longitude. Every filter is a String sent unchanged, so null stays null
     * and values are not checked.
     */
    public NearestBuildingParams(String lang, String priceFrom, String priceTo, String areaFrom, String areaTo, double latitude, double longitude, String radius, String buildingType, String usage, String sort, String txType) {
        super(NearestBuildingList.class, InterfaceAPI.class);
        this.lang = lang;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
        this.areaFrom = areaFrom;
        this.areaTo = areaTo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.buildingType = buildingType;
        this.usage = usage;
        this.sort = sort;
        this.txType = txType;
    }

    @Override
    public Object loadDataFromNetwork() {
        NearestBuildingList result = null;
        try {
            // Arguments go out in constructor order; the call has twelve positional parameters, so
            // a swap between two Strings would still compile.
            result = ((InterfaceAPI) getService()).getNearestBuildings(lang, priceFrom, priceTo, areaFrom, areaTo, latitude, longitude, radius, buildingType, usage, sort, txType);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
