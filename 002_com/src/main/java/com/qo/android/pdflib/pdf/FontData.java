/*
 * Plain holder of font metrics, character range, widths and encoding tables with package-visible
 * fields; the usable constructor ignores its byte argument and leaves all fields default.
 */
package com.qo.android.pdflib.pdf;

final class FontData {
    int type;            /* 4 bytes */
    int flags;            /* 4 bytes */
    int firstChar;            /* 4 bytes */
    int lastChar;            /* 4 bytes */
    int[] widths;
    int[] codes;
    int[][] encodingMap;
    int[] glyphIndex;
    int ascent;            /* 4 bytes */
    int descent;            /* 4 bytes */
    boolean embedded;

    private FontData() {
    }

    FontData(byte b) {
        this();
    }
}
