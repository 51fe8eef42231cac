/*
 * Base for values that carry a mutable integer and report their kind through getType; ObjectStream
 * reports 1.
 */
package com.qo.android.pdflib.pdf;

abstract class ObjectValue {
    private int value;                        /* 4 bytes */

    ObjectValue(int value) {
        this.value = value;
    }

    abstract int getType();

    void setValue(int v) {
        this.value = v;
    }

    int getValue() {
        return this.value;
    }
}
