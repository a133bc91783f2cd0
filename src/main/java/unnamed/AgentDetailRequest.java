/*
 * Fetches one agent's detail through the InterfaceAPI service held by the parent request, using
 * the id, language and optional token stored at construction. The overridden loadDataFromNetwork
 * simply delegates to fetchAgentDetail and returns its AgentDetailData.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.agent.AgentDetailData;

public class AgentDetailRequest extends ApiSpiceRequest {
    private String agentId;
    private String agentLang;
    private String agentToken;

    public AgentDetailRequest(String agentId, String agentLang, String agentToken) {
        super(AgentDetailData.class, InterfaceAPI.class);
        this.agentId = agentId;
        this.agentLang = agentLang;
        this.agentToken = agentToken;
    }

    /**
     * Leaves the token null, and that null is passed straight on to getAgentDetail.
     */
    public AgentDetailRequest(String agentId, String agentLang) {
        this(agentId, agentLang, null);
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchAgentDetail();
    }

    /**
     * Any failure is printed and rethrown as an unchecked exception.
     */
    public AgentDetailData fetchAgentDetail(){
        AgentDetailData agentDetail = null;
        try{
            agentDetail = ((InterfaceAPI) getService()).getAgentDetail(agentId, agentLang, agentToken);
        }
        catch(Exception e){
            e.printStackTrace();
            // RuntimeExceptions keep their own type rather than being wrapped a second time, and
            // only checked exceptions get a new wrapper.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }

        return agentDetail;
    }
}
