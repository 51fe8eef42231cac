/*
 * Background task that writes a snapshot of copied cells into the target book. Each cell is
 * shifted by its distance from the copied range's origin plus the row and column offsets. For
 * every source cell it looks the destination row up with workbook.b, calling createRow when that
 * returns null, takes the destination cell from row.b, and lets CopyPasteHelper.adjustFormulas
 * apply the source data in the given mode. In onPostExecute it starts a PasteMenuTask to
 * recalculate and refresh the grid.
 */
package com.qo.android.quicksheet.copypaste;

import com.qo.android.AsyncTask;
import com.qo.android.quicksheet.SheetManager;

import java.util.Map;

import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;

final class PasteCellsTask extends AsyncTask<Void, Void, Void> {
    // =========================================================================
    // Instance variables
    // =========================================================================
    private final int mode;

    /**
     * Destination row for the copied range's first row; source row r goes to r - copiedRange.a() +
     * rowOffset.
     */
    private final int rowOffset;

    /**
     * Destination column for the copied range's first column; source column c goes to c -
     * copiedRange.b() + columnOffset.
     */
    private final int columnOffset;

    private final o workbook;

    /**
     * Origin for the relative indices; only its a() and b() are used here.
     */
    private final org.apache.poi.ss.util.b copiedRange;

    /**
     * Passed straight to adjustFormulas with every cell.
     */
    private final boolean withStyles;

    /**
     * Source cells keyed by absolute row, then column; only cells present in the map are pasted.
     */
    private final Map<Integer, Map<Integer, org.apache.poi.ssf.b>> cellValues;

    private CopyPasteHelper pasteHelper;

    private final SheetManager spreadsheet;

    // =========================================================================
    // Constructors
    // =========================================================================

    PasteCellsTask(final CopyPasteHelper pasteHelper, final int rowOffset, final int columnOffset,
            final SheetManager spreadsheet, final o book, final org.apache.poi.ss.util.b copiedRange,
            final boolean withStyles, final Map<Integer, Map<Integer, org.apache.poi.ssf.b>> cellValues,
            final int mode) {
        super();
        this.pasteHelper = pasteHelper;
        this.workbook = book;
        this.copiedRange = copiedRange;
        this.withStyles = withStyles;
        this.cellValues = cellValues;
        this.mode = mode;
        this.spreadsheet = spreadsheet;
        this.rowOffset = rowOffset;
        this.columnOffset = columnOffset;
    }

    @Override
    protected Void doInBackground() {
        try {

            // Rows are written in the key order of the map.
            for (final int rowInd : this.cellValues.keySet()) {
                // For example, a copied range whose a() is 5 with rowOffset 12 sends source row 7
                // to row 7 - 5 + 12 = 14.
                final int relativeRowInd = rowInd - this.copiedRange.a();
                m row = this.workbook.b(relativeRowInd + this.rowOffset);
                if (row == null) {
                    // A destination row that does not exist yet is created so its cells can be
                    // written.
                    row = this.workbook.createRow(relativeRowInd + this.rowOffset);
                }
                // A key mapped to null is skipped only after its destination row has already been
                // created.
                if (row == null || this.cellValues.get(rowInd) == null) {
                    continue;
                }

                for (final int columnInd : this.cellValues.get(rowInd).keySet()) {
                    final int relativeColumnInd = columnInd - this.copiedRange.b();
                    // Columns use the same shift: relative column plus columnOffset.
                    final org.apache.poi.ssf.b destinationCellData = row.b(relativeColumnInd + this.columnOffset);
                    final org.apache.poi.ssf.b sourceCellData = this.cellValues.get(rowInd).get(columnInd);
                    this.pasteHelper.adjustFormulas(this.workbook, this.copiedRange, this.withStyles, destinationCellData,
                            sourceCellData, this.mode);
                }
            }
        } catch (final Throwable e) {
            // errors while pasting are ignored
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // refresh the grid after pasting
        final PasteMenuTask task = new PasteMenuTask(this.spreadsheet);
        // The follow-up task also runs when the paste loop stopped early, because doInBackground
        // swallows every Throwable.
        task.execute(new Void[] {});
    }
}
