/*
 * Fetches detail data for one property in a locale; loadInBackground runs fetchFirstHandDetail,
 * which casts getService() to InterfaceAPI and calls getFirstHandDetailV2 with the stored
 * propertyId and locale.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetailData;

public class FirstHandDetailRequest extends ApiSpiceRequest {

	String propertyId, locale;
	public FirstHandDetailRequest(String propertyId, String locale) {
		super(FirstHandDetailData.class, InterfaceAPI.class);
		this.propertyId = propertyId;
		this.locale = locale;
	}
	
    public FirstHandDetailData fetchFirstHandDetail() {
    	FirstHandDetailData result;
        try {
            // Failures, including a failed cast, are printed and reported as a null result.
            result = ((InterfaceAPI) getService()).getFirstHandDetailV2(propertyId, locale);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandDetail();
    }
}
