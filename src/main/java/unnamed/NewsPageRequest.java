/*
 * Requests one page of news by category and keyword through the same getNewsList call as
 * NewsListRequest; loadInBackground runs fetchNewsPage, which forwards the four stored values.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.news.NewsData;

public class NewsPageRequest extends ApiSpiceRequest {

	private String keyword, category;
	private int pageNo, pageSize;
	public NewsPageRequest(String category, String keyword, int pageNo, int pageSize) {
		super(NewsData.class, InterfaceAPI.class);
		this.category = category;
		this.keyword = keyword;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
	
    public NewsData fetchNewsPage() {
    	NewsData result;
        try {
            // Any exception is printed and the page result becomes null instead of propagating.
            result = ((InterfaceAPI) getService()).getNewsList(category, keyword, pageNo, pageSize);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchNewsPage();
    }
}
