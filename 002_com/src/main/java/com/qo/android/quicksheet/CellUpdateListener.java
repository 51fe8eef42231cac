/*
 * Callback for moved cell ranges (target, start, end) and for deleted ranges with a sheet index.
 */
package com.qo.android.quicksheet;

public interface CellUpdateListener {
	public void onCellsMoved(int target, int start, int end);
	public void onCellsDeleted(int start, int count, int sheetIndex);	
}
