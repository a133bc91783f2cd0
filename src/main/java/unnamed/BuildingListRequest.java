/*
 * Loads the buildings of one estate as BuildingListData from getBuildingList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.floor_plan.BuildingListData;

public class BuildingListRequest extends ApiSpiceRequest {
    private String lang;
    private String estateId;

    public BuildingListRequest(String lang, String estateId) {
        super(BuildingListData.class, InterfaceAPI.class);
        this.lang = lang;
        this.estateId = estateId;
    }

    @Override
    public Object loadDataFromNetwork() {
        BuildingListData result = null;
        try {
            result = ((InterfaceAPI) getService()).getBuildingList(lang, estateId);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
