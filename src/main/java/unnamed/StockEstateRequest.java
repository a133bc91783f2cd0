package unnamed;

public class StockEstateRequest extends StockSearchParams {

	public StockEstateRequest(String lang, String estateId, String txType) {
		// Arguments are positional: estateId fills slot 8 of 26, one before StockDistrictRequest's.
		super(lang, "", "", "", "", "", "", estateId, "", "", "", "", "", "", "", "", "", "", 1, "", "", "", txType, 6, "", "");
	}

}
