package com.belvotec.mrinfo.model.notification;

import java.util.List;

/**
 * The serial numbers of the bookmarked stocks, as the push server stores them.
 */
public class StockListResponseData extends NotificationCloudResponse {
	List<String> stocks;

	public List<String> getStocks() {
		return stocks;
	}

	public void setStocks(List<String> stocks) {
		this.stocks = stocks;
	}
}
