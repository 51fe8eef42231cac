/*
 * Holds an integer position and a Placeholder2 created per instance.
 */
package com.qo.android.pdflib.pdf;

final class ParseContext {
    int position;            /* 4 bytes */
    Placeholder2 placeholder = new Placeholder2((byte) 0);
}
