/*
 * Callbacks for sheet events: row or column changes, resize, scroll, opening and closing.
 */
package com.qo.android.quicksheet.listeners;

public interface OnSheetChangeListener {
	public abstract void onRowsChanged();
	public abstract void onColumnsChanged();
	public abstract void onSheetResized();
	public abstract void onSheetScrolled();
	public abstract void onSheetOpened();
	public abstract void onSheetClosed();
}
