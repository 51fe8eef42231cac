/*
 * Runnable that finishes a remove-rows task, marks the owning action executed and logs a verbose
 * test point.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.RemoveRowsTask;
import com.qo.logger.Log2;

final class RemoveRowsRunnable2 implements Runnable {
	
	private RemoveRowsAction action;
	private RemoveRowsTask task;
	
	RemoveRowsRunnable2 (RemoveRowsAction action, RemoveRowsTask task) {
		this.action = action;
		this.task = task;
	}
	
	@Override
	public void run () {
		
		task.finish();
		// Set after finish(), so executed never turns true while the task is still finishing.
		action.executed = true;
		Log2.verbose ("TESTPOINT: Delete row(s) was finished!!");
	}
}
