package unnamed;

public class StockListRequest2 extends StockSearchParams {

	public StockListRequest2(String lang, String feature, String txType) {
		// Arguments are positional: feature fills slot 14 of 26 and txType fills slot 23.
		super(lang, "", "", "", "", "", "", "", "", "", "", "", "", feature, "", "", "", "", 1, "", "", "", txType, 5, "", "");
	}

}
