/*
 * Downloads the district list for one language and stores each district locally through
 * ActiveAndroid before returning it. loadDataFromNetwork delegates to fetchDistricts.
 */
package unnamed;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.district.DistrictData;

public class DistrictRequest extends ApiSpiceRequest {
    private String language;

    public DistrictRequest(String lang) {
        super(DistrictData.class, InterfaceAPI.class);
        language = lang;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchDistricts();
    }

    public DistrictData fetchDistricts(){

        DistrictData districtGroupObject = null;
        try{
            Log.v("Man", "DistrictRequest mLang "+language);
            districtGroupObject = ((InterfaceAPI) getService()).getDistrictList(language);
            // All saves share one transaction, and setTransactionSuccessful is reached only if
            // every save succeeds. endTransaction in finally then commits or rolls back, so a
            // failure partway leaves none of the batch stored.
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < districtGroupObject.district.size(); i++) {
                    districtGroupObject.district.get(i).save();
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }


        }
        catch(Exception e){
            // Any failure, including a response without a district list, yields null rather than
            // an exception.
            e.printStackTrace();
            districtGroupObject = null;
        }
        return districtGroupObject;
    }
}
