/*
 * Retrieves the first-hand district list for a district code and locale; loadInBackground
 * delegates to fetchFirstHandDistrictList, which forwards both stored values to
 * getFirstHandDistrictList on the service.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandDistrictData;

public class FirstHandDistrictRequest extends ApiSpiceRequest {

	String districtCode, locale;
	public FirstHandDistrictRequest(String districtCode, String locale) {
		super(FirstHandDistrictData.class, InterfaceAPI.class);
		this.districtCode = districtCode;
		this.locale = locale;
	}
	
    public FirstHandDistrictData fetchFirstHandDistrictList() {
    	FirstHandDistrictData result;
        try {
            // An exception is printed and becomes a null return rather than propagating to the
            // caller.
            result = ((InterfaceAPI) getService()).getFirstHandDistrictList(districtCode, locale);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandDistrictList();
    }
}
