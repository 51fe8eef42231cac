/*
 * Runnable that InsertRowsAction.redo posts to the sheet controller after starting an AddRowsTask.
 * When run it finishes that task, then sets the action's executed flag so isExecuted reports true,
 * then logs a verbose test point.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.tasks.AddRowsTask;
import com.qo.logger.Log2;

final class AddRowsCompletion implements Runnable {
    private InsertRowsAction insertRowsAction;
    private AddRowsTask addRowsTask;

    AddRowsCompletion(InsertRowsAction insertRowsAction, AddRowsTask addRowsTask) {
        this.insertRowsAction = insertRowsAction;
        this.addRowsTask = addRowsTask;
    }

    @Override
    public void run() {
        addRowsTask.finish();
        insertRowsAction.executed = true;
        Log2.verbose("TESTPOINT: Insert row(s) was finished!!");
    }
}
