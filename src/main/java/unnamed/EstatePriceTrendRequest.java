/*
 * Loads one estate's price trend as TrendData from getEstatePriceTrend. Unlike most requests here,
 * it takes no language.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.estate.TrendData;

public class EstatePriceTrendRequest extends ApiSpiceRequest {
    private String estateId;

    public EstatePriceTrendRequest(String estateId) {
        super(TrendData.class, InterfaceAPI.class);
        this.estateId = estateId;
    }

    @Override
    public Object loadDataFromNetwork() {
        TrendData result = null;
        try {
            result = ((InterfaceAPI) getService()).getEstatePriceTrend(estateId);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
