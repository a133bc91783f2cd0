/*
 * Fetches the plan for one flat on a floor of an estate; loadInBackground runs fetchFloorPlan,
 * which calls getFloorPlan on the service and returns null when that throws.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.floor_plan.FloorPlanDataObject;

public class FloorPlanRequest extends ApiSpiceRequest {

	String districtCode, floorCode, flatCode, estateId;
	public FloorPlanRequest(String districtCode, String floorCode, String flatCode, String estateId) {
		super(FloorPlanDataObject.class, InterfaceAPI.class);
		this.districtCode = districtCode;
		this.floorCode = floorCode;
		this.flatCode = flatCode;
		this.estateId = estateId;
	}
	
    public FloorPlanDataObject fetchFloorPlan() {
    	FloorPlanDataObject result = null;
        try {
            // The argument order differs from the constructor's: estateId goes first and
            // districtCode last.
            result = ((InterfaceAPI) getService()).getFloorPlan(estateId, floorCode, flatCode, districtCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFloorPlan();
    }
}
