/*
 * Inserts rows into one sheet, restores saved row contents, heights, styles and formulas into
 * them, then recalculates and refreshes the scroll layout. execute changes the workbook through
 * the ActionsFactory's selection and must run before finish. finish resets the selection, drawing
 * and formula builder and posts a deferred update for the task's copy of the range. Rows missing
 * from the store are created only for the content pass; heights and styles are applied only to
 * rows that exist. Formulas are rewritten after the selection refresh, and each cell is first
 * invalidated in the view and removed from the selection's cache.
 */
package com.qo.android.quicksheet.actions.tasks;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.logger.Log2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.e;
import org.apache.poi.ss.util.a;
import org.apache.poi.ssf.b;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;

public class AddRowsTask {
    private final ActionsFactory actionsFactory;
    /**
     * Copy of the caller's range; a() is read as the first row and c() as the last.
     */
    private final org.apache.poi.ss.util.b sourceRange;
    private final int sheetIndex;
    /**
     * Maps a row index to the saved cells of that row; null entries in a list are skipped.
     */
    private final HashMap<Integer, List<b>> rowFormats;
    /**
     * Maps a row index to a height, which is narrowed to short when applied.
     */
    private final HashMap<Integer, Integer> rowHeights;
    private final HashMap<Integer, Integer> rowStyles;
    private final boolean shiftDown;
    private final HashMap<a, String> formulas;
    /**
     * True inserts at the range's first row; false inserts just after its last row.
     */
    private boolean insertBefore = true;

    public AddRowsTask(ActionsFactory actionsFactory, org.apache.poi.ss.util.b sourceRange,
            int sheetIndex, HashMap<Integer, List<b>> rowFormats,
            HashMap<Integer, Integer> rowHeights, HashMap<Integer, Integer> rowStyles,
            boolean shiftDown, HashMap<a, String> formulas, boolean insertBefore) {
        this.actionsFactory = actionsFactory;
        //Work on a copy of the given range
        this.sourceRange = new org.apache.poi.ss.util.b(sourceRange);
        this.sheetIndex = sheetIndex;
        this.rowFormats = rowFormats;
        this.rowHeights = rowHeights;
        this.rowStyles = rowStyles;
        this.shiftDown = shiftDown;
        this.formulas = formulas;
        this.insertBefore = insertBefore;
    }

    public Void execute() {
        // End minus start; the sheet inserts one more, so a range over rows 5 to 7 inserts 3 rows.
        int rowCount = (sourceRange.c()) - sourceRange.a();

        int pos;
        if (insertBefore) {
            pos = sourceRange.a();
        } else {
            // For rows 5 to 7, inserting before gives position 5 and inserting after gives 8.
            pos = sourceRange.c() + 1;
        }

        actionsFactory.getSelection().insertRows(pos, rowCount, sheetIndex, shiftDown);
        if (rowFormats != null) {
            // The store is fetched once; a null store skips every saved row.
            o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
            Iterator<Integer> iterator = rowFormats.keySet().iterator();
            while (iterator.hasNext()) {
                Integer rowIndex = iterator.next();
                List<b> cellList = rowFormats.get(rowIndex);
                if (rowStore != null) {
                    m row = rowStore.b(rowIndex.intValue());
                    //Create the row if it is missing but has cells to restore
                    if (row == null && cellList != null) {
                        row = rowStore.createRow(rowIndex.intValue());
                    }
                    if (row != null) {
                        for (b data : cellList) {
                            if (data != null) {
                                //Set the cell's row index to the target row
                                if (data instanceof e) {
                                    ((e) data).d(rowIndex);
                                }
                                row.c(data);
                            }
                        }
                    }
                }
            }
        }
        if (rowHeights != null) {
            o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
            if (rowStore != null) {
                Iterator<Integer> iterator = rowHeights.keySet().iterator();
                while (iterator.hasNext()) {
                    int row = iterator.next().intValue();
                    // Rows absent from the store get no height. The value is cut to a short, so
                    // 40000 would become -25536.
                    if (rowStore.b(row) != null) {
                        rowStore.b(row).b(rowHeights.get(row).shortValue());
                    }

                }
            }
        }
        if (rowStyles != null) {
            o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
            if (rowStore != null) {
                Iterator<Integer> iterator = rowStyles.keySet().iterator();
                while (iterator.hasNext()) {
                    int currentRow = iterator.next().intValue();
                    m row = rowStore.b(currentRow);
                    if (row != null) {
                        row.d(rowStyles.get(currentRow));
                    }
                }
            }
        }
        // The refresh runs after rows and formats are in place and before the formulas are
        // rewritten.
        actionsFactory.getSelection().refresh();
        if (formulas != null) {
            Iterator<a> iterator = formulas.keySet().iterator();
            while (iterator.hasNext()) {
                a cellAddress = iterator.next();
                // Refresh the cell in the sheet view.
                actionsFactory.getSheetView().invalidateCell(cellAddress);

                String formula = formulas.get(cellAddress);
                // The cached entry is removed before getCell, so the lookup below does not return
                // it.
                actionsFactory.getSelection().removeCachedCell(cellAddress);
                b copiedCell = actionsFactory.getSelection().getCell(cellAddress, true,
                        cellAddress.c()).ensureCell();
                // A stored SUM(A1:A3) is written back as =SUM(A1:A3).
                copiedCell.a("=" + formula);
            }
        }

        //Recalculate all formulas of the sheet store
        try {
            // Failures are logged and swallowed, so the scroll layout refresh below still runs.
            actionsFactory.getSelection().getWorkbook().getCalculator()
                    .recalculate(actionsFactory.getSelection().getWorkbook(), null);
        } catch (Throwable e) {
            Log2.logException(e);
        }
        actionsFactory.getSheetController().refreshScrollLayout();
        return null;
    }

    /**
     * Call after execute; the formula builder is closed only when a Quicksheet exists.
     */
    public void finish() {
        if (actionsFactory.getQuicksheet() != null) {
            actionsFactory.getQuicksheet().closeFormulaBuilder();
        }
        actionsFactory.getSheetController().clearSelectionAndRedraw();
        actionsFactory.getSheetController().resetAndRedraw();
        actionsFactory.setEnabled(false);
        InsertMenuDialog.resetSheet(actionsFactory.getSelection(), actionsFactory.getSheetController());
        actionsFactory.postDeferredUpdate(sourceRange, sheetIndex);
        // The cast picks the HashSet overload for the null argument.
        actionsFactory.getSheetView().setHighlightedCells((HashSet) null);
    }
}
