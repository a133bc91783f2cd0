/*
 * Loads schools of a type, filtered by district code and distNet, as SchoolData from
 * getSchoolList.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.school.SchoolData;

public class SchoolListRequest extends ApiSpiceRequest {
    private String lang;
    private String type;
    private String distCode;
    private String distNet;

    public SchoolListRequest(String lang, String type, String distCode, String distNet) {
        super(SchoolData.class, InterfaceAPI.class);
        this.lang = lang;
        this.type = type;
        this.distCode = distCode;
        this.distNet = distNet;
    }

    @Override
    public Object loadDataFromNetwork() {
        SchoolData result = null;
        try {
            // All four Strings are sent unchanged, in constructor order.
            result = ((InterfaceAPI) getService()).getSchoolList(lang, type, distCode, distNet);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
