/*
 * Fetches detail for one stock item, choosing among three service calls by which optional
 * identifiers are present; loadInBackground runs fetchStockDetail, which returns null after
 * printing the trace if the chosen call throws.
 */
package unnamed;

import android.text.TextUtils;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.stock.StockDetailDataObject;

public class StockDetailRequest extends ApiSpiceRequest {

	/**
	 * extraId and estateCode start empty, so the three-argument constructor always leads to the
	 * plain getStockDetail call.
	 */
	String locale, stockId, propertyType, extraId = "", estateCode = "";
	public StockDetailRequest(String stockId, String propertyType, String locale) {
		super(StockDetailDataObject.class, InterfaceAPI.class);
		this.stockId = stockId;
		this.propertyType = propertyType;
		this.locale = locale;
	}
	
	public StockDetailRequest(String stockId, String propertyType, String locale, String extraId, String estateCode) {
		this(stockId, propertyType, locale);
		this.extraId = extraId;
		this.estateCode = estateCode;
	}
	
    public StockDetailDataObject fetchStockDetail() {
    	StockDetailDataObject result;
        try {
        	
        	// TextUtils.isEmpty treats null as empty. Both values non-empty picks the
        	// read-updating call with extraId, and estateCode alone picks the one without it. Any
        	// other case, including extraId alone, uses the plain call, and every branch passes
        	// the same type string.
        	if (!TextUtils.isEmpty(extraId)&& !TextUtils.isEmpty(estateCode)) {
            	// call coupled with update read number
            	final int numOfPageRead = 1;
            	final String type = "EPBFU";
        		result = ((InterfaceAPI) getService()).getStockDetailAndUpdateRead(stockId, propertyType, type, locale, extraId, estateCode, numOfPageRead);
            } else if (!TextUtils.isEmpty(estateCode)) {
            	// call coupled with update read number
            	final int numOfPageRead = 1;
            	final String type = "EPBFU";
        		result = ((InterfaceAPI) getService()).getStockDetailAndUpdateRead(stockId, propertyType, type, locale, estateCode, numOfPageRead);
            } else {
            	result = ((InterfaceAPI) getService()).getStockDetail(stockId, propertyType, "EPBFU", locale);
            }
        	
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchStockDetail();
    }
}
