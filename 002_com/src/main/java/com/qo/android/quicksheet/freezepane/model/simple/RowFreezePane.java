/*
 * The frozen rows right of the frozen columns, reached by scrolling horizontally only. resize
 * copies the sheet's scroll X into columnOffset, and rowOffset stays 0.
 */
package com.qo.android.quicksheet.freezepane.model.simple;

import android.graphics.Rect;

import com.qo.android.quicksheet.freezepane.control.FreezePaneViewBuilder;

/**
 * The frozen rows right of any frozen columns: fixed vertically, scrolled along with the sheet
 * horizontally.
 */
public class RowFreezePane extends BaseFreezePane {

    public RowFreezePane(final Rect visibleBounds, final int frozenRows, final int frozenColumns, final int frozenWidth,
            final int frozenHeight) {
        super(3, visibleBounds, frozenRows, frozenColumns, frozenWidth, frozenHeight);
    }

    @Override
    public void resize(final int scrollX, final int scrollY) {
        columnOffset = scrollX;
    }

    @Override
    public boolean containsInSheet(final int row, final int column) {
        // With 2 frozen rows and 3 frozen columns, cell (0, 7) is inside and cell (0, 1) belongs
        // to the corner.
        return row < getFrozenRowCount() && column >= getFrozenColumnCount();
    }

    @Override
    public void accept(final FreezePaneViewBuilder builder) {
        builder.buildRowPane(this);
    }
}
