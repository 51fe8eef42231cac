/*
 * Completion listener handed to renameSheet by RenameSheetRefRunnable. When the rename task
 * finishes, it marks that runnable's action executed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.CompletionListener;

final class RenameSheetRefCallback implements CompletionListener {

	private RenameSheetRefRunnable parent;
	
	RenameSheetRefCallback (RenameSheetRefRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onTaskFinished () {
		
		parent.action.executed = true;
	}
}
