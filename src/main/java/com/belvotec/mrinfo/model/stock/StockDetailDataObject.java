/*
 * Wraps one StockDetailObject in the public field stock.
 */
package com.belvotec.mrinfo.model.stock;

public class StockDetailDataObject {

    public StockDetailObject stock;
}
