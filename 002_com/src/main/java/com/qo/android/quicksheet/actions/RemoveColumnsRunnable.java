/*
 * Runnable that finishes a remove-columns task, marks the owning action executed and logs a
 * verbose test point.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.RemoveColumnsTask;
import com.qo.logger.Log2;

final class RemoveColumnsRunnable implements Runnable {
	
	private RemoveColumnsAction action;
	private RemoveColumnsTask task;
	
	RemoveColumnsRunnable (RemoveColumnsAction action, RemoveColumnsTask task) {
		this.action = action;
		this.task = task;
	}
	
	@Override
	public void run () {
		
		task.finish();
		// executed becomes true only after finish() has returned, and before the log line.
		action.executed = true;
		Log2.verbose ("TESTPOINT: Delete column(s) was finished!!");
	}
}
