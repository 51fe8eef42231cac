/*
 * Runnable that renames the action's sheet back to originalName. RenameSheetRefCallback sets
 * executed once the rename task finishes.
 */
package com.qo.android.quicksheet.actions;

final class RenameSheetRefRunnable implements Runnable {

	final RenameSheetAction action;
	
	RenameSheetRefRunnable (RenameSheetAction action) {
		this.action = action;
	}
	
	@Override
	public void run () {
		
		action.quicksheet.renameSheet (action.sheetIndex, action.originalName, new RenameSheetRefCallback (this));
	}
}
