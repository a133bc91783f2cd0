/*
 * Asks the server for version information by sending the app name, platform and version name
 * through InterfaceAPI. loadDataFromNetwork delegates to fetchVersionCheckItem.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.VersionCheckItem;

public class VersionCheckRequest extends ApiSpiceRequest {

    String appName;
    String platform;
    String versionName;

    public VersionCheckRequest(String appName, String platform, String versionName){
        super(VersionCheckItem.class, InterfaceAPI.class);
        this.appName = appName;
        this.platform = platform;
        this.versionName = versionName;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchVersionCheckItem();
    }

    public VersionCheckItem fetchVersionCheckItem(){
        VersionCheckItem versionCheckItem = null;
        try{
            versionCheckItem = ((InterfaceAPI) getService()).getVersionCheckItem(appName, platform, versionName);
        }
        catch(Exception e){
            // Failures are printed and produce a null item, so callers must treat null as a check
            // that got no answer.
            e.printStackTrace();
        }
        return versionCheckItem;
    }
}
