package unnamed;

public class EstateSearchParams extends StockSearchParams {

    public EstateSearchParams(String pageIndex, String propertyType, String estateNames, String districtCodes, String sortOrder, String lang, String transType, String saleType, String features, String onlineInd, int captionMode, int watermarkMode){
        // Every StockSearchParams field that is not taken here is passed as an empty string.
        super(pageIndex, propertyType, estateNames, districtCodes, "", sortOrder, lang, "", "", "", "", "", "", "", "", "", "", "", captionMode, transType, saleType, features, onlineInd, watermarkMode, "", "");
    }

}
