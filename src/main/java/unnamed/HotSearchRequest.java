/*
 * Fetches hot search data for one language through InterfaceAPI; loadDataFromNetwork delegates to
 * fetchHotSearchData.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.hot_search.HotSearchData;

public class HotSearchRequest extends ApiSpiceRequest {
    String lang;

    public HotSearchRequest(String lang) {
        super(HotSearchData.class, InterfaceAPI.class);
        this.lang = lang;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchHotSearchData();
    }

    public HotSearchData fetchHotSearchData(){
        HotSearchData data = null;
        try {
            data = ((InterfaceAPI) getService()).getHotSearchData(lang);
        }
        catch(Exception e){
            // Any exception is printed and swallowed, so callers receive null on failure.
            e.printStackTrace();
        }
        return data;
    }

}
