/*
 * Holds a count with arrays of types, offsets and generations, all left default by the
 * byte-ignoring constructor.
 */
package com.qo.android.pdflib.pdf;

final class XrefTable {
    int count;            /* 4 bytes */
    int[] types;
    int[] offsets;
    int[] generations;

    private XrefTable() {
    }

    XrefTable(byte b) {
        this();
    }
}
