/*
 * Fetches autocomplete hints for a keyword, limited to a hint type and an optional scope, as an
 * AutoCompleteList from getAutoComplete.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.AutoCompleteList;

public class AutoCompleteRequest extends ApiSpiceRequest {
    private String lang;
    private String keyword;
    private String hintType;
    private String scope;

    public AutoCompleteRequest(String lang, String keyword, String hintType) {
        // The three-argument form sends a null scope.
        this(lang, keyword, hintType, null);
    }

    public AutoCompleteRequest(String lang, String keyword, String hintType, String scope) {
        super(AutoCompleteList.class, InterfaceAPI.class);
        this.lang = lang;
        this.keyword = keyword;
        this.hintType = hintType;
        this.scope = scope;
    }

    @Override
    public Object loadDataFromNetwork() {
        AutoCompleteList result = null;
        try {
            result = ((InterfaceAPI) getService()).getAutoComplete(lang, keyword, hintType, scope);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is printed and rethrown as RuntimeException, so the request fails rather
            // than returning null.
            throw new RuntimeException(e);
        }
        return result;
    }
}
