/*
 * Pairs an owning BitImage with start and end integers and a flags value, all set at construction.
 */
package com.qo.android.pdflib.pdf;

final class ObjectLocation {
    BitImage owner;
    int start;                /* 4 bytes */
    int end;                /* 4 bytes */
    int flags;                /* 4 bytes */

    ObjectLocation(BitImage o, int s, int e, int f) {
        this.owner = o;
        this.start = s;
        this.end = e;
        this.flags = f;
    }
}
