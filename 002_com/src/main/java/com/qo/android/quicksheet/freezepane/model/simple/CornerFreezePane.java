/*
 * The cells that are both in frozen rows and in frozen columns. resize does nothing, so both
 * offsets stay 0 and the corner is drawn at the sheet's origin whatever the scroll.
 */
package com.qo.android.quicksheet.freezepane.model.simple;

import android.graphics.Rect;

import com.qo.android.quicksheet.freezepane.control.FreezePaneViewBuilder;

/**
 * The cells both in frozen rows and in frozen columns: they never scroll.
 */
public class CornerFreezePane extends BaseFreezePane {

    public CornerFreezePane(final Rect visibleBounds, final int frozenRows, final int frozenColumns, final int frozenWidth,
            final int frozenHeight) {
        super(7, visibleBounds, frozenRows, frozenColumns, frozenWidth, frozenHeight);
    }

    @Override
    public void resize(final int scrollX, final int scrollY) {
    }

    @Override
    public boolean containsInSheet(final int row, final int column) {
        // With 2 frozen rows and 3 frozen columns, only rows 0 to 1 in columns 0 to 2 are inside.
        return row < getFrozenRowCount() && column < getFrozenColumnCount();
    }

    @Override
    public void accept(final FreezePaneViewBuilder builder) {
        builder.buildCornerPane(this);
    }
}
