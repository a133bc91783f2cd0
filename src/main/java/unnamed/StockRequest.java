/*
 * Loads one page of stocks listed under a licence number as a StockList from getAgentStockList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.stock.StockList;

public class StockRequest extends ApiSpiceRequest {
    private String lang;
    private String licenceNo;
    private int page;
    private int pageSize;

    public StockRequest(String lang, String licenceNo, int page, int pageSize) {
        super(StockList.class, InterfaceAPI.class);
        this.lang = lang;
        this.licenceNo = licenceNo;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        StockList result = null;
        try {
            // page is sent before pageSize, as the constructor takes them.
            result = ((InterfaceAPI) getService()).getAgentStockList(lang, licenceNo, page, pageSize);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
