/*
 * Mutable pair of integer coordinates x and y, both starting at zero.
 */
package com.qo.android.pdflib.pdf;

final class Bounds {
    int x = 0;
    int y = 0;

    Bounds() {
    }
}
