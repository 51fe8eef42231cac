/*
 * Mutable pair of ints whose public fields are changed in place.
 */
package com.qo.android.quicksheet.utils;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        super();
        this.first = first;
        this.second = second;
    }
}
