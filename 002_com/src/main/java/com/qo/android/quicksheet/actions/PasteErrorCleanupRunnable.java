/*
 * Posted by PasteCellsRunnable when a paste throws MergedCellException. It puts the selection into
 * the action's sheetLimit mode, then shows the exception's message resource as a long toast using
 * the action's context.
 */
package com.qo.android.quicksheet.actions;

import android.widget.Toast;

import com.qo.android.quicksheet.copypaste.MergedCellException;

final class PasteErrorCleanupRunnable implements Runnable {

    private PasteCellsRunnable parent;

    private MergedCellException exception;

    PasteErrorCleanupRunnable(PasteCellsRunnable parent, MergedCellException exception) {
        this.parent = parent;
        this.exception = exception;
    }

    @Override
    public void run() {
        // Switches to sheetLimit rather than the selectionMode that the paste set before it
        // failed.
        parent.pasteAction.actionsFactory.getSelection().setSelectionMode(parent.pasteAction.sheetLimit);

        // show toast
        String exceptionMessage = parent.pasteAction.context.getString(exception.getMessageResId());
        Toast.makeText(parent.pasteAction.context, exceptionMessage, Toast.LENGTH_LONG).show();

    }

}
