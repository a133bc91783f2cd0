/*
 * One request type covers two endpoints. byEstate, set only by the estate constructor, picks
 * getEstateStockList or getBranchStockList when the request runs. id holds the department id or
 * the estate id.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.stock.StockList;

/**
 * A branch's stocks (lang, deptId, pageSize, page) or an estate's stocks (lang, estateId, txType,
 * page, pageSize).
 */
public class StockListRequest extends ApiSpiceRequest {
    private String lang;
    private String id;
    private boolean byEstate;
    /**
     * Set only by the estate constructor; branch requests leave it null.
     */
    private String txType;
    private int page;
    private int pageSize;

    public StockListRequest(String lang, String deptId, int pageSize, int page) {
        super(StockList.class, InterfaceAPI.class);
        this.lang = lang;
        this.id = deptId;
        this.pageSize = pageSize;
        this.page = page;
    }

    public StockListRequest(String lang, String estateId, String txType, int page, int pageSize) {
        super(StockList.class, InterfaceAPI.class);
        this.lang = lang;
        this.id = estateId;
        this.byEstate = true;
        this.txType = txType;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        StockList result = null;
        try {
            // Each path passes page and pageSize in its own endpoint's order, matching its
            // constructor, so reordering one path's arguments affects only that path.
            if (byEstate) {
                result = ((InterfaceAPI) getService()).getEstateStockList(lang, id, txType, page, pageSize);
            } else {
                result = ((InterfaceAPI) getService()).getBranchStockList(lang, id, pageSize, page);
            }
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure on either path yields null.
            e.printStackTrace();
        }
        return result;
    }
}
