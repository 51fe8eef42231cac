package com.qo.android.quicksheet.freezepane.control;

import android.graphics.Point;

import com.qo.android.quicksheet.OnIndexChangedListener;
import com.qo.android.quicksheet.ProgressListener;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.Refreshable2;
import com.qo.android.quicksheet.SelectionListener;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.CellEditListener;
import com.qo.android.quicksheet.CellUpdateListener;
import com.qo.android.quicksheet.VisibilityListener;
import com.qo.android.quicksheet.freezepane.model.FreezePane;
import com.qo.android.quicksheet.freezepane.model.FreezePane.Location;
import com.qo.android.quicksheet.freezepane.model.FreezePaneFactory;
import com.qo.android.quicksheet.freezepane.model.state.PaneState;
import com.qo.android.quicksheet.freezepane.ui.ConfigurationListener;
import com.qo.android.quicksheet.freezepane.ui.FreezePaneLayout;
import com.qo.android.quicksheet.drawing.ui.DrawingEditorListener;
import com.qo.android.quicksheet.listeners.OnSheetChangeListener;
import com.qo.android.quicksheet.utils.IntPair;

import com.qo.logger.Log2;

/**
 * Listens to grid, selection, drawing, progress and sheet events, and posts every pane rebuild to
 * the layout's queue so it runs on the UI thread.
 */
public final class FreezePaneController implements SelectionListener, OnIndexChangedListener, Refreshable2,
        DrawingEditorListener, ConfigurationListener, ProgressListener, CellEditListener,
        CellUpdateListener, OnSheetChangeListener, VisibilityListener,
        com.qo.android.quicksheet.selection.base.SelectionListener {

    /** Quicksheet grid controller */
    final QuicksheetGridController gridController;
    /** Ui component to draw panes */
    final FreezePaneLayout paneLayout;
    /** Manager for sheet. Provides access to workbook */
    final SheetManager sheetManager;
    /** Freeze pane currently in use */
    FreezePane freezePane;
    /** Flag to temporary disable reloading of freeze pane */
    private volatile boolean updatesDisabled;

    /** Factory for creating freeze pane model */
    private final FreezePaneFactory paneFactory;

    /** Builder for creating pane from model */
    private final FreezePaneViewBuilder viewBuilder;

    /**
     * Constructs controller to handle creation and updating of frozen panes
     */
    public FreezePaneController(final FreezePaneLayout view, final SheetManager manager, final QuicksheetGridController controller) {
        paneLayout = view;
        sheetManager = manager;
        gridController = controller;
        paneFactory = new FreezePaneFactory(controller, manager);
        viewBuilder = new FreezePaneViewBuilder(gridController.getQuicksheet(), view, controller);
        paneLayout.setListener(this);
        controller.getGridView().addSizeListener(this);
    }

    /**
     * Returns frozen height of layout or zero if pane wasn't created yet
     */
    public int getFrozenHeight() {
        if (freezePane != null) {
            return freezePane.getFrozenHeight();
        }
        return 0;
    }

    /**
     * Returns pixel offset on screen for corresponding row index, or the current
     * vertical scroll position if the pane doesn't provide one
     */
    public int getRowPixelOffset(final int row) {
        if (freezePane != null) {
            final int offset = freezePane.getRowAt(row);
            // -1 from the pane means the row has no frozen offset.
            if (offset != -1) {
                return offset;
            }
        }
        return gridController.getScrollManager().getScrollY();
    }

    /**
     * Returns row value for position on screen. Use this to find row from touch event
     */
    public int getScrollYAt(final Point point) {
        // All three checks are needed: without a pane, while hidden, or for a point outside the
        // frozen cells, the scroll position is used.
        if (freezePane != null && paneLayout.isShown() && freezePane.containsCell(point.x, point.y)) {
            return freezePane.getRowAt(point);
        }
        return gridController.getScrollManager().getScrollY();
    }

    /**
     * Returns scroll Y position for proper display of pane at location
     */
    public int getScrollYFor(final Location location) {
        switch (location) {
            case COLUMN_FREEZE_PANE:
                // Probes a cell just past the frozen columns, row 1.
                return getScrollYAt(new IntPair(1, getFrozenColumnCount() + 1));

            case CORNER_FREEZE_PANE:
                return getScrollYAt(new IntPair(1, 1));

            case NOT_FREEZE_PANE:
                return gridController.getScrollManager().getScrollY();
            case ROW_FREEZE_PANE:
                // Probes a cell just below the frozen rows, column 1.
                return getScrollYAt(new IntPair(1 + getFrozenRowCount(), 1));
        }

        return gridController.getScrollManager().getScrollY();
    }

    /**
     * Returns row value for cell coordinates
     */
    public int getScrollYAt(final IntPair sheetCell) {
        if (freezePane != null && paneLayout.isShown() && freezePane.containsInSheet(sheetCell.first, sheetCell.second)) {
            return freezePane.getRowAt(sheetCell);
        }
        return gridController.getScrollManager().getScrollY();
    }

    /**
     * Return number of rows in split section of model
     */
    public int getFrozenRowCount() {
        if (freezePane != null) {
            return freezePane.getFrozenRowCount();
        }
        return 0;
    }

    /**
     * Returns pixel offset on screen for corresponding column index, or the current
     * horizontal scroll position if the pane doesn't provide one
     */
    public int getColumnPixelOffset(final int column) {
        if (freezePane != null) {
            final int offset = freezePane.getColumnAt(column);
            // -1 from the pane means the column has no frozen offset.
            if (offset != -1) {
                return offset;
            }
        }
        return gridController.getScrollManager().getScrollX();
    }

    /**
     * Returns column value for position on screen. Use this to find column from touch event
     */
    public int getScrollXAt(final Point point) {
        if (freezePane != null && paneLayout.isShown() && freezePane.containsCell(point.x, point.y)) {
            return freezePane.getColumnAt(point);
        }
        return gridController.getScrollManager().getScrollX();
    }

    /**
     * Returns scroll X position for proper display pane at location
     */
    public int getScrollXFor(final Location location) {
        switch (location) {
            case COLUMN_FREEZE_PANE:
                return getScrollXAt(new IntPair(1, getFrozenColumnCount() + 1));

            case CORNER_FREEZE_PANE:
                return getScrollXAt(new IntPair(1, 1));

            case NOT_FREEZE_PANE:
                return gridController.getScrollManager().getScrollX();
            case ROW_FREEZE_PANE:
                return getScrollXAt(new IntPair(1 + getFrozenRowCount(), 1));
        }

        return gridController.getScrollManager().getScrollX();
    }

    /**
     * Returns column value for cell coordinate
     */
    public int getScrollXAt(final IntPair sheetCell) {
        if (freezePane != null && paneLayout.isShown() && freezePane.containsInSheet(sheetCell.first, sheetCell.second)) {
            return freezePane.getColumnAt(sheetCell);
        }
        return gridController.getScrollManager().getScrollX();
    }

    /**
     * Return number of columns in split section of model
     */
    public int getFrozenColumnCount() {
        if (freezePane != null) {
            return freezePane.getFrozenColumnCount();
        }
        return 0;
    }

    /**
     * Gets location of split section for particular point on screen
     */
    public Location getLocationAt(final float dx, final float dy) {
        final int frozenWidth = getFrozenWidth();
        final int frozenHeight = getFrozenHeight();
        float x = dx;
        float y = dy;
        // a point exactly on the border belongs to the section after it
        if (x == frozenWidth) {
            x += 1;
        }
        if (y == frozenHeight) {
            y += 1;
        }

        final boolean isLeft = x < frozenWidth;
        final boolean isRight = x > frozenWidth;
        final boolean isTop = y < frozenHeight;
        final boolean isBottom = y > frozenHeight;

        if (isLeft && isTop) {
            return Location.CORNER_FREEZE_PANE;
        }

        if (isTop && isRight) {
            return Location.ROW_FREEZE_PANE;
        }

        if (isBottom && isLeft) {
            return Location.COLUMN_FREEZE_PANE;
        }

        if (isBottom && isRight) {
            return Location.NOT_FREEZE_PANE;
        }

        // Reached only when a flag pair is false, which cannot happen after the bump; the
        // scrolling area is returned as the fallback.
        return Location.NOT_FREEZE_PANE;
    }

    /**
     * @return width of frozen portion of grid layout or zero if pane wasn't created
     */
    public int getFrozenWidth() {
        if (freezePane != null) {
            return freezePane.getFrozenWidth();
        }
        return 0;
    }

    public FreezePane getFreezePane() {
        return freezePane;
    }

    public int getLayoutWidth() {
        // Returns whatever the layout's event holder reports.
        return paneLayout.getEventHolder();
    }

    public void clearFreezePane() {
        paneLayout.clearPanes();
        freezePane = null;
    }

    /**
     * Update pane based on current workbook and active sheet index
     */
    public void updateFreezePane() {

        if (sheetManager == null || sheetManager.getWorkbook() == null) {
            return;
        }

        // Set by disableUpdates; queued reloads run but do nothing until enableUpdates.
        if (updatesDisabled) {
            return;
        }

        final org.apache.poi.ss.util.a origin = sheetManager.getFirstCell(sheetManager.getActiveSheet());

        if (origin == null) {
            return;
        }

        // A freeze origin of cell 0,0 means no freeze, so nothing is built and an existing pane is
        // left as it is.
        final boolean isOrigin = origin.a() == 0 && origin.b() == 0;

        if (isOrigin) {
            return;
        }

        // A new model is created on every call; callers that need a clean layout clear it first.
        freezePane = paneFactory.createPane(origin);

        viewBuilder.buildPane(freezePane);

        if (paneLayout != null) {
            paneLayout.show();
            paneLayout.invalidate();
        }
    }

    /**
     * Verifies that layout is shown and could display freeze panes
     */
    public boolean isLayoutShown() {
        return paneLayout.isShown();
    }

    /**
     * Checks if particular cell is being split
     * 
     * @param row row index of cell
     * @param column column index of cell
     * @return true if cell is part of split
     */
    public boolean isCellFrozen(final int row, final int column) {
        if (freezePane != null) {
            return freezePane.containsInSheet(row, column);
        }
        return false;
    }

    /**
     * Disables reloading of the pane and clears it
     */
    public void disableUpdates() {
        updatesDisabled = true;
        // Clearing is posted so it runs in order with the other queued pane tasks.
        paneLayout.post(new ClearPaneTask(this));
    }

    /**
     * Reloads model and updates screen again
     */
    public void enableUpdates() {
        updatesDisabled = false;
        paneLayout.post(new ReloadPaneTask(this));
    }

    /**
     * Sets the freeze for particular mode and location
     */
    public void freezeAt(final Location location, final int scrollX, final int scrollY) {
        // 11 is the mode for the non-frozen area; each other location gets its own mode.
        int mode = 11;

        switch (location) {
            case CORNER_FREEZE_PANE:
                mode = 7;
                break;
            case ROW_FREEZE_PANE:
                mode = 3;
                break;
            case COLUMN_FREEZE_PANE:
                mode = 5;
                break;
            default:
                break;
        }

        // Throws if no pane exists, so call only after updateFreezePane has built one.
        freezePane.setMode(mode);
        // Scroll, then content refresh: onContentChanged ends the deferred reset that onScrolled
        // begins.
        onScrolled(scrollX, scrollY);
        onContentChanged();
    }

    /**
     * Sets the position for top coordinate of freeze pane layout
     */
    public void setTopIndent(final int indent) {
        paneLayout.setTopIndent(indent);
    }

    // / ui callbacks
    // / ----------------------------------------
    @Override
    public void onCellsChanged(final int beforeRow, final int beforeColumn, final int indexType) {
        if (isLayoutShown()) {
            paneLayout.post(new LayoutRefreshTask(this));
        }
    }

    @Override
    public void onCellsCleared(final int endingColumn, final int endingRow, final int indexType) {
        if (isLayoutShown()) {
            paneLayout.post(new SelectionRefreshTask(this));
        }
    }

    @Override
    public void onCellsDeleted(final int row, final int column, final int count) {
        if (isLayoutShown()) {
            paneLayout.post(new ZoomRefreshTask(this));
        }
    }

    @Override
    public void onCellsMoved(final int startColumn, final int startRow, final int indexType) {
        if (isLayoutShown()) {
            paneLayout.post(new ScrollRefreshTask(this));
        }
    }

    @Override
    public void onComplete() {
        // Reload is posted so it runs on the UI thread after the freeze work has finished.
        paneLayout.post(new ReloadPaneAfterFreezeTask(this));
        Log2.verbose("TESTPOINT: freeze is finished");
    }

    @Override
    public void onContentChanged() {
        if (isLayoutShown()) {
            // Ends the reset that onScrolled deferred, before redrawing.
            paneLayout.endDeferredReset();
            paneLayout.invalidate();
        }
    }

    @Override
    public void onDelete() {}

    /**
     * While a drawing is dragged, touches pass through the panes to the grid.
     */
    @Override
    public void onDragMoved() {
        paneLayout.enablePassThrough();
    }

    @Override
    public void onDragReleased() {
        paneLayout.disablePassThrough();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onIndexChanged(final int newSheetIndex) {
        if (isLayoutShown()) {
            postRefresh();
        }
    }

    @Override
    public void onLayoutChanged() {
        if (sheetManager.getWorkbook() != null && isLayoutShown()) {
            postRefresh();
        }
    }

    @Override
    public void onMove(final int dx, final int dy) {
    }

    @Override
    public void onMoveEnd(final int startX, final int startY) {
    }

    @Override
    public void onMoveStart(final int startX, final int startY) {
    }

    /**
     * Only the active sheet's pane is cleared; progress for other sheets is ignored.
     */
    @Override
    public void onProgressChanged(final int progress) {
        // reset pane if the finished sheet is the active one
        if (sheetManager.getActiveSheet() == progress) {
            paneLayout.post(new ResetPaneTask(this));
        }
        Log2.verbose("TESTPOINT: unfreeze is finished");
    }

    @Override
    public void onRowsChanged() {}

    @Override
    public void onColumnsChanged() {

    }

    @Override
    public void onResize(final int dx, final int dy) {
    }

    @Override
    public void onResizeEnd(final int i, final int j) {
    }

    @Override
    public void onScrolled(final int dx, final int dy) {
        if (isLayoutShown()) {
            paneLayout.setBounds(gridController.getColumnHeaderHeight(), gridController.getRowHeaderWidth());
            // The reset stays deferred until onContentChanged ends it.
            paneLayout.beginDeferredReset();
            // The callback sets the pane's cell range once its model is ready.
            paneLayout.scrollPanes(dx, dy, new PaneRangeSelectionListener(this));

            paneLayout.invalidate();
        }
    }

    @Override
    public void onSheetClosed() {
    }

    @Override
    public void onSheetOpened() {
    }

    @Override
    public void onSheetResized() {
    }

    @Override
    public void onSheetScrolled() {
        // Rebuilds on every scroll; updateFreezePane itself ignores the call when updates are
        // disabled.
        updateFreezePane();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void refresh() {
        postRefresh();
    }

    public void onScrollRefresh() {
        if (isLayoutShown()) {
            postRefresh();
        }
    }

    // / ---------------------------------------------------------
    // / Helper methods
    // / ---------------------------------------------------------
    public void postRefresh() {
        // The state is captured now, before the queued task rebuilds the pane, so it can be
        // restored onto the new model.
        PaneState state = null;

        if (freezePane != null) {
            state = freezePane.saveState();
        }

        paneLayout.post(new RestoreStateTask(this, state));
    }

    /**
     * Ends a scroll that a frozen pane holds: touches go back to the scrolling area.
     */
    public void cancelScroll() {
        paneLayout.endDeferredReset();
    }
}
