/*
 * Removes columns from one sheet, keeps the removed formulas that deleteCells returns, and hands
 * them to the RemoveColumnsAction in finish. execute must run first: it deletes, recalculates and
 * resets the sheet view. finish then resets selection and drawing and posts a deferred update for
 * the task's copy of the range.
 */
package com.qo.android.quicksheet.actions.tasks;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.RemoveColumnsAction;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.logger.Log2;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;

public class RemoveColumnsTask {

    private final ActionsFactory actionsFactory;
    private final b sourceRange;
    private final int sheetIndex;
    private final RemoveColumnsAction action;
    private boolean shiftLeft = true;
    /**
     * Filled by execute and read by finish; it stays null if deleteCells throws.
     */
    private HashMap<a, String> removedCells;

    public RemoveColumnsTask(ActionsFactory actionsFactory, b sourceRange,
            int sheetIndex, RemoveColumnsAction action, boolean shiftLeft) {
        this.actionsFactory = actionsFactory;
        //Work on a copy of the given range
        this.sourceRange = new b(sourceRange);
        this.sheetIndex = sheetIndex;
        this.action = action;
        this.shiftLeft = shiftLeft;
    }

    public Void execute() {
        // End minus start, as in insertion; the sheet removes one more, so columns 2 to 4 are all removed.
        int colCount = (sourceRange.f()) - sourceRange.b();
        int pos;
        if (shiftLeft) {
            pos = sourceRange.b();
        } else {
            // With shiftLeft false, the position is one past the last column, so a range over
            // columns 2 to 4 gives 5 rather than 2.
            pos = sourceRange.f() + 1;
        }
        // Deletion and recalculation share one handler; any failure is logged and the view is
        // still reset.
        try {
            removedCells = actionsFactory.getSelection().deleteCells(pos, colCount, sheetIndex);
            actionsFactory.getSelection().getWorkbook().getCalculator()
                    .recalculate(actionsFactory.getSelection().getWorkbook(), null);
        } catch (Throwable e) {
            Log2.logException(e);
        }
        actionsFactory.getSheetController().resetView();
        return null;
    }

    public void finish() {
        if(action != null) {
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
