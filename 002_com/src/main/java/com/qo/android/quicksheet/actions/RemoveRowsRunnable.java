/*
 * Finishes a RemoveRowsTask and then marks the owning InsertRowsAction as executed. The task
 * finishes before the flag is set.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.RemoveRowsTask;

final class RemoveRowsRunnable implements Runnable {
    private RemoveRowsTask task;
    private InsertRowsAction owner;

    RemoveRowsRunnable(InsertRowsAction action, RemoveRowsTask removeRowsTask) {
        owner = action;
        task = removeRowsTask;
    }

    @Override
    public void run() {
        task.finish();
        owner.executed = true;
    }
}
