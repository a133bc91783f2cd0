package unnamed;

public class StockEstateRequest extends StockSearchParams {

	public StockEstateRequest(String locale, String pageNo, String pageSize) {
		// Arguments are positional: pageNo fills slot 8 of 26, one before StockDistrictRequest's.
		super(locale, "", "", "", "", "", "", pageNo, "", "", "", "", "", "", "", "", "", "", 1, "", "", "", pageSize, 6, "", "");
	}

}
