/*
 * Loads one page of the branches linked to an estate as EstateBranchData from getEstateBranchList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.branch.EstateBranchData;

public class EstateBranchRequest extends ApiSpiceRequest {
    private String lang;
    private String estateId;
    /**
     * -1 means the default page size, 20, as in FirstHandNewsListRequest.
     */
    private int pageSize;
    private int page;

    public EstateBranchRequest(String lang, String estateId, int page) {
        this(lang, estateId, -1, page);
    }

    public EstateBranchRequest(String lang, String estateId, int pageSize, int page) {
        super(EstateBranchData.class, InterfaceAPI.class);
        this.lang = lang;
        this.estateId = estateId;
        this.pageSize = pageSize;
        this.page = page;
    }

    @Override
    public Object loadDataFromNetwork() {
        EstateBranchData result = null;
        try {
            // Example: new EstateBranchRequest(lang, id, 2) sends pageSize 20 and page 2. An
            // explicit 10 is sent as 10, and 0 or other negatives are sent unchanged.
            result = ((InterfaceAPI) getService()).getEstateBranchList(lang, estateId, pageSize != -1 ? pageSize : 20, page);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
