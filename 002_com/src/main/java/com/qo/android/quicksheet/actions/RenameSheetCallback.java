/*
 * Completion listener handed to renameSheet by RenameSheetRunnable. When the rename task finishes,
 * it marks that runnable's action executed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.CompletionListener;

final class RenameSheetCallback implements CompletionListener {

	private RenameSheetRunnable parent;
	
	RenameSheetCallback (RenameSheetRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onTaskFinished () {
		
		parent.action.executed = true;
	}
}
