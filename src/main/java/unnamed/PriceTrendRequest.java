/*
 * Loads price trend data for the estate id given at construction; loadDataFromNetwork delegates to
 * fetchPriceTrend.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.PriceTrendDataObject;

public class PriceTrendRequest extends ApiSpiceRequest {

    String estateId;


    public PriceTrendRequest(String id) {
        super(PriceTrendDataObject.class, InterfaceAPI.class);
        estateId = id;
    }

    /**
     * Fetches the price trend for one estate id. Exceptions are printed and rethrown unchecked.
     */
    public PriceTrendDataObject fetchPriceTrend(){
        PriceTrendDataObject dataObject = null;
        try{
            dataObject = ((InterfaceAPI) getService()).getPriceTrendData(estateId);
        }catch(Exception e){
            e.printStackTrace();
            // Every exception, including unchecked ones, is wrapped in a new RuntimeException, so
            // the original cause sits one level down.
            throw new RuntimeException(e);
        }
        return dataObject;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchPriceTrend();
    }


}
