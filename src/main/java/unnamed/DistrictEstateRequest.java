/*
 * Sends one getDistrictEstateList call with ten filters. Each constructor fills only some of them
 * and leaves the rest null. Any failure, in the call or while saving, is printed and turns the
 * result into null.
 */
package unnamed;

import com.activeandroid.ActiveAndroid;
import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;

/**
 * Estates of a region or district. The three-argument form (the district filter) also stores the
 * district's estates locally with is_hot "0", where DistrictEstateData.getEstateListByDistIds reads
 * them.
 */
public class DistrictEstateRequest extends ApiSpiceRequest {
    /**
     * kgNet, distNet and ssNet are set only by the eight-argument form; every other form sends
     * them as null.
     */
    private String lang, listType, regionId, districtId, flag, kgNet, distNet, ssNet;
    /**
     * Boxed so forms without paging can send null.
     */
    private Integer page, pageSize;
    /**
     * True only for the three-argument form.
     */
    private boolean store;

    public DistrictEstateRequest(String lang, String listType, String districtId) {
        this(lang, listType, null, districtId, null, null, null);
        // Set after this(...) returns, because the delegating call must come first.
        store = true;
    }

    public DistrictEstateRequest(String lang, String listType, String regionId, String districtId, String flag,
                                 Integer page, Integer pageSize) {
        super(DistrictEstateData.class, InterfaceAPI.class);
        this.lang = lang;
        this.listType = listType;
        this.regionId = regionId;
        this.districtId = districtId;
        this.flag = flag;
        this.page = page;
        this.pageSize = pageSize;
    }

    public DistrictEstateRequest(String lang, String listType, String districtId, String flag, int page,
                                 String kgNet, String distNet, String ssNet) {
        // page is boxed and pageSize stays null.
        this(lang, listType, null, districtId, flag, page, null);
        this.kgNet = kgNet;
        this.distNet = distNet;
        this.ssNet = ssNet;
    }

    @Override
    public Object loadDataFromNetwork() {
        DistrictEstateData result = null;
        try {
            result = ((InterfaceAPI) getService()).getDistrictEstateList(lang, listType, regionId, districtId, flag,
                    page, pageSize, kgNet, distNet, ssNet);
            if (store) {
                // All saves share one transaction. If any save throws, endTransaction runs without
                // setTransactionSuccessful, so the rows saved so far roll back.
                ActiveAndroid.beginTransaction();
                try {
                    // A null estate list throws here and, through the catch, gives a null result.
                    for (int i = 0; i < result.estate.size(); i++) {
                        // Each estate is marked "0" before it is saved.
                        result.estate.get(i).setIs_hot("0");
                        result.estate.get(i).save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards the fetched data too, so a failed save reports failure rather than
            // returning estates that were not saved.
            result = null;
        }
        return result;
    }
}
