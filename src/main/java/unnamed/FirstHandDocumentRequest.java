/*
 * Fetches one document attached to a property: the constructor stores propertyId, documentId and
 * locale, and loadInBackground runs fetchFirstHandDocumentDetail, which passes them in that order
 * to getFirstHandDetailDocumentV2.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailData;

public class FirstHandDocumentRequest extends ApiSpiceRequest {

	String propertyId, documentId, locale;
	public FirstHandDocumentRequest(String propertyId, String documentId, String locale) {
		super(FirstHandDocumentDetailData.class, InterfaceAPI.class);
		this.propertyId = propertyId;
		this.documentId = documentId;
		this.locale = locale;
	}
	
    public FirstHandDocumentDetailData fetchFirstHandDocumentDetail() {
    	FirstHandDocumentDetailData result;
        try {
            // Any exception is printed and turned into null, so the caller sees null on every
            // failure path.
            result = ((InterfaceAPI) getService()).getFirstHandDetailDocumentV2(propertyId, documentId, locale);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandDocumentDetail();
    }
}
