/*
 * Runnable that only calls finish() on its add-rows task and sets no action flag.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.AddRowsTask;

final class AddRowsRunnable implements Runnable {
	
	private AddRowsTask task;
	
	AddRowsRunnable (AddRowsTask task) {
		this.task = task;
	}
	
	@Override
	public void run () {
		
		task.finish();
	}
}
