/*
 * Loads one news article by id; loadInBackground delegates to fetchNewsDetail, which passes newsId
 * to getNewsDetail on the service.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.news.NewsDetailDataObject;

public class NewsDetailRequest extends ApiSpiceRequest {
	private String newsId;
	public NewsDetailRequest(String newsId) {
		super(NewsDetailDataObject.class, InterfaceAPI.class);
		this.newsId = newsId;
	}
	
    public NewsDetailDataObject fetchNewsDetail() {
    	NewsDetailDataObject result;
        try {
            // Exceptions are printed and reported as null, so a null return means the call failed.
            result = ((InterfaceAPI) getService()).getNewsDetail(newsId);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchNewsDetail();
    }
}
