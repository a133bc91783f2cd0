/*
 * Gives a list of Stock objects its own named type without adding anything to ArrayList.
 */
package com.belvotec.mrinfo.model.stock;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class StockList extends ArrayList<Stock> {

}
