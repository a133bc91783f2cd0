/*
 * Loads one page of estate trends, filtered by flag, region and district, as HotEstateData from
 * getEstateTrendList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.HotEstateData;

public class PriceTrendRequest3 extends ApiSpiceRequest {
    private String lang;
    private String flag;
    private String regionId;
    private String districtId;
    private int page;
    private int pageSize;

    public PriceTrendRequest3(String lang, String flag, String regionId, String districtId, int page, int pageSize) {
        super(HotEstateData.class, InterfaceAPI.class);
        this.lang = lang;
        this.flag = flag;
        this.regionId = regionId;
        this.districtId = districtId;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        HotEstateData result = null;
        try {
            // page precedes pageSize both in the constructor and in this call.
            result = ((InterfaceAPI) getService()).getEstateTrendList(lang, flag, regionId, districtId, page, pageSize);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
