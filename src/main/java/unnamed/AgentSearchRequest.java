/*
 * Runs an agent search through the InterfaceAPI service with keyword, district, language and
 * paging values captured in the constructor. loadDataFromNetwork delegates to fetchSearchedAgents,
 * which returns the parsed AgentData.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.agent.AgentData;

public class AgentSearchRequest extends ApiSpiceRequest {
    String searchKeyword;
    String searchDistrict;
    String searchLang;
    int searchPage;
    int searchPageSize;

    public AgentSearchRequest(String keyword, String district, String lang, int page, int pageSize){
        super(AgentData.class, InterfaceAPI.class);
        searchKeyword = keyword;
        searchDistrict = district;
        searchLang = lang;
        searchPage = page;
        searchPageSize = pageSize;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchSearchedAgents();
    }

    /**
     * Exceptions are rethrown unchecked, so a failed search reaches the caller as a failure.
     */
    public AgentData fetchSearchedAgents(){
        AgentData searchResult = null;
        try{
            // The service takes its arguments in a different order from the constructor: keyword,
            // page, page size, district, then language.
            searchResult = ((InterfaceAPI) getService()).getSearchedAgent(searchKeyword, searchPage, searchPageSize, searchDistrict, searchLang);
        }
        catch(Exception e){
            // Runtime exceptions are wrapped here as well, so the cause always sits one level
            // down.
            throw new RuntimeException(e);
        }

        return searchResult;
    }
}
