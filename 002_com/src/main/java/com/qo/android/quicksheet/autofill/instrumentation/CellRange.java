/*
 * Holds row and column bounds that may be stored in either direction. normalize reorders them
 * ascending, and the other methods test validity, span and direction.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

public final class CellRange implements Cloneable {
	private int rowStart;
    private int rowEnd;
    private int colStart;
    private int colEnd;

    public int getRowStart() {
		return rowStart;
	}

	/**
	 * Copies the four ints. CloneNotSupportedException cannot occur because the class implements
	 * Cloneable.
	 */
	public CellRange copy() {
		try {
			return (CellRange) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

    // sets col/row start/end in ascending order. Example: rowStart(3) => rowEnd (2), rowStart becomes 2, rowEnd becomes 3
	public void normalize() {
		int _rowStart = ((rowStart < rowEnd) ? rowStart : rowEnd);
		int _rowEnd = ((rowEnd > rowStart) ? rowEnd : rowStart);
		int _colStart = ((colStart < colEnd) ? colStart : colEnd);
		int _colEnd = ((colEnd > colStart) ? colEnd : colStart);
		
		rowStart = _rowStart;
		rowEnd = _rowEnd;
		colStart = _colStart;
		colEnd = _colEnd;
	}

	public void set(int rowStart, int rowEnd, int colStart, int colEnd) {
		this.rowStart = rowStart;
		this.rowEnd = rowEnd;
		this.colStart = colStart;
		this.colEnd = colEnd;
	}

	/**
	 * Only checks that no bound is negative and never compares starts with ends.
	 */
	public boolean isValid() {
		return rowStart >= 0 && rowEnd >= 0 && colStart >= 0 && colEnd >= 0;
	}

	public int getRowEnd() {
		return rowEnd;
	}

    // true if this range covers more than one row and more than one column
    public boolean isSpanning() {
		return rowStart != rowEnd && colStart != colEnd;
	}

	public int getColStart() {
		return colStart;
	}

	public int getColEnd() {
		return colEnd;
	}

	// +1 on forward: start<=end, -1 on backward
	public int getOrientation() {
		// Both axes must run forward for +1. Rows 2->5 with columns 4->1 give -1, and a single
		// cell gives +1.
		return ((rowStart <= rowEnd) && (colStart <= colEnd)) ? 1 : -1;
	}

	public Object clone() {
		CellRange ret = this.copy();
		return ret;
	}

	/**
	 * Compares the bounds as stored, so rows 2->5 and 5->2 are unequal until both are normalized.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CellRange) {
			CellRange cmd = (CellRange) obj;
			if ((rowStart == cmd.rowStart) && (rowEnd == cmd.rowEnd) && (colStart == cmd.colStart) && (colEnd == cmd.colEnd)) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
        return "row: " + rowStart + "->" + rowEnd + ", col:" + colStart + "->" + colEnd;
	}
}
