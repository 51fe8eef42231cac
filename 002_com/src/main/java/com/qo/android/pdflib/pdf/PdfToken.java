package com.qo.android.pdflib.pdf;

/**
 * Public mutable fields: floatValue and intValue start at zero, and value starts as null.
 */
public final class PdfToken {
    public int type;        /* 4 bytes */
    public float floatValue;    /* 4 bytes */
    public int intValue = 0;        /* 4 bytes */
    public Object value;

    public PdfToken() {
        this.floatValue = 0.0F;
    }
}
