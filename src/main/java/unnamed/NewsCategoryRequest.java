/*
 * Fetches the news category list, which takes no parameters; loadInBackground runs
 * fetchCategoryList, which calls getCategoryList on the service and returns null, after printing
 * the trace, if anything throws.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.news.NewsCategoryData;

public class NewsCategoryRequest extends ApiSpiceRequest {

	public NewsCategoryRequest() {
		super(NewsCategoryData.class, InterfaceAPI.class);
	}
	
    public NewsCategoryData fetchCategoryList() {
    	NewsCategoryData result;
        try {
            result = ((InterfaceAPI) getService()).getCategoryList();
        } catch (Exception e) {
        	e.printStackTrace();
        	result = null;
        }
        return result;
    }

    @Override
    public Object loadInBackground() {
        return fetchCategoryList();
    }
}
