/*
 * Requests one page of first-hand news for a district and locale; loadInBackground runs
 * fetchFirstHandNewsList, which forwards the stored values to getFirstHandNewsList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsList;

public class FirstHandNewsListRequest extends ApiSpiceRequest {
	private String districtCode;
	private String locale;
	/**
	 * The constructor always overwrites this initializer, so -1 reaches the fetch only when a
	 * caller passes it.
	 */
	private int pageSize = -1;
	private int pageNo;
	public FirstHandNewsListRequest(String districtCode, String locale, int pageSize, int pageNo) {
		super(FirstHandNewsList.class, InterfaceAPI.class);
		this.districtCode = districtCode;
		this.locale = locale;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}
	
    public FirstHandNewsList fetchFirstHandNewsList() {
    	FirstHandNewsList result;
        try {
            // A pageSize of -1 is replaced by 20, so (code, locale, -1, 2) requests page 2 with 20
            // items; any other size, including 0, is sent unchanged.
            result = ((InterfaceAPI) getService()).getFirstHandNewsList(districtCode, locale, pageSize != -1 ? pageSize : 20, pageNo);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchFirstHandNewsList();
    }
}
