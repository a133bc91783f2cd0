/*
 * Fetches estate suggestions for a keyword from getEstateSuggest, returning the same
 * AutoCompleteList type as the autocomplete requests.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.AutoCompleteList;

public class EstateSuggestRequest extends ApiSpiceRequest {
    private String lang;
    private String keyword;

    public EstateSuggestRequest(String lang, String keyword) {
        super(AutoCompleteList.class, InterfaceAPI.class);
        this.lang = lang;
        this.keyword = keyword;
    }

    @Override
    public Object loadDataFromNetwork() {
        AutoCompleteList result = null;
        try {
            result = ((InterfaceAPI) getService()).getEstateSuggest(lang, keyword);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
