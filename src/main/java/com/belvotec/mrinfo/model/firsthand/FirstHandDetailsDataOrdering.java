/*
 * One text row built by FirstHandDetail.getInfoList: key comes from a _hdr field, and order is the
 * builder's fixed slot, 0 through 8.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandDetailsDataOrdering {
    public String key;
    public int order;
    public String value;

    @Override
    public String toString() {
        return "FirstHandDetailsDataOrding{" +
                "key='" + key + '\'' +
                ", order=" + order +
                ", value='" + value + '\'' +
                '}';
    }
}
