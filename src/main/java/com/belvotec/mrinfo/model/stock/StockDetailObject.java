/*
 * Aggregates public fields that start as null: a StockDetail together with its recent transaction
 * list, estate info list, trend data and the stock, general, estate and 360 video lists.
 */
package com.belvotec.mrinfo.model.stock;

import com.belvotec.mrinfo.model.estate.EstateInfoList;
import com.belvotec.mrinfo.model.estate.EstateVideo;
import com.belvotec.mrinfo.model.estate.TrendData;

import java.util.List;

public class StockDetailObject {

    public RecentTransactionStockList tx_list;
    public EstateInfoList ebook_list;
    public TrendData ebook_price;
    public StockDetail stock_detail;
    public List<StockVideoList> stock_video_list;
    public VideoList video_list;
    public List<EstateVideo> est_video_list;
    public List<Stock360VideoList> stock_360_video_list;
}
