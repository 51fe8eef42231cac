/*
 * Removes rows from one sheet, keeps the removed formulas that clearCells returns, and hands them
 * to the RemoveRowsAction in finish. execute must run first: it clears the rows, recalculates and
 * resets the sheet view. finish then resets selection and drawing and posts a deferred update for
 * the task's copy of the range.
 */
package com.qo.android.quicksheet.actions.tasks;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.RemoveRowsAction;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.logger.Log2;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;

public class RemoveRowsTask {

    private final ActionsFactory actionsFactory;
    private final b sourceRange;
    private final int sheetIndex;
    private final RemoveRowsAction action;
    private boolean shiftUp = true;
    /**
     * Filled by execute from clearCells and passed to the action by finish.
     */
    private HashMap<a, String> removedCells;

    public RemoveRowsTask(ActionsFactory actionsFactory, b sourceRange,
            int sheetIndex, RemoveRowsAction action, boolean shiftUp) {
        this.actionsFactory = actionsFactory;
        //Work on a copy of the given range
        this.sourceRange = new b(sourceRange);
        this.sheetIndex = sheetIndex;
        this.action = action;
        this.shiftUp = shiftUp;
    }

    public Void execute() {
        // End minus start; the sheet removes one more, so rows 5 to 7 are all removed.
        int rowCount = (sourceRange.c()) - sourceRange.a();
        int pos;
        if (shiftUp) {
            pos = sourceRange.a();
        } else {
            // With shiftUp false, the position is one past the last row, so rows 5 to 7 give 8
            // rather than 5.
            pos = sourceRange.c() + 1;
        }
        // Unlike the column task, clearing sits outside the try, so its exceptions leave execute;
        // only recalculation failures are logged.
        removedCells = actionsFactory.getSelection().clearCells(pos, rowCount, sheetIndex);

        try {
            actionsFactory.getSelection().getWorkbook().getCalculator()
                    .recalculate(actionsFactory.getSelection().getWorkbook(), null);
        }catch(Throwable e){
            Log2.logException(e);
        }
        actionsFactory.getSheetController().resetView();
        return null;
    }

    public void finish() {
        if (action != null) {
            action.setSavedFormulas(removedCells);
        }
        actionsFactory.getSheetController().clearSelectionAndRedraw();
        actionsFactory.getSheetController().resetAndRedraw();
        actionsFactory.setEnabled(false);
        InsertMenuDialog.resetSheet(actionsFactory.getSelection(), actionsFactory.getSheetController());
        actionsFactory.postDeferredUpdate(sourceRange, sheetIndex);
        actionsFactory.getSheetView().setHighlightedCells((HashSet) null);
    }
}
