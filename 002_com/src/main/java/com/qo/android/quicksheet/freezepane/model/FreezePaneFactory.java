/*
 * Turns a freeze origin into pane objects, either a single row or column pane or a corner
 * composite of three. Pixel sizes are measured from the sheet's row and column starts. Each simple
 * pane is then placed: it takes the current scroll position first and then records the range of
 * cells visible from it.
 */
package com.qo.android.quicksheet.freezepane.model;

import android.graphics.Rect;

import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.freezepane.model.complex.CornerComplexFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.ColumnFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.CornerFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.RowFreezePane;

/**
 * Builds the pane model for a freeze origin: the rows above and the columns left of the origin
 * cell are frozen, sized from the sheet's row and column offsets and laid out over the grid view
 * less its headers.
 */
public final class FreezePaneFactory {

    private final QuicksheetGridController gridController;
    private final SheetManager sheetManager;

    public FreezePaneFactory(final QuicksheetGridController gridController, final SheetManager sheetManager) {
        this.gridController = gridController;
        this.sheetManager = sheetManager;
    }

    /** The origin must not be cell 0,0 (no freeze). */
    public FreezePane createPane(final org.apache.poi.ss.util.a origin) {
        // a() gives the frozen row count and b() the frozen column count. A 0 for either means
        // nothing is frozen along that axis.
        final int rows = origin.a();
        final int columns = origin.b();
        // Measured from the start of column 0, not from pixel 0. For example, with 3 frozen
        // columns and column starts of 0 and 180, frozenWidth is 180.
        final int frozenWidth = sheetManager.getColumnStart(columns) - sheetManager.getColumnStart(0);
        final int frozenHeight = sheetManager.getRowStart(rows) - sheetManager.getRowStart(0);
        // The pane rectangles are in grid coordinates without headers, so the header sizes are
        // taken off the view's size.
        final int width = gridController.getGridView().getWidth() - gridController.getRowHeaderWidth();
        final int height = gridController.getGridView().getHeight() - gridController.getColumnHeaderHeight();

        // Both one-axis panes are built before the kind is chosen. The one that is not returned is
        // simply dropped.
        final RowFreezePane rowPane =
            new RowFreezePane(new Rect(frozenWidth, 0, width, frozenHeight), rows, columns, frozenWidth, frozenHeight);
        final ColumnFreezePane columnPane =
            new ColumnFreezePane(new Rect(0, frozenHeight, frozenWidth, height), rows, columns, frozenWidth, frozenHeight);
        // Both axes frozen gives a corner pane plus the row pane to its right and the column pane
        // below it.
        if (rows > 0 && columns > 0) {
            final CornerFreezePane cornerPane =
                new CornerFreezePane(new Rect(0, 0, frozenWidth, frozenHeight), rows, columns, frozenWidth, frozenHeight);
            final CornerComplexFreezePane pane = new CornerComplexFreezePane(cornerPane, rowPane, columnPane);
            for (final BaseFreezePane part : pane.getPanes()) {
                place(part);
            }
            return pane;
        }
        // Exactly one axis is frozen. With a() 2 and b() 0, frozenWidth is 0, the row pane spans
        // (0,0,width,frozenHeight), and it is returned alone.
        final BaseFreezePane pane = rows > 0 ? rowPane : columnPane;
        place(pane);
        return pane;
    }

    /** Gives a new pane the sheet's scroll position and the cells it then shows. */
    private void place(final BaseFreezePane pane) {
        // resize must run before the range is read, because the range below is computed from the
        // offsets it sets.
        final QuicksheetController scrollManager = gridController.getScrollManager();
        pane.resize(scrollManager.getScrollX(), scrollManager.getScrollY());
        final Rect bounds = pane.getVisibleBounds();
        // The range runs from the cell at the pane's offsets to the cell at the offsets plus the
        // rectangle's bottom and right edges, on the active sheet.
        pane.setBounds(new org.apache.poi.ss.util.b(sheetManager.getRowAt(pane.getRowOffset()),
            sheetManager.getColumnAt(pane.getColumnOffset()),
            sheetManager.getRowAt(pane.getRowOffset() + bounds.bottom),
            sheetManager.getColumnAt(pane.getColumnOffset() + bounds.right), sheetManager.getActiveSheet()));
    }
}
