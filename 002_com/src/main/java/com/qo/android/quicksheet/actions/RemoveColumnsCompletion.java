/*
 * Runnable built with an InsertColumnsAction and a RemoveColumnsTask. When run it finishes the
 * task and then sets the action's finished flag; unlike AddColumnsCompletion, it logs nothing.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.RemoveColumnsTask;

final class RemoveColumnsCompletion implements Runnable {

	private InsertColumnsAction insertColumnsAction;
	private RemoveColumnsTask removeColumnsTask;

	RemoveColumnsCompletion(InsertColumnsAction insertColumnsAction,
			RemoveColumnsTask removeColumnsTask) {
		this.insertColumnsAction = insertColumnsAction;
		this.removeColumnsTask = removeColumnsTask;
	}

	@Override
	public void run() {
		removeColumnsTask.finish();
		insertColumnsAction.finished = true;
	}
}
