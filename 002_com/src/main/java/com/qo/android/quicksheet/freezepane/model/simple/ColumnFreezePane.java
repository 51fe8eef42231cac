/*
 * The frozen columns under the frozen rows, reached by scrolling vertically only. resize copies
 * the sheet's scroll Y into rowOffset, and columnOffset stays 0.
 */
package com.qo.android.quicksheet.freezepane.model.simple;

import android.graphics.Rect;

import com.qo.android.quicksheet.freezepane.control.FreezePaneViewBuilder;

/**
 * The frozen columns below any frozen rows: fixed horizontally, scrolled along with the sheet
 * vertically.
 */
public class ColumnFreezePane extends BaseFreezePane {

    public ColumnFreezePane(final Rect visibleBounds, final int frozenRows, final int frozenColumns, final int frozenWidth,
            final int frozenHeight) {
        super(5, visibleBounds, frozenRows, frozenColumns, frozenWidth, frozenHeight);
    }

    @Override
    public void resize(final int scrollX, final int scrollY) {
        rowOffset = scrollY;
    }

    @Override
    public boolean containsInSheet(final int row, final int column) {
        // With 2 frozen rows and 3 frozen columns, cell (5, 1) is inside and cell (1, 1) belongs
        // to the corner.
        return column < getFrozenColumnCount() && row >= getFrozenRowCount();
    }

    @Override
    public void accept(final FreezePaneViewBuilder builder) {
        builder.buildColumnPane(this);
    }
}
