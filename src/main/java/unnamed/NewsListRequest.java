/*
 * Requests one page of news filtered by category and keyword; loadInBackground runs fetchNewsList,
 * which calls getNewsList with categoryCode, keyword, pageNo and pageSize.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.news.NewsData;

public class NewsListRequest extends ApiSpiceRequest {

	private String keyword, categoryCode;
	private int pageNo, pageSize;
	/**
	 * The constructor takes categoryCode before keyword, the same order the service call uses;
	 * pageSize has no default here and is sent as given.
	 */
	public NewsListRequest(String categoryCode, String keyword, int pageNo, int pageSize) {
		super(NewsData.class, InterfaceAPI.class);
		this.categoryCode = categoryCode;
		this.keyword = keyword;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
	
    public NewsData fetchNewsList() {
    	NewsData result;
        try {
            result = ((InterfaceAPI) getService()).getNewsList(categoryCode, keyword, pageNo, pageSize);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchNewsList();
    }
}
