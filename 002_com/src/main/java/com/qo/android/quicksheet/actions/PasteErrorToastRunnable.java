/*
 * Shows a MergedCellException's message as a long toast, resolving its string resource id through
 * the paste action's context; unlike PasteErrorCleanupRunnable, it leaves the selection mode
 * untouched.
 */
package com.qo.android.quicksheet.actions;

import android.widget.Toast;

import com.qo.android.quicksheet.copypaste.MergedCellException;

final class PasteErrorToastRunnable implements Runnable {

    private PasteCellsAction action;

    private MergedCellException exception;

    PasteErrorToastRunnable(PasteCellsAction action, MergedCellException exception) {
        this.action = action;
        this.exception = exception;
    }

    @Override
    public void run() {
        String exceptionMessage = action.context.getString(exception.getMessageResId());
        Toast.makeText(action.context, exceptionMessage, Toast.LENGTH_LONG).show();
    }
}
