/*
 * Empty class whose package constructor ignores its byte argument.
 */
package com.qo.android.pdflib.pdf;

final class Placeholder2 {
    private Placeholder2() {
    }

    Placeholder2(byte b) {
        this();
    }
}
