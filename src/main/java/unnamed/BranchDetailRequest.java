/*
 * Loads the detail of one branch, identified by its department id, as a BranchDetailDataObject
 * from getBranchDetail.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.branch.BranchDetailDataObject;

public class BranchDetailRequest extends ApiSpiceRequest {
    private String lang;
    private String deptId;

    public BranchDetailRequest(String lang, String deptId) {
        super(BranchDetailDataObject.class, InterfaceAPI.class);
        this.lang = lang;
        this.deptId = deptId;
    }

    @Override
    public Object loadDataFromNetwork() {
        BranchDetailDataObject result = null;
        try {
            result = ((InterfaceAPI) getService()).getBranchDetail(lang, deptId);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is printed and rethrown as RuntimeException, so the request fails rather
            // than returning null.
            throw new RuntimeException(e);
        }
        return result;
    }
}
