/*
 * Runnable that renames the action's sheet to newName. RenameSheetCallback sets executed once the
 * rename task finishes.
 */
package com.qo.android.quicksheet.actions;

final class RenameSheetRunnable implements Runnable {

	final RenameSheetAction action;
	
	RenameSheetRunnable (RenameSheetAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		action.quicksheet.renameSheet (action.sheetIndex, action.newName, new RenameSheetCallback (this));
	}
}
