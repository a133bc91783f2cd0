/*
 * Loads one page of stocks chosen by an id string, as a StockList from getStocksByIds.
 */
package unnamed;

import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.stock.StockList;

public class HistoryListRequest extends ApiSpiceRequest {
    private String lang;
    private String ids;
    private int page;
    private int pageSize;

    public HistoryListRequest(String lang, String ids, int page, int pageSize) {
        super(StockList.class, InterfaceAPI.class);
        this.lang = lang;
        this.ids = ids;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        StockList result = null;
        try {
            // Also sends the static MrinfoApplication.udid, read when the request runs rather than
            // when it is built.
            result = ((InterfaceAPI) getService()).getStocksByIds(lang, ids, page, pageSize, MrinfoApplication.udid);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
