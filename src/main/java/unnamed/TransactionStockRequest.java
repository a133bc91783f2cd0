/*
 * Fetches one page of an estate's transaction stock for a transaction type by passing the four
 * stored constructor arguments to InterfaceAPI.getTransactionStockList, and returns that answer
 * without saving it.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.TransactionStockData;

public class TransactionStockRequest extends ApiSpiceRequest {
    private String lang;
    private String estateId;
    private String txType;
    private int page;

    public TransactionStockRequest(String lang, String estateId, String txType, int page) {
        super(TransactionStockData.class, InterfaceAPI.class);
        this.lang = lang;
        this.estateId = estateId;
        this.txType = txType;
        this.page = page;
    }

    @Override
    public Object loadDataFromNetwork() {
        TransactionStockData result = null;
        try {
            result = ((InterfaceAPI) getService()).getTransactionStockList(lang, estateId, txType, page);
        } catch (Exception e) {
            // A failed call leaves result null, and that null is what the request returns.
            e.printStackTrace();
        }
        return result;
    }
}
