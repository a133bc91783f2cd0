/*
 * Each shorter constructor delegates to a longer one and fills null for what it lacks.
 * loadDataFromNetwork sends all sixteen String values, plus lastReadTime, page and pageSize, to
 * searchStocks in one call, with no defaults applied there.
 */
package unnamed;

import com.belvotec.mrinfo.api.robospice.InterfaceAPI;
import com.belvotec.mrinfo.model.stock.StockList;

/**
 * A stock search by criteria. The 11-argument form (home page) puts txType before the prices and
 * loads the first 5 stocks; the others add the sort, the saved criteria id and source, and for
 * unread results the dates and the last read time.
 */
public class StockSearchRequest extends ApiSpiceRequest {
    private String lang, areaFrom, areaTo, areaType, bedroom, estateIds, districtIds, feature, priceFrom, priceTo,
            sort, txType, criteriaId, source, lastDate, afterDate;
    /**
     * Boxed so forms without a read time leave it null; the nineteen-argument form boxes its long.
     */
    private Long lastReadTime;
    private int page, pageSize;

    public StockSearchRequest(String lang, String areaFrom, String areaTo, String areaType, String bedroom,
                              String estateIds, String districtIds, String feature, String txType,
                              String priceFrom, String priceTo) {
        // Example: arguments (…, feature, t, a, b) become priceFrom a, priceTo b, sort null and
        // txType t, with page 1 and pageSize 5.
        this(lang, areaFrom, areaTo, areaType, bedroom, estateIds, districtIds, feature, priceFrom, priceTo,
                null, txType, 1, 5);
    }

    public StockSearchRequest(String lang, String areaFrom, String areaTo, String areaType, String bedroom,
                              String estateIds, String districtIds, String feature, String priceFrom,
                              String priceTo, String sort, String txType, int page, int pageSize) {
        // criteriaId and source stay null in this form.
        this(lang, areaFrom, areaTo, areaType, bedroom, estateIds, districtIds, feature, priceFrom, priceTo,
                sort, txType, null, null, page, pageSize);
    }

    public StockSearchRequest(String lang, String areaFrom, String areaTo, String areaType, String bedroom,
                              String estateIds, String districtIds, String feature, String priceFrom,
                              String priceTo, String sort, String txType, String criteriaId, String source,
                              int page, int pageSize) {
        super(StockList.class, InterfaceAPI.class);
        this.lang = lang;
        this.areaFrom = areaFrom;
        this.areaTo = areaTo;
        this.areaType = areaType;
        this.bedroom = bedroom;
        this.estateIds = estateIds;
        this.districtIds = districtIds;
        this.feature = feature;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
        this.sort = sort;
        this.txType = txType;
        this.criteriaId = criteriaId;
        this.source = source;
        this.page = page;
        this.pageSize = pageSize;
    }

    public StockSearchRequest(String lang, String areaFrom, String areaTo, String areaType, String bedroom,
                              String estateIds, String districtIds, String feature, String priceFrom,
                              String priceTo, String sort, String txType, String criteriaId, String source,
                              String lastDate, String afterDate, long lastReadTime, int page, int pageSize) {
        // The extra fields are set after delegation, because this(...) must be the first
        // statement. lastDate, afterDate and lastReadTime stay null in every other form.
        this(lang, areaFrom, areaTo, areaType, bedroom, estateIds, districtIds, feature, priceFrom, priceTo,
                sort, txType, criteriaId, source, page, pageSize);
        this.lastDate = lastDate;
        this.afterDate = afterDate;
        this.lastReadTime = lastReadTime;
    }

    @Override
    public Object loadDataFromNetwork() {
        StockList result = null;
        try {
            // The order must match searchStocks: the dates and read time come after source and
            // before paging. Many positional Strings make a swap compile silently.
            result = ((InterfaceAPI) getService()).searchStocks(lang, areaFrom, areaTo, areaType, bedroom, estateIds,
                    districtIds, feature, priceFrom, priceTo, sort, txType, criteriaId, source, lastDate, afterDate,
                    lastReadTime, page, pageSize);
        } catch (Exception e) {
            // The error is printed and not rethrown, so a failure yields null.
            e.printStackTrace();
        }
        return result;
    }
}
