/*
 * Runnable that, when run, marks the given RemoveSheetAction as executed by setting its
 * package-visible flag; it does nothing else.
 */
package com.qo.android.quicksheet.actions;

/**
 * Ends a sheet removal: the sheets bar's listeners remove the sheet, and the action counts as
 * executed.
 */
final class SheetRemovedRunnable implements Runnable {

	private final RemoveSheetAction action;

	SheetRemovedRunnable(RemoveSheetAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.executed = true;
	}
}
