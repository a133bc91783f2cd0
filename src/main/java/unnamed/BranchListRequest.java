/*
 * Loads one page of branches filtered by region code and district as BranchData from
 * getBranchList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.branch.BranchData;

public class BranchListRequest extends ApiSpiceRequest {
    private String lang;
    private String regionCode;
    private String districtId;
    private int pageSize;
    private int page;

    public BranchListRequest(String lang, String regionCode, String districtId, int pageSize, int page) {
        super(BranchData.class, InterfaceAPI.class);
        this.lang = lang;
        this.regionCode = regionCode;
        this.districtId = districtId;
        this.pageSize = pageSize;
        this.page = page;
    }

    @Override
    public Object loadDataFromNetwork() {
        BranchData result = null;
        try {
            // pageSize is sent before page, in the same order the constructor takes them.
            result = ((InterfaceAPI) getService()).getBranchList(lang, regionCode, districtId, pageSize, page);
        } catch (Exception e) {
            // The error is printed and not rethrown, so the request completes with a null result
            // that callers must handle.
            e.printStackTrace();
        }
        return result;
    }
}
