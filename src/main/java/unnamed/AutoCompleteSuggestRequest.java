/*
 * Fetches keyword suggestions as an AutoCompleteList from getAutoCompleteSuggest, taking only the
 * language and keyword.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.AutoCompleteList;

public class AutoCompleteSuggestRequest extends ApiSpiceRequest {
    private String lang;
    private String keyword;

    public AutoCompleteSuggestRequest(String lang, String keyword) {
        super(AutoCompleteList.class, InterfaceAPI.class);
        this.lang = lang;
        this.keyword = keyword;
    }

    @Override
    public Object loadDataFromNetwork() {
        AutoCompleteList result = null;
        try {
            result = ((InterfaceAPI) getService()).getAutoCompleteSuggest(lang, keyword);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is printed and rethrown as RuntimeException, so the request fails rather
            // than returning null.
            throw new RuntimeException(e);
        }
        return result;
    }
}
