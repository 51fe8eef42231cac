/*
 * Runnable that completes an insert-columns step: when run it calls finish on the AddColumnsTask
 * it was given, then sets finished on the InsertColumnsAction, then logs a verbose test point.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.AddColumnsTask;
import com.qo.logger.Log2;

final class AddColumnsCompletion implements Runnable {

    private InsertColumnsAction insertColumnsAction;
    private AddColumnsTask addColumnsTask;

    AddColumnsCompletion(InsertColumnsAction insertColumnsAction, AddColumnsTask addColumnsTask) {
        this.insertColumnsAction = insertColumnsAction;
        this.addColumnsTask = addColumnsTask;
    }

    @Override
    public void run() {
        // Finish runs before the flag is raised, so the flag only turns true after finish has
        // returned.
        addColumnsTask.finish();
        insertColumnsAction.finished = true;
        Log2.verbose("TESTPOINT: Insert column(s) was finished!!");
    }
}
