/*
 * Extends Stock with transaction, building, estate and phase fields, all plain strings read
 * through getters. getStockName builds a display name from phase name, building name, floor level
 * and flat, in that order. Each part goes through appendString, which skips a null or empty part
 * but still adds a space once the builder holds any text.
 */
package com.belvotec.mrinfo.model.estate;

import com.belvotec.mrinfo.model.stock.Stock;

public class TransactionStock extends Stock {
    protected String memo_no;
    protected String trans_date;
    protected String mkt_type;
    protected String last_rent;
    protected String last_sell;
    protected String last_trans_date;
    protected String PIS_UNIT_ID;

    protected String bldg_name;
    protected String block;
    protected String floor;
    protected String bldg_id;
    protected String est_id;
    protected String dist_name;
    protected String est_name;

    protected String phase_id;
    protected String phase_name;

    public String getMemo_no(){
        return memo_no;
    }

    public String getTrans_date(){
        return trans_date;
    }

    public String getMkt_type(){
        return mkt_type;
    }

    public String getLast_rent(){
        return last_rent;
    }

    public String getLast_sell(){
        return last_sell;
    }

    public String getLast_trans_date(){
        return last_trans_date;
    }

    public String getPIS_UNIT_ID(){
        return PIS_UNIT_ID;
    }

    public String getBldg_id(){
        return bldg_id;
    }

    public String getEst_id(){
        return est_id;
    }

    public String getPhase_id(){
        return phase_id;
    }

    /**
     * Trace with phase "A", building null, floor level "3" and flat "B": "A " becomes "A  " (the
     * skipped building still adds a space), then "A  3 ", then "A  3 B ". The result keeps a
     * trailing space, and it is "" when all four parts are empty.
     */
    public String getStockName(){
        StringBuilder builder = new StringBuilder();
        appendString(builder, getPhase_name());
        appendString(builder, getBldg_name());
        appendString(builder, getFloor_level());
        appendString(builder, getFlat());
        return builder.toString();
    }

    /**
     * The space depends only on the builder's length, not on whether str was appended, so leading
     * empty parts add nothing but later empty parts add a space.
     */
    private void appendString(StringBuilder builder, String str){
        if(str != null && !str.isEmpty()){
            builder.append(str);
        }
        if(builder.length() > 0){
            builder.append(" ");
        }
    }

    public String getPhase_name(){
        return phase_name;
    }

    public String getEst_name(){
        return est_name;
    }

    public String getBldg_name(){
        return bldg_name;
    }

    public String getBlock(){
        return block;
    }

    public String getFloor(){
        return floor;
    }

    public String getDist_name(){
        return dist_name;
    }
}
