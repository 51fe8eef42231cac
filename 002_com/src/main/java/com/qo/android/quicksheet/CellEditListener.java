/*
 * Callback for cell ranges that changed or were cleared, given start, count and sheet index.
 */
package com.qo.android.quicksheet;

public interface CellEditListener {
	public void onCellsChanged(int start, int count, int sheetIndex);	
	public void onCellsCleared(int start, int count, int sheetIndex);

}
