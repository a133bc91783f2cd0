/*
 * Looks up the flats of an estate for a district and flat type; loadInBackground runs
 * fetchFlatList, which passes districtCode, estateCode and flatType in that order to getFlatList
 * on the service.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.floor_plan.FlatListData;

public class FlatListRequest extends ApiSpiceRequest {

    String districtCode, estateCode, flatType;
    public FlatListRequest(String districtCode, String estateCode, String flatType) {
        super(FlatListData.class, InterfaceAPI.class);
        this.districtCode = districtCode;
        this.estateCode = estateCode;
        this.flatType = flatType;
    }

    /**
     * Returns null when the service call throws; the exception is printed.
     */
    public FlatListData fetchFlatList() {
        // Starting from null lets the catch block skip any assignment and still return null on
        // failure.
        FlatListData result = null;
        try {
            result = ((InterfaceAPI) getService()).getFlatList(districtCode, estateCode, flatType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFlatList();
    }
}
