/*
 * Keeps each value in a field and passes all of them to getStockList in exactly the constructor's
 * order. The request adds no defaults and makes no checks.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.stock.StockList;

/**
 * A stock list filtered by the 26 values its subclasses pass; the opt slots are always empty there.
 */
public class StockSearchParams extends ApiSpiceRequest {
    /**
     * Slots named optN sit at argument position N; for example, opt5 lies between areaFrom and
     * areaTo. All of these are Strings, so a shifted argument still compiles.
     */
    private String lang, priceFrom, priceTo, areaFrom, opt5, areaTo, buildingId, estateId, districtId, opt10, opt11,
            opt12, opt13, feature, opt15, opt16, opt17, opt18, buildingType, usage, sort, txType, opt25, opt26;
    /**
     * page is argument 19 and pageSize argument 24. Both are ints, so unlike the String slots they
     * cannot be left null.
     */
    private int page, pageSize;

    public StockSearchParams(String lang, String priceFrom, String priceTo, String areaFrom, String opt5,
                             String areaTo, String buildingId, String estateId, String districtId, String opt10,
                             String opt11, String opt12, String opt13, String feature, String opt15, String opt16,
                             String opt17, String opt18, int page, String buildingType, String usage, String sort,
                             String txType, int pageSize, String opt25, String opt26) {
        super(StockList.class, InterfaceAPI.class);
        this.lang = lang;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
        this.areaFrom = areaFrom;
        this.opt5 = opt5;
        this.areaTo = areaTo;
        this.buildingId = buildingId;
        this.estateId = estateId;
        this.districtId = districtId;
        this.opt10 = opt10;
        this.opt11 = opt11;
        this.opt12 = opt12;
        this.opt13 = opt13;
        this.feature = feature;
        this.opt15 = opt15;
        this.opt16 = opt16;
        this.opt17 = opt17;
        this.opt18 = opt18;
        this.page = page;
        this.buildingType = buildingType;
        this.usage = usage;
        this.sort = sort;
        this.txType = txType;
        this.pageSize = pageSize;
        this.opt25 = opt25;
        this.opt26 = opt26;
    }

    @Override
    public Object loadDataFromNetwork() {
        StockList result = null;
        try {
            // The argument order must stay identical to the constructor's. Any reordering silently
            // moves values into other filters.
            result = ((InterfaceAPI) getService()).getStockList(lang, priceFrom, priceTo, areaFrom, opt5, areaTo,
                    buildingId, estateId, districtId, opt10, opt11, opt12, opt13, feature, opt15, opt16, opt17, opt18,
                    page, buildingType, usage, sort, txType, pageSize, opt25, opt26);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
