/*
 * Fetches the floor list of an estate, filtered by district, area and floor type and ordered by
 * sortOrder; loadInBackground delegates to fetchFloorList, which forwards all five stored strings
 * in constructor order to getFloorList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.floor_plan.FloorListData;

public class FloorListRequest extends ApiSpiceRequest {

	String districtCode, estateCode, areaCode, floorType, sortOrder;
	public FloorListRequest(String districtCode, String estateCode, String areaCode, String floorType, String sortOrder) {
		super(FloorListData.class, InterfaceAPI.class);
		this.districtCode = districtCode;
		this.estateCode = estateCode;
		this.areaCode = areaCode;
		this.floorType = floorType;
		this.sortOrder = sortOrder; 
	}
	
    public FloorListData fetchFloorList() {
    	FloorListData result;
        try {
            result = ((InterfaceAPI) getService()).getFloorList(districtCode, estateCode, areaCode, floorType, sortOrder);
        } catch (Exception e) {
        	// On any exception the result is null, set before the trace is printed.
        	result = null;
        	e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFloorList();
    }
}
