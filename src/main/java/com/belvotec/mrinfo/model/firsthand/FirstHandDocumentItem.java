/*
 * A flat row pairing one FirstHandDocument with two int positions and an isLast flag; its public
 * fields have no checks, so the code building rows sets all of them.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandDocumentItem {
    public int docorder;
    public int subtype;
    public FirstHandDocument document;
    public boolean isLast;

    @Override
    public String toString() {
        return "FirstHandDocumentItem{" +
                "docorder=" + docorder +
                ", subtype=" + subtype +
                ", document=" + document +
                ", isLast=" + isLast +
                '}';
    }
}
