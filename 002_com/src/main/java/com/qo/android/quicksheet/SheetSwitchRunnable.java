/*
 * Switches the workbook to another sheet and drives the UI runnables around it. It saves the
 * current sheet's selected column and row in its menu item, switches the model, and gives the
 * target a saved position if it has none. It clears the cell cache, resets and redraws the grid,
 * and refreshes the listeners. The revert runnable is queued through gridController.post before
 * the finish runnable. On any Throwable, undo history is cleared and the message reports the
 * failure. In every case the message is sent unless its what is -1.
 */
package com.qo.android.quicksheet;

import android.os.Message;

import com.qo.logger.Log2;

final class SheetSwitchRunnable implements Runnable {

    /** The sheet index. */
    final int sheetIndex;
    final Quicksheet quicksheet;
    /**
     * Caller-supplied handler message; on failure its what becomes 16 for out of memory or 15
     * otherwise, and a what of -1 suppresses sending.
     */
    private Message message;

    /**
     * @param quicksheet The quicksheet
     * @param sheetIndex the sheet index
     * @param msg       message which tells the Handler if the process was successful or not
     */
    SheetSwitchRunnable(Quicksheet quicksheet, int sheetIndex, Message msg) {
        this.quicksheet = quicksheet;
        this.sheetIndex = sheetIndex;
        message = msg;
    }

    @Override
    public void run() {
        try {
            quicksheet.gridController.resetView();
            final int currentColumn = quicksheet.workbookManager.getSelectedColumn();
            final int currentRow = quicksheet.workbookManager.getSelectedRow();
            // Menu items double as per-sheet position stores: state holds the column and value
            // holds the row.
            quicksheet.sheetMenuItems[quicksheet.getSelectedSheetIndex()].setState(currentColumn);
            quicksheet.sheetMenuItems[quicksheet.getSelectedSheetIndex()].setValue(currentRow);
            quicksheet.workbookManager.switchSheet(sheetIndex);
            quicksheet.gridController.post(new SheetSwitchRevertRunnable(
                    SheetSwitchRunnable.this));

            // trying to get saved column/row
            final int savedColumn = quicksheet.sheetMenuItems[sheetIndex].getState();
            final int savedRow = quicksheet.sheetMenuItems[sheetIndex].getValue();
            // A -1 in either field means the target sheet has no saved position. It then takes the
            // current selection after the switch, so later switches restore it.
            if (savedColumn == -1 || savedRow == -1) {
                final int column = quicksheet.workbookManager.getSelectedColumn();
                final int row = quicksheet.workbookManager.getSelectedRow();
                quicksheet.sheetMenuItems[sheetIndex].setState(column);
                quicksheet.sheetMenuItems[sheetIndex].setValue(row);
            }
            quicksheet.workbookManager.clearCellCache();

            // setting the UI
            quicksheet.gridController.post(new SheetSwitchFinishRunnable(
                    SheetSwitchRunnable.this));
            quicksheet.gridController.resetView();
            quicksheet.gridController.refreshScrollLayout();
            quicksheet.gridController.getScrollManager().updateVisibleRange();
            quicksheet.gridController.requestRedraw();
            // The listeners are copied to an array first, so a refresh that changes the list does
            // not disturb this loop.
            Refreshable2[] items = quicksheet.listeners
                    .toArray(new Refreshable2[quicksheet.listeners.size()]);
            for (final Refreshable2 item : items) {
                item.refresh();
            }

        } catch (final Throwable exception) {
            try {
                UndoRedoContainer.getInstance().clear();
                Log2.error("Can't change sheet: ", exception);
                // Only out of memory posts the error runnable that re-enables the UI; other
                // failures just set what 15.
                if (exception instanceof OutOfMemoryError) {
                    message.what = 16;
                    quicksheet.gridController.post(new SheetSwitchErrorRunnable(
                            SheetSwitchRunnable.this));
                } else {
                    message.what = 15;
                }
            } finally {
                // The finally block sends the message even if clearing, logging or posting throws.
                if (quicksheet.handler != null && message.what != -1) {
                    quicksheet.handler.sendMessage(message);
                }
            }
            return;
        }
        // A successful switch sends the message with whatever what the caller set.
        if (quicksheet.handler != null && message.what != -1) {
            quicksheet.handler.sendMessage(message);
        }
    }
}
