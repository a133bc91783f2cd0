/*
 * Loads the details for a single news item by id; loadInBackground calls fetchFirstHandNewsDetail,
 * which passes newsId to getFirstHandNewsDetails and returns a FirstHandNewsDetailsList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsDetailsList;

public class FirstHandNewsDetailRequest extends ApiSpiceRequest {
	private String newsId;
	public FirstHandNewsDetailRequest(String newsId) {
		super(FirstHandNewsDetailsList.class, InterfaceAPI.class);
		this.newsId = newsId;
	}
	
    public FirstHandNewsDetailsList fetchFirstHandNewsDetail() {
    	FirstHandNewsDetailsList result;
        try {
            // Exceptions are printed and produce a null result.
            result = ((InterfaceAPI) getService()).getFirstHandNewsDetails(newsId);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandNewsDetail();
    }
}
