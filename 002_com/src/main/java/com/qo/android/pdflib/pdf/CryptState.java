/*
 * Holds an index and a length beside a ParseContext created per instance.
 */
package com.qo.android.pdflib.pdf;

final class CryptState {
    int index;            /* 4 bytes */
    ParseContext parser = new ParseContext();
    int length;            /* 4 bytes */
}
