/*
 * Runnable that calls finish() on an add-columns task and then marks the given remove-columns
 * action as executed.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.AddColumnsTask;

final class AddColumnsFinishRunnable implements Runnable {
	
	private RemoveColumnsAction action;
	private AddColumnsTask task;
	
	AddColumnsFinishRunnable (RemoveColumnsAction action, AddColumnsTask task) {
		this.action = action;
		this.task = task;
	}
	
	@Override
	public void run () {
		
		task.finish();
		// executed becomes true only after finish() returns without throwing.
		action.executed = true;
	}
}
