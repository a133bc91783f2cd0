/*
 * Loads the top agents for a language, region and district through getTopAgents on the
 * InterfaceAPI proxy, returning AgentData.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.agent.AgentData;

public class AgentRequest extends ApiSpiceRequest {
    private String lang;
    private String regionId;
    private String districtId;

    public AgentRequest(String lang, String regionId, String districtId) {
        super(AgentData.class, InterfaceAPI.class);
        this.lang = lang;
        this.regionId = regionId;
        this.districtId = districtId;
    }

    @Override
    public Object loadDataFromNetwork() {
        AgentData result = null;
        try {
            result = ((InterfaceAPI) getService()).getTopAgents(lang, regionId, districtId);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is printed and then rethrown wrapped in RuntimeException, so the request
            // fails instead of completing with null.
            throw new RuntimeException(e);
        }
        return result;
    }
}
