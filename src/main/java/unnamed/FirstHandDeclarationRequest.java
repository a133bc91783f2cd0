/*
 * Fetches the declaration for one property in a given locale: loadInBackground delegates to
 * fetchFirstHandDeclaration, which passes propertyId and locale to getFirstHandDeclarationV2 on
 * the service.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandDeclaration;

public class FirstHandDeclarationRequest extends ApiSpiceRequest {

	String propertyId, locale;
	public FirstHandDeclarationRequest(String propertyId, String locale) {
		super(FirstHandDeclaration.class, InterfaceAPI.class);
		this.propertyId = propertyId;
		this.locale = locale;
	}
	
    public FirstHandDeclaration fetchFirstHandDeclaration() {
    	FirstHandDeclaration result;
        try {
            // Any exception is printed and yields null instead of reaching the caller.
            result = ((InterfaceAPI) getService()).getFirstHandDeclarationV2(propertyId, locale);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandDeclaration();
    }
}
