/*
 * One row from FirstHandDetail.getInfoURLList. For order 0, value_1 and value_2 carry lat and lng;
 * the single-value rows add a value_2 of "".
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandDetailsDataURLOrdering {
    public String key;
    public int order;
    public String value_1;
    public String value_2;

    @Override
    public String toString() {
        return "FirstHandDetailsDataURLOrding{" +
                "key='" + key + '\'' +
                ", order=" + order +
                ", value_1='" + value_1 + '\'' +
                ", value_2='" + value_2 + '\'' +
                '}';
    }
}
