/*
 * Inserts columns into one sheet, fills them back with saved cell formats, column widths, column
 * styles and formulas, then recalculates and refreshes the sheet. execute does the workbook work
 * through the ActionsFactory's selection and must run before finish. finish closes the formula
 * builder, resets selection and drawing, and posts a deferred update for the task's copy of the
 * range. Formats are restored before the selection refresh and formulas after it. Rows holding
 * wrap-text cells are gathered during the format pass and auto-fitted after the column auto-fit.
 */
package com.qo.android.quicksheet.actions.tasks;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.android.quicksheet.utils.AutoFitUtils;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.poi.ss.util.a;
import org.apache.poi.ssf.b;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;

public class AddColumnsTask {

    private final ActionsFactory actionsFactory;
    /**
     * Copy of the caller's range; b() is read as the first column and f() as the last.
     */
    private final org.apache.poi.ss.util.b sourceRange;
    private final int sheetIndex;
    /**
     * Maps a cell address to its saved cell; the address's a() value selects the row the cell is
     * put back into.
     */
    private final HashMap<a, b> cellFormats;
    private final HashMap<Integer, Integer> columnWidths;
    private final HashMap<Integer, Integer> columnStyles;
    private final boolean shiftRight;
    /**
     * Maps a cell address to formula text without the equals sign, which execute adds.
     */
    private final HashMap<a, String> formulas;
    /**
     * True inserts at the range's first column; false inserts just after its last column.
     */
    private boolean insertBefore = true;

    public AddColumnsTask(ActionsFactory actionsFactory, org.apache.poi.ss.util.b sourceRange,
            int sheetIndex, HashMap<a, b> cellFormats,
            HashMap<Integer, Integer> columnWidths, HashMap<Integer, Integer> columnStyles,
            boolean shiftRight, HashMap<a, String> formulas, boolean insertBefore) {
        this.actionsFactory = actionsFactory;
        //Work on a copy of the given range
        this.sourceRange = new org.apache.poi.ss.util.b(sourceRange);
        this.sheetIndex = sheetIndex;
        this.cellFormats = cellFormats;
        this.columnWidths = columnWidths;
        this.columnStyles = columnStyles;
        this.shiftRight = shiftRight;
        this.formulas = formulas;
        this.insertBefore = insertBefore;
    }


    public Void execute() {

        // The count is end minus start; the sheet inserts one more, so a range spanning columns 2 to 4
        // inserts 3 columns.
        int colCount = (sourceRange.f()) - sourceRange.b();

        int pos;
        ArrayList<Integer> changedRows = new ArrayList<>();

        // For a range over columns 2 to 4, inserting before gives position 2 and inserting after
        // gives 5.
        if (insertBefore) {
            pos = sourceRange.b();
        } else {
            pos = sourceRange.f() + 1;
        }

        actionsFactory.getSelection().insertColumns(pos, colCount, sheetIndex, shiftRight);

        //Applying formats if they were present
        if (cellFormats != null) {
            // The store is fetched once; when it is null, every saved format is skipped.
            o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
            Iterator<a> iterator = cellFormats.keySet().iterator();
            while (iterator.hasNext()) {
                a cellAddress = iterator.next();
                if (rowStore != null) {
                    b cellData = cellFormats.get(cellAddress);
                    m row = rowStore.b(cellAddress.a());
                    // The row may be missing
                    if (row != null) {
                        row.c(cellData);
                    }

                    //Collect the rows that hold wrap-text cells
                    if (cellData.a() != null &&
                            cellData.a().isWrapText()) {
                        //Just adding the row if is not in the table yet
                        if (row != null && !(changedRows).contains(row.f_())) {
                            changedRows.add(row.f_());
                        }
                    }
                }
            }
        }
        // Here the store is fetched per column and used without a null check, so a non-null width
        // map needs the sheet to exist.
        if (columnWidths != null) {
            Iterator<Integer> iterator = columnWidths.keySet().iterator();
            while (iterator.hasNext()) {
                int col = iterator.next().intValue();
                o rowStore = actionsFactory.getSelection().getWorkbook().
                        a(sheetIndex);
                rowStore.e(col, columnWidths.get(col));

            }
        }
        if (columnStyles != null) {
            Iterator<Integer> iterator = columnStyles.keySet().iterator();
            while (iterator.hasNext()) {
                int col = iterator.next().intValue();
                o rowStore = actionsFactory.getSelection().getWorkbook().
                        a(sheetIndex);
                rowStore.g(col, columnStyles.get(col));
            }
        }
        // The refresh happens after all structural and format changes and before formulas are
        // written back.
        actionsFactory.getSelection().refresh();

        if (formulas != null) {
            Iterator<a> iterator = formulas.keySet().iterator();
            while (iterator.hasNext()) {
                a cellAddress = iterator.next();
                String formula = formulas.get(cellAddress);
                // A stored SUM(A1:A3) is written to the cell as =SUM(A1:A3).
                b copiedCell = actionsFactory.getSelection().getCell(cellAddress, true,
                        cellAddress.c()).ensureCell();
                copiedCell.a("=" + formula);
            }
        }
        //Auto fit the column widths of the sheet after inserting
        AutoFitUtils.autoFitColumn(actionsFactory.getSelection(), sheetIndex);
        //Update the rows that hold wrap-text cells
        if (!changedRows.isEmpty()) {
            actionsFactory.getSelection().autoFitWrappedRows(changedRows, sheetIndex);
        }
        // A failed recalculation is only logged, so the chart rebuild and layout refresh still
        // run.
        try {
            actionsFactory.getSelection().getWorkbook().getCalculator()
                    .recalculate(actionsFactory.getSelection().getWorkbook(), null);
        } catch (Throwable e) {
            Log2.logException(e);
        }
        // Charts re-read their ranges after recalculation, so they show the final values.
        actionsFactory.getSelection().rebuildChartRanges();
        actionsFactory.getSheetController().refreshScrollLayout();
        // Returns null because the result type is Void.
        return null;
    }

    /**
     * Run after execute. The formula builder is closed only when a Quicksheet instance exists, and
     * the deferred update gets this task's own copy of the range.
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
        // The cast selects the HashSet overload of setHighlightedCells for the null argument.
        actionsFactory.getSheetView().setHighlightedCells((HashSet) null);
    }
}
