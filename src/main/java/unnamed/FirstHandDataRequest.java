/*
 * Wraps one paged first-hand listing query as a background request. The constructor captures the
 * filters and paging values, and loadInBackground runs fetchFirstHandData, which passes them to
 * getFirstHandDataV2 on the service from getService() and returns the FirstHandData it gets back.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandData;

public class FirstHandDataRequest extends ApiSpiceRequest {

    String districtCode, estateCode, sortOrder, searchKey;
    /**
     * pageSize starts at 20, so the five-argument constructor keeps 20 while the six-argument one
     * replaces it with the caller's value.
     */
    int pageNo, pageSize = 20;
    public FirstHandDataRequest(String districtCode, String estateCode, String searchKey, String sortOrder, int pageNo)  {
        super(FirstHandData.class, InterfaceAPI.class);
        this.districtCode = districtCode;
        this.estateCode = estateCode;
        this.searchKey = searchKey;
        this.sortOrder = sortOrder;
        this.pageNo = pageNo;
    }
    public FirstHandDataRequest(String districtCode, String estateCode, String searchKey, String sortOrder, int pageNo, int pageSize)  {
        super(FirstHandData.class, InterfaceAPI.class);
        this.districtCode = districtCode;
        this.estateCode = estateCode;
        this.searchKey = searchKey;
        this.sortOrder = sortOrder;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public FirstHandData fetchFirstHandData() {
        FirstHandData result;
        try {
            // Any exception from the cast or the call is printed and turned into a null result, so
            // callers must treat null as a failed fetch.
            result = ((InterfaceAPI) getService()).getFirstHandDataV2(districtCode, estateCode, searchKey, sortOrder, pageNo, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandData();
    }
}
