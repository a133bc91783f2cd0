/*
 * Holder for a list of TransactionStock entries in a public stock field.
 */
package com.belvotec.mrinfo.model.stock;

import com.belvotec.mrinfo.model.estate.TransactionStock;

import java.util.List;

public class RecentTransactionStockList {
    public List<TransactionStock> stock;
}
