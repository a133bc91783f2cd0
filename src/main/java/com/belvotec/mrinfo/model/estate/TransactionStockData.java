/*
 * Pairs a list of TransactionStock records with a source string; both are returned as stored.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class TransactionStockData {
	List <TransactionStock> stock;
	String source;

	public String getSource(){
		return source;
	}

	public List <TransactionStock> getStock(){
		return stock;
	}

}
