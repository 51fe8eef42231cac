/*
 * Presents three simple panes as one frozen area. Sizes and counts come from the corner pane,
 * which was built with the same values as the other two. Every question is put to the corner, row
 * and column panes in that order, and the first pane that answers decides. Mode changes and saved
 * state are passed to all three, with each pane's state kept under its Location.
 */
package com.qo.android.quicksheet.freezepane.model.complex;

import android.graphics.Point;

import com.qo.android.quicksheet.freezepane.control.FreezePaneViewBuilder;
import com.qo.android.quicksheet.freezepane.model.FreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.ColumnFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.CornerFreezePane;
import com.qo.android.quicksheet.freezepane.model.simple.RowFreezePane;
import com.qo.android.quicksheet.freezepane.model.state.NestedPaneState;
import com.qo.android.quicksheet.freezepane.model.state.PaneState;
import com.qo.android.quicksheet.utils.IntPair;

import java.util.Arrays;
import java.util.List;

/**
 * Rows and columns frozen together: the corner, the frozen rows right of it and the frozen columns
 * below it. A question about a point or cell is answered by the first of them that holds it.
 */
public class CornerComplexFreezePane implements FreezePane {

    private final CornerFreezePane cornerPane;
    private final RowFreezePane rowPane;
    private final ColumnFreezePane columnPane;

    public CornerComplexFreezePane(final CornerFreezePane cornerPane, final RowFreezePane rowPane,
            final ColumnFreezePane columnPane) {
        this.cornerPane = cornerPane;
        this.rowPane = rowPane;
        this.columnPane = columnPane;
    }

    public CornerFreezePane getCornerPane() {
        return cornerPane;
    }

    /**
     * Makes a new fixed-size list on every call, always in the order corner, row, column. The
     * lookups below rely on that order.
     */
    public List<BaseFreezePane> getPanes() {
        return Arrays.<BaseFreezePane>asList(cornerPane, rowPane, columnPane);
    }

    @Override
    public int getFrozenWidth() {
        // All three panes share the frozen size, so the corner's values serve for the whole.
        return cornerPane.getFrozenWidth();
    }

    @Override
    public int getFrozenHeight() {
        return cornerPane.getFrozenHeight();
    }

    @Override
    public int getFrozenRowCount() {
        return cornerPane.getFrozenRowCount();
    }

    @Override
    public int getFrozenColumnCount() {
        return cornerPane.getFrozenColumnCount();
    }

    @Override
    public int getRowAt(final int y) {
        // The corner and the row pane cover the same vertical band, so the corner answers for it.
        // With frozenHeight 40, y = 10 gives the corner's offset, which is always 0. y = 100 falls
        // to the column pane and gives its scroll Y.
        for (final BaseFreezePane pane : getPanes()) {
            final int offset = pane.getRowAt(y);
            if (offset != -1) {
                return offset;
            }
        }
        return -1;
    }

    @Override
    public int getRowAt(final Point point) {
        // The three rectangles do not overlap, so at most one pane holds a given point.
        final BaseFreezePane pane = paneAt(point.x, point.y);
        return pane == null ? -1 : pane.getRowOffset();
    }

    @Override
    public int getRowAt(final IntPair cell) {
        // A cell in an unfrozen row and an unfrozen column matches no pane, so the result is -1.
        final BaseFreezePane pane = paneHolding(cell.first, cell.second);
        return pane == null ? -1 : pane.getRowOffset();
    }

    @Override
    public int getColumnAt(final int x) {
        // Works like getRowAt(int): the corner holds x from 0 up to frozenWidth, and the row pane
        // holds x from there up to the grid width.
        for (final BaseFreezePane pane : getPanes()) {
            final int offset = pane.getColumnAt(x);
            if (offset != -1) {
                return offset;
            }
        }
        return -1;
    }

    @Override
    public int getColumnAt(final Point point) {
        final BaseFreezePane pane = paneAt(point.x, point.y);
        return pane == null ? -1 : pane.getColumnOffset();
    }

    @Override
    public int getColumnAt(final IntPair cell) {
        final BaseFreezePane pane = paneHolding(cell.first, cell.second);
        return pane == null ? -1 : pane.getColumnOffset();
    }

    @Override
    public boolean containsCell(final int x, final int y) {
        return paneAt(x, y) != null;
    }

    @Override
    public boolean containsInSheet(final int row, final int column) {
        return paneHolding(row, column) != null;
    }

    @Override
    public void setMode(final int mode) {
        // Every pane gets the same mode, so the whole area is switched together.
        for (final BaseFreezePane pane : getPanes()) {
            pane.setMode(mode);
        }
    }

    @Override
    public PaneState saveState() {
        final NestedPaneState state = new NestedPaneState();
        state.putState(Location.CORNER_FREEZE_PANE, cornerPane.saveState());
        state.putState(Location.ROW_FREEZE_PANE, rowPane.saveState());
        state.putState(Location.COLUMN_FREEZE_PANE, columnPane.saveState());
        return state;
    }

    @Override
    public void restoreState(final PaneState state) {
        // Another kind of state, including a simple pane's own state, is ignored. A pane missing
        // from the nested state gets whatever the nested state returns for its Location.
        if (state instanceof NestedPaneState) {
            final NestedPaneState nested = (NestedPaneState) state;
            cornerPane.restoreState(nested.getState(Location.CORNER_FREEZE_PANE));
            rowPane.restoreState(nested.getState(Location.ROW_FREEZE_PANE));
            columnPane.restoreState(nested.getState(Location.COLUMN_FREEZE_PANE));
        }
    }

    @Override
    public void accept(final FreezePaneViewBuilder builder) {
        builder.buildComplexPane(this);
    }

    /**
     * Returns null when the point lies outside all three rectangles, that is, in the scrolling
     * area.
     */
    private BaseFreezePane paneAt(final int x, final int y) {
        for (final BaseFreezePane pane : getPanes()) {
            if (pane.containsCell(x, y)) {
                return pane;
            }
        }
        return null;
    }

    /**
     * The three cell tests are disjoint, so the order of panes does not change which one matches.
     */
    private BaseFreezePane paneHolding(final int row, final int column) {
        for (final BaseFreezePane pane : getPanes()) {
            if (pane.containsInSheet(row, column)) {
                return pane;
            }
        }
        return null;
    }
}
