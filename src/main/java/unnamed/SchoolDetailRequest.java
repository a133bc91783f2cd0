/*
 * Loads one school's detail as a SchoolDetailDataObject from getSchoolDetail, by language and
 * school id.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.school.SchoolDetailDataObject;

public class SchoolDetailRequest extends ApiSpiceRequest {
    private String lang;
    private String schoolId;

    public SchoolDetailRequest(String lang, String schoolId) {
        super(SchoolDetailDataObject.class, InterfaceAPI.class);
        this.lang = lang;
        this.schoolId = schoolId;
    }

    @Override
    public Object loadDataFromNetwork() {
        SchoolDetailDataObject result = null;
        try {
            result = ((InterfaceAPI) getService()).getSchoolDetail(lang, schoolId);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
