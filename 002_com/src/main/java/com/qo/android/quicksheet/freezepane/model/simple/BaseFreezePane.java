/*
 * Base of every simple frozen area, keeping its screen rectangle, frozen sizes, scroll offsets,
 * cell range and mode. Subclasses give the type and decide which offset resize updates and which
 * cells belong to them. Offsets answer the screen-position queries, while the cell range is only
 * stored and read back. saveState keeps mode and cells but not the offsets, which a rebuilt pane
 * gets again from resize.
 */
package com.qo.android.quicksheet.freezepane.model.simple;

import android.graphics.Point;
import android.graphics.Rect;

import com.qo.android.quicksheet.freezepane.model.FreezePane;
import com.qo.android.quicksheet.freezepane.model.state.PaneState;
import com.qo.android.quicksheet.utils.IntPair;

/**
 * One frozen area: its rectangle on screen, the scroll offsets its cells are drawn with, the range
 * of cells it shows and the mode (which area holds the touch).
 */
public abstract class BaseFreezePane implements FreezePane {

    /** Mode of the scrolling area: no pane holds the touch. */
    private static final int MODE_NONE = 11;

    /**
     * The kind passed in by the subclass: 3 for the row pane, 5 for the column pane, 7 for the
     * corner.
     */
    private final int type;
    /**
     * Half-open on the right and bottom, as android.graphics.Rect is. The getters below return
     * this object itself, not a copy.
     */
    private final Rect visibleBounds;
    private final int frozenRows;
    private final int frozenColumns;
    private final int frozenWidth;
    private final int frozenHeight;
    /**
     * Package-private so that the subclasses' resize can set it. Both offsets start at 0, and an
     * axis the pane does not scroll stays at 0.
     */
    int rowOffset;
    int columnOffset;
    private int mode = MODE_NONE;
    /**
     * An empty range on sheet 0 until the factory calls setBounds.
     */
    private org.apache.poi.ss.util.b cells = new org.apache.poi.ss.util.b(0, 0, 0, 0, 0);

    protected BaseFreezePane(final int type, final Rect visibleBounds, final int frozenRows, final int frozenColumns,
            final int frozenWidth, final int frozenHeight) {
        this.type = type;
        this.visibleBounds = visibleBounds;
        this.frozenRows = frozenRows;
        this.frozenColumns = frozenColumns;
        this.frozenWidth = frozenWidth;
        this.frozenHeight = frozenHeight;
    }

    /** Takes the sheet's scroll position; each kind follows the axes it scrolls along. */
    public abstract void resize(int scrollX, int scrollY);

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(final int mode) {
        this.mode = mode;
    }

    public Rect getVisibleBounds() {
        return visibleBounds;
    }

    /**
     * The same object as getVisibleBounds.
     */
    public Rect getFrozenRect() {
        return visibleBounds;
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    /** Sets the cells shown: rows a()..c(), columns b()..f(); g() is kept as the column span. */
    public void setBounds(final org.apache.poi.ss.util.b range) {
        cells = range;
    }

    public int getFirstRow() {
        return cells.a();
    }

    public int getLastRow() {
        return cells.c();
    }

    public int getFirstColumn() {
        return cells.b();
    }

    public int getLastColumn() {
        return cells.f();
    }

    public int getColumnSpan() {
        return cells.g();
    }

    @Override
    public int getFrozenWidth() {
        return frozenWidth;
    }

    @Override
    public int getFrozenHeight() {
        return frozenHeight;
    }

    @Override
    public int getFrozenRowCount() {
        return frozenRows;
    }

    @Override
    public int getFrozenColumnCount() {
        return frozenColumns;
    }

    @Override
    public int getRowAt(final int y) {
        // Tests only the vertical band and ignores x. Inside the band it returns the scroll
        // offset, not a row index. With top 0 and bottom 40, y = 40 gives -1.
        return y >= visibleBounds.top && y < visibleBounds.bottom ? rowOffset : -1;
    }

    @Override
    public int getRowAt(final Point point) {
        return containsCell(point.x, point.y) ? rowOffset : -1;
    }

    @Override
    public int getRowAt(final IntPair cell) {
        return containsInSheet(cell.first, cell.second) ? rowOffset : -1;
    }

    @Override
    public int getColumnAt(final int x) {
        // Tests only the horizontal band, the same way as the row test.
        return x >= visibleBounds.left && x < visibleBounds.right ? columnOffset : -1;
    }

    @Override
    public int getColumnAt(final Point point) {
        return containsCell(point.x, point.y) ? columnOffset : -1;
    }

    @Override
    public int getColumnAt(final IntPair cell) {
        return containsInSheet(cell.first, cell.second) ? columnOffset : -1;
    }

    @Override
    public boolean containsCell(final int x, final int y) {
        // Rect.contains is false on the right and bottom edges, and always false for an empty
        // rectangle, such as a row pane with no width.
        return visibleBounds.contains(x, y);
    }

    @Override
    public PaneState saveState() {
        return new State(mode, cells);
    }

    @Override
    public void restoreState(final PaneState state) {
        // Only this class's State is taken back. A null or nested state leaves mode and cells as
        // they were.
        if (state instanceof State) {
            mode = ((State) state).mode;
            cells = ((State) state).cells;
        }
    }

    /** What a rebuilt pane takes back from the one it replaces. */
    private static final class State implements PaneState {
        /**
         * Both are kept as given: the range object is stored, not copied.
         */
        final int mode;
        final org.apache.poi.ss.util.b cells;

        State(final int mode, final org.apache.poi.ss.util.b cells) {
            this.mode = mode;
            this.cells = cells;
        }
    }
}
