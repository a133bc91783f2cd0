/*
 * Loads the branches within a radius of a point as NearestBranchData from getNearestBranches.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.branch.NearestBranchData;

public class NearestBranchRequest extends ApiSpiceRequest {
    private String lang;
    private double longitude;
    private double latitude;
    private int radius;

    /**
     * Takes longitude before latitude, while NearestBuildingParams takes latitude first. Both are
     * sent in the order given here.
     */
    public NearestBranchRequest(String lang, double longitude, double latitude, int radius) {
        super(NearestBranchData.class, InterfaceAPI.class);
        this.lang = lang;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
    }

    @Override
    public Object loadDataFromNetwork() {
        NearestBranchData result = null;
        try {
            result = ((InterfaceAPI) getService()).getNearestBranches(lang, longitude, latitude, radius);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
