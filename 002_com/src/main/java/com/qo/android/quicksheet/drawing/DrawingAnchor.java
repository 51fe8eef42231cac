/*
 * Value object that places a drawing by sheet, row and column indexes plus start and end offsets.
 * It is compared by value, so it can be a hash key or looked up in a collection.
 */
package com.qo.android.quicksheet.drawing;

public final class DrawingAnchor {

	private int rowIndex;
	private int columnIndex;
	private int sheetIndex;

	private long startOffset;
	private long endOffset;

	public DrawingAnchor(int rowIndex, int columnIndex, int sheetIndex, long startOffset, long endOffset) {
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.sheetIndex = sheetIndex;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	public long getEndOffset() {
		return endOffset;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		final DrawingAnchor that = (DrawingAnchor) o;
		// The row index is not compared, so anchors that differ only in row are equal. hashCode
		// uses the same four fields, which keeps the two methods consistent.
		if (this.sheetIndex != that.sheetIndex) {
			return false;
		}
		if (this.startOffset != that.startOffset) {
			return false;
		}
		if (this.endOffset != that.endOffset) {
			return false;
		}
		if (this.columnIndex != that.columnIndex) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The sum is built in a long and cut to int at the end. With all four fields zero it gives
		// 31^4 = 923521.
		long result = 1;
		result = 31 * result + sheetIndex;
		result = 31 * result + startOffset;
		result = 31 * result + endOffset;
		result = 31 * result + columnIndex;
		return (int) result;
	}
}
