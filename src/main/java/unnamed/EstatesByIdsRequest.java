/*
 * Loads one page of estates chosen by an id string, returning DistrictEstateData like
 * DistrictEstateRequest, but saving nothing locally.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;

public class EstatesByIdsRequest extends ApiSpiceRequest {
    private String ids;
    private String lang;
    private String flag;
    private int page;
    private int pageSize;

    public EstatesByIdsRequest(String ids, String lang, String flag, int page, int pageSize) {
        super(DistrictEstateData.class, InterfaceAPI.class);
        this.ids = ids;
        this.lang = lang;
        this.flag = flag;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        DistrictEstateData result = null;
        try {
            // ids is sent first and lang second, the reverse of most requests here; ids is passed
            // through as given.
            result = ((InterfaceAPI) getService()).getEstatesByIds(ids, lang, flag, page, pageSize);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
