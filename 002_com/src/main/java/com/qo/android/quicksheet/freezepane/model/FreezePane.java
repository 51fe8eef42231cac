/*
 * Describes the frozen part of a sheet to its callers. They ask it how big the frozen area is and
 * which scroll offsets a screen point or a sheet cell is drawn with. They move touch handling
 * between areas with setMode, and carry mode and cell state over to a rebuilt pane with saveState
 * and restoreState. accept hands the pane to a view builder by its concrete kind.
 */
package com.qo.android.quicksheet.freezepane.model;

import android.graphics.Point;

import com.qo.android.quicksheet.freezepane.control.FreezePaneViewBuilder;
import com.qo.android.quicksheet.freezepane.model.state.PaneState;
import com.qo.android.quicksheet.utils.IntPair;

/**
 * Model of the frozen part of a sheet: the frozen rows and columns, their size in pixels, and for
 * each area the scroll offsets it is drawn with. Screen coordinates are those of the pane layout
 * (headers excluded); sheet cells are 0-based row and column indices.
 */
public interface FreezePane {

    /** The areas of a frozen sheet. */
    enum Location {
        /**
         * UNKNOWN and NOT_FREEZE_PANE name no frozen area. The other three name the row, column
         * and corner panes, and a nested state keys each pane's saved state by them.
         */
        UNKNOWN, NOT_FREEZE_PANE, ROW_FREEZE_PANE, COLUMN_FREEZE_PANE, CORNER_FREEZE_PANE
    }

    int getFrozenWidth();

    int getFrozenHeight();

    int getFrozenRowCount();

    int getFrozenColumnCount();

    /** The scroll Y that the area at screen y is drawn with, or -1 where no frozen area is. */
    int getRowAt(int y);

    /**
     * The scroll Y of the area that holds the screen point, or -1 where no frozen area holds it.
     */
    int getRowAt(Point point);

    /** The scroll Y of the area that holds the cell (first = row, second = column), or -1. */
    int getRowAt(IntPair cell);

    /** The scroll X that the area at screen x is drawn with, or -1 where no frozen area is. */
    int getColumnAt(int x);

    /**
     * The scroll X of the area that holds the screen point, or -1.
     */
    int getColumnAt(Point point);

    /**
     * The scroll X of the area that holds the cell (first = row, second = column), or -1.
     */
    int getColumnAt(IntPair cell);

    /** Whether the screen point lies in a frozen area. */
    boolean containsCell(int x, int y);

    /** Whether the sheet cell is shown in a frozen area. */
    boolean containsInSheet(int row, int column);

    /** Sets which area holds the touch: the type of a pane, or 11 for the scrolling area. */
    void setMode(int mode);

    /**
     * Holds the pane's mode and shown cells, so a pane rebuilt later can take them back through
     * restoreState.
     */
    PaneState saveState();

    /** Takes back a state from saveState; null or a state of another kind is ignored. */
    void restoreState(PaneState state);

    /** Calls the builder's method for this kind of pane. */
    void accept(FreezePaneViewBuilder builder);
}
