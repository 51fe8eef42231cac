/*
 * Records a move change as column and row offsets.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Indicate Move change.
 */
final class Move extends Change {
    int columnShift;
    int rowShift;

    Move(final int columnShift, final int rowShift) {
        this.columnShift = columnShift;
        this.rowShift = rowShift;
    }

}
