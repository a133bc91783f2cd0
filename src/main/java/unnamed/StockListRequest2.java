package unnamed;

public class StockListRequest2 extends StockSearchParams {

	public StockListRequest2(String locale, String pageNo, String pageSize) {
		// Arguments are positional: pageNo fills slot 14 of 26 and pageSize fills slot 23.
		super(locale, "", "", "", "", "", "", "", "", "", "", "", "", pageNo, "", "", "", "", 1, "", "", "", pageSize, 5, "", "");
	}

}
