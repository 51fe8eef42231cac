package com.qo.android.pdflib.pdf;

/**
 * Public mutable fields: width and level start at zero, and value starts as null.
 */
public final class PdfToken {
    public int flags;        /* 4 bytes */
    public float width;    /* 4 bytes */
    public int level = 0;        /* 4 bytes */
    public Object value;

    public PdfToken() {
        this.width = 0.0F;
    }
}
