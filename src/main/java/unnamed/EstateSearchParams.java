/*
 * Narrows StockSearchParams to estate-search fields, passing empty strings for all others. The
 * parent arguments are positional, so their order must match its signature.
 */
package unnamed;

public class EstateSearchParams extends StockSearchParams {

    public EstateSearchParams(String lang, String priceFrom, String priceTo, String areaFrom, String areaTo, String buildingId, String buildingType, String usage, String sort, String txType, int page, int pageSize){
        super(lang, priceFrom, priceTo, areaFrom, "", areaTo, buildingId, "", "", "", "", "", "", "", "", "", "", "", page, buildingType, usage, sort, txType, pageSize, "", "");
    }

}
