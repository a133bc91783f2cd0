/*
 * Fetches a page of estates filtered by district, property type, sort order and keyword through
 * InterfaceAPI's getTxEstateList. loadDataFromNetwork delegates to fetchHotEstates and returns its
 * HotEstateData.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.HotEstateData;

public class HotEstateRequest extends ApiSpiceRequest {
    String propertyType;
    String districtCode;
    String sortOrder;
    String keyword;

    int page;
    int pageSize;

    public HotEstateRequest(String districtCode, String propertyType, String sort, String keyword, int page, int pageSize) {
        super(HotEstateData.class, InterfaceAPI.class);
        this.districtCode = districtCode;
        this.propertyType = propertyType;
        this.sortOrder = sort;
        this.keyword = keyword;

        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchHotEstates();
    }

    public HotEstateData fetchHotEstates(){
        HotEstateData hotEstatedata = null;
        try{
            // Argument order differs from the constructor: district, page, page size, type, sort,
            // then keyword.
            hotEstatedata = ((InterfaceAPI) getService()).getTxEstateList(districtCode,  page, pageSize, propertyType, sortOrder, keyword);
        }
        catch(Exception e){
            // Errors are printed and null is returned instead of a failure, so callers must check
            // for null.
            e.printStackTrace();
        }
        return hotEstatedata;
    }
}
