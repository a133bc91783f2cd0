/*
 * Loads one estate's detail as EstateData from getEstateDetail, by language and estate id.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.EstateData;

public class EstateRequest extends ApiSpiceRequest {
    private String lang;
    private String estateId;

    public EstateRequest(String lang, String estateId) {
        super(EstateData.class, InterfaceAPI.class);
        this.lang = lang;
        this.estateId = estateId;
    }

    @Override
    public Object loadDataFromNetwork() {
        EstateData result = null;
        try {
            result = ((InterfaceAPI) getService()).getEstateDetail(lang, estateId);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
