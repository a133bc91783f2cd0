/*
 * Declares, without implementing, the calls a stock search filter layout makes on its controller:
 * persisting values and search history, adding or checking a district or estate item, receiving a
 * SpiceManager, and hiding the region filter.
 */
package unnamed;

import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;
import com.octo.android.robospice.SpiceManager;

/**
 * A controller interface that provides search filter UI control methods.
 */
public interface StockFilterController {
    void save(String key, String value);
    boolean addDistrictOrEstate(StockSearchFilterLayout.IFilterDistrictEstateItem districtEstate);
    boolean isSelectedFilterAcceptable(StockSearchFilterLayout.IFilterDistrictEstateItem districtEstate, boolean checkForExistence);
    void setSpiceManager(SpiceManager manager);
    void saveAsHistory(String searchParams);
    void hideRegionFilter();
}
