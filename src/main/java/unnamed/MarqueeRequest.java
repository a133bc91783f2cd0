/*
 * Fetches the marquee list for one language through InterfaceAPI, and loadDataFromNetwork
 * delegates to fetchMarqueeList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.MarqueeList;

public class MarqueeRequest extends ApiSpiceRequest {

    String marqueeLang;

    public MarqueeRequest(String language) {
        super(MarqueeList.class, InterfaceAPI.class);
        marqueeLang = language;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchMarqueeList();
    }

    public MarqueeList fetchMarqueeList(){
        MarqueeList marqueeData = null;
        try{
            marqueeData = ((InterfaceAPI) getService()).getMarqueeList(marqueeLang);
        }
        catch(Exception e){
            // A failed call is printed and turns into a null result rather than an exception.
            e.printStackTrace();
        }
        return marqueeData;
    }
}
