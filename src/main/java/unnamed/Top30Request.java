/*
 * The constructor keeps the language, list type, region id and page. loadDataFromNetwork passes
 * only those four values to InterfaceAPI.getDistrictEstateList and leaves its six other arguments
 * null. It then saves every returned estate inside one ActiveAndroid transaction. Any exception,
 * whether from the network call or from a save, is printed and turns the result into null.
 */
package unnamed;

import com.activeandroid.ActiveAndroid;
import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;

/**
 * Fetches a region's top estates and saves each locally as a hot estate (is_hot "1") of that
 * region, where DistrictEstateData.getEstateList reads them.
 */
public class Top30Request extends ApiSpiceRequest {
    private String lang;
    private String listType;
    private String regionId;
    private int page;

    public Top30Request(String lang, String listType, String regionId, int page) {
        super(DistrictEstateData.class, InterfaceAPI.class);
        this.lang = lang;
        this.listType = listType;
        this.regionId = regionId;
        this.page = page;
    }

    @Override
    public Object loadDataFromNetwork() {
        DistrictEstateData result = null;
        try {
            result = ((InterfaceAPI) getService()).getDistrictEstateList(lang, listType, regionId, null, null, page,
                    null, null, null, null);
            // setTransactionSuccessful runs only after the last save, so if the call is skipped,
            // endTransaction in the finally block rolls back every save of this page.
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < result.estate.size(); i++) {
                    result.estate.get(i).setIs_hot("1");
                    result.estate.get(i).setRegion_id(regionId);
                    result.estate.get(i).save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a list which was fetched but not fully saved is not handed on.
            result = null;
        }
        return result;
    }
}
