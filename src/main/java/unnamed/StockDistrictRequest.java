package unnamed;

public class StockDistrictRequest extends StockSearchParams {

	public StockDistrictRequest(String lang, String districtId, String txType) {
		// Arguments are positional: districtId fills slot 9 of 26, unlike slot 8 in
		// StockEstateRequest.
		super(lang, "", "", "", "", "", "", "", districtId, "", "", "", "", "", "", "", "", "", 1, "", "", "", txType, 6, "", "");
	}

}
