/*
 * Names an ArrayList of Stock as its own type, adding no behaviour.
 */
package com.belvotec.mrinfo.model.branch;

import com.belvotec.mrinfo.model.stock.Stock;

import java.util.ArrayList;

public class BranchStockList extends ArrayList<Stock> {
	
	public BranchStockList() {
		super();
	}
}
