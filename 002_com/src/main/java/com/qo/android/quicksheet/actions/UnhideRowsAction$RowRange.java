package com.qo.android.quicksheet.actions;

/**
 * Value object.
 */
public class UnhideRowsAction$RowRange {

    public final int start;

    public final int end;

    /**
     * Inclusive row bounds of one run of hidden rows; start equals end for a single row.
     */
    public UnhideRowsAction$RowRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
