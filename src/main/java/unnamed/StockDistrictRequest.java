package unnamed;

public class StockDistrictRequest extends StockSearchParams {

	public StockDistrictRequest(String locale, String pageNo, String pageSize) {
		// Arguments are positional: pageNo fills slot 9 of 26, unlike slot 8 in
		// StockEstateRequest.
		super(locale, "", "", "", "", "", "", "", pageNo, "", "", "", "", "", "", "", "", "", 1, "", "", "", pageSize, 6, "", "");
	}

}
