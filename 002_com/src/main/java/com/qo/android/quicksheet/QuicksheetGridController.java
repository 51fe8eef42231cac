/*
 * Connects the spreadsheet's Android views to the sheet model (SheetManager) and to the
 * controllers around the grid. The constructor runs initSheet, which finds the grid view and
 * builds the scroll manager, the row and column headers, the selection handlers, search,
 * copy-paste, freeze-pane and, on tablets, drawing controllers, then registers them as listeners
 * on the document controller. Touches pass through dispatchTouchEvent, which uses the
 * TouchDirector to pick the column header, the row header or the cell grid, shifts the coordinates
 * past the headers and hands the event to that target; key events go to the scroll manager.
 * setEditMode swaps currentSelection between the base selection and the formula range selection
 * and re-registers the selection listeners to match. Redraws and callbacks from search are queued
 * through post(), which runs them on the activity's UI thread.
 */
package com.qo.android.quicksheet;

import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.google.android.apps.docs.quickoffice.actions.SaveAction;
import com.qo.android.R;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.quickcommon.undoredo.UndoRedoEvent;
import com.qo.android.quickcommon.undoredo.UndoRedoListener;
import com.qo.android.quickcommon.zoom.ZoomController;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.ChartUiAction;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;
import com.qo.android.quicksheet.chart.ChartChangeListener;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.copypaste.CopyPasteController2;
import com.qo.android.quicksheet.dialogs.DateTimePickerHelper;
import com.qo.android.quicksheet.dialogs.formatting.BorderFormatter;
import com.qo.android.quicksheet.dialogs.fxbuilder.FormulaPopupListener;
import com.qo.android.quicksheet.drawing.control.DrawingController;
import com.qo.android.quicksheet.drawing.ui.ResizableDrawingEditor;
import com.qo.android.quicksheet.drawing.ui.ShowListener;
import com.qo.android.quicksheet.freezepane.control.FreezePaneController;
import com.qo.android.quicksheet.freezepane.ui.FreezePaneLayout;
import com.qo.android.quicksheet.listeners.BordersChangeListener;
import com.qo.android.quicksheet.listeners.OnActionListener;
import com.qo.android.quicksheet.listeners.OnTextListener;
import com.qo.android.quicksheet.recalc.FormulaUtils;
import com.qo.android.quicksheet.search.OnSearchResultListener;
import com.qo.android.quicksheet.search.OnUpdateListener;
import com.qo.android.quicksheet.search.SearchController;
import com.qo.android.quicksheet.selection.base.SelectionHandler;
import com.qo.android.quicksheet.selection.base.SelectionTouchHandler;
import com.qo.android.quicksheet.selection.fx.FormulaRangeSelection;
import com.qo.android.quicksheet.utils.FormulaValidator;
import com.qo.android.quicksheet.utils.NumberFormatInfo;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import unnamed.ActionContext;
import unnamed.DeviceUtils;
import unnamed.FeatureFlags;

/**
 * Routes touch, key, scroll and selection events to the spreadsheet grid, its
 * headers and the attached controllers.
 */
public final class QuicksheetGridController implements View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener,
        UndoRedoListener, OnIndexChangedListener, OnDataChangedListener, OnCompleteListener, ChartChangeListener,
        FormulaPopupListener, ShowListener, BordersChangeListener, OnTextListener, OnActionListener, SelectionListener2,
        OnUpdateListener, OnSearchResultListener {

    /**
     * Assigned only through setZoomController; dispatchTouchEvent and addMessageHandler call it
     * without a null check, so it must be set before the first cell-grid touch or zoom message.
     */
    ZoomController zoomController;
    /**
     * Set to true by addMessageHandler; no method in this class sets it back to false.
     */
    public boolean zooming = false;
    ChartUiAction chartAction;
    /**
     * The sheet model: cell lookups, the active cell, the selection and most listener
     * registrations go through it.
     */
    protected SheetManager documentController;
    public Quicksheet quicksheet;
    protected HeaderControl rowHeader;
    protected HeaderControl columnHeader;
    /**
     * Created in initControllers and used by almost every method here for scrolling, cell geometry
     * and formula-bar access.
     */
    protected QuicksheetController scrollManager;
    QSSheetGridView gridView;
    private TextChangeListener formulaTextWatcher;
    private FreezePaneController freezePaneController;
    private DrawingController drawingController;
    /**
     * Receives a copy of the document selection in onSelectionAltered and listens to the
     * CopyPasteController singleton.
     */
    private SelectionHandler cellSelection;
    /**
     * Always one of baseSelection or fxSelection; touches, handle hit tests and visibility checks
     * go to whichever is current.
     */
    private SelectionTouchHandler currentSelection;
    private FormulaRangeSelection fxSelection;
    private SelectionTouchHandler baseSelection;
    /**
     * Set by handleCellTap and cleared at the next ACTION_UP; while it is true, dispatchTouchEvent
     * does not pull focus to the grid.
     */
    private boolean selecting = false;
    private CopyPasteController2 copyPasteHandler;

    /**
     * Handed to fxSelection each time edit mode is entered.
     */
    private FormulaInputHandler sheetListener = null;
    private boolean editMode = false;
    private SearchController searchController;
    /**
     * Holds no nulls and no duplicates, because addStateListener filters both.
     */
    private final ArrayList<AmbientListener> stateListeners = new ArrayList<AmbientListener>();

    /**
     * Down time of a BACK press that onKey swallowed; an ACTION_UP carrying the same down time is
     * swallowed as well.
     */
    private long lastDownTime = -1;
    /**
     * Remembers which area (header or grid) the current gesture belongs to, so later events of the
     * gesture can stay with it.
     */
    private final TouchDirector touchDirector = new TouchDirector();
    /**
     * Tracks every contextual dispatch and keeps the last event, so replays with setContext false
     * can be checked against it.
     */
    private final FreezePaneTouchHandler touchHandler;
    private final List<Callback> touchListeners = new ArrayList<Callback>();

    /**
     * Sees cell-grid events before anything else; when it consumes one, dispatchTouchEvent returns
     * at once.
     */
    private HeaderTouchHandler gestureHandler;
    /**
     * Set by a long press that passed onLongClick's checks; cleared at the next ACTION_UP that
     * reaches the end of dispatchTouchEvent.
     */
    private boolean longPressActive = false;
    /**
     * One-shot timer for CursorTimerTask; any earlier timer is cancelled before a new one is made,
     * so at most one task from this field is pending.
     */
    private Timer scrollTimer;
    /**
     * Coordinates of the last ACTION_DOWN, before any header offset is applied.
     */
    private float downX, downY;

    /**
     * Created lazily by addScrollListener, so it stays null until the first listener is added.
     */
    private LinkedList<LegacyMarker> scrollListeners;

    /**
     * Largest vertical distance from the down point during the current gesture; onLongClick acts
     * only while this and maxMoveX are below 10.
     */
    private float maxMoveY;

    private float maxMoveX;

    /**
     * Becomes true on any cell-grid ACTION_MOVE; an ACTION_UP with no move in between counts as a
     * tap and, on tablets, calls quicksheet.onAmbient.
     */
    private boolean dragging;

    /**
     * The touch handler is created before initSheet because sheet setup wires listeners that may
     * refer to it. The selection listener is registered only when the grid view was found.
     */
    public QuicksheetGridController(final OfficeEditorActivity activity, final ActionContext actionContext,
            SheetManager documentController, final SaveAction saveAction, final MakeCopyAction makeCopyAction,
            final QuicksheetsFontStateHelper stateHelper) {
        touchHandler = new FreezePaneTouchHandler(this);
        this.documentController = documentController;
        // initSheet assigns gridView and every controller; the registration below relies on those
        // fields being set.
        initSheet(activity, actionContext, saveAction, makeCopyAction, stateHelper);
        if (gridView != null) {
            documentController.addSelectionListener(this);
        }

    }

    /**
     * Changes only which handler receives touches; unlike setEditMode it moves no selection
     * listeners and takes no snapshot.
     */
    public void switchToFxSelection() {
        currentSelection = fxSelection;

    }

    @Override
    public void onAction() {
        // callback from insert/delete column/row or insert formula
        if (scrollManager != null) {
            // The formula bar and listeners are refreshed before the document state, and the
            // highlighted cells are cleared before the redraw is posted.
            scrollManager.updateFormulaBar();
            scrollManager.refreshListeners();
        }
        getDocumentController().refreshState();
        getScrollManager().setHighlightedCells(null);
        requestRedraw();
    }

    /**
     * Null and already-present listeners are ignored; notifyStateListeners calls the rest in the
     * order they were added.
     */
    public void addStateListener(AmbientListener state) {
        if (state != null) {
            if (!stateListeners.contains(state)) {
                stateListeners.add(state);
            }
        }
    }

    public void addTouchListener(Callback listener) {
        touchListeners.add(listener);
    }

    public void cancelCopyPaste() {
        if (copyPasteHandler != null) {
            copyPasteHandler.hideContextMenu();
        }
    }

    public void cancelFreezeScroll() {
        if (freezePaneController != null) freezePaneController.cancelScroll();
    }

    /**
     * Focuses the formula bar and refreshes cell texts, then scrolls only when an active cell
     * exists, the selection is not fully inside the content vertically, and that cell's style
     * index is 2. The scroll is content height minus selection bottom: with height 800 and bottom
     * 950 it calls scrollBy(0, -150).
     */
    private void scrollSelectionIntoView() {
        if (quicksheet != null) {
            quicksheet.getFormulaBar().requestBarFocus();
            scrollManager.refreshCellTexts(null);
            org.apache.poi.ssf.b cell = documentController.getActiveCellData();
            if (cell != null && !isSelectionVisible(false, false, true)
                    && scrollManager.getCellAt(cell.b(), cell.d()).getStyleIndex() == 2) {
                int deltaY = scrollManager.getContentHeight() - getCurrentSelection().getSelectionRect().bottom;
                scrollManager.scrollBy(0, deltaY);
            }
        }
    }

    /**
     * Returns the number-format category that NumberFormatInfo reports for the cell at (sheetRow,
     * sheetCol) on the active sheet, not a pixel width. The result is 0 without a document
     * controller or when any step throws. Note that the column comes first in the parameters,
     * while the address below is built row first.
     */
    private int measureCellWidth(int sheetCol, int sheetRow) {
        int strWidth = 0;
        if (this.documentController != null) {
            try {
                String dataFormat = "";
                SheetCell cell = this.documentController.getCell(new org.apache.poi.ss.util.a(sheetRow, sheetCol,
                        this.documentController.getActiveSheet()), false, this.documentController.getActiveSheet());
                if (cell != null) {
                    org.apache.poi.ssf.d format = cell.getEffectiveStyle();
                    if (format != null) {
                        dataFormat = format.a();
                    }
                }
                strWidth = NumberFormatInfo.parse(dataFormat, quicksheet).getCategory();
            } catch (Throwable th) {
                return 0;
            }
        }
        return strWidth;
    }

    /**
     * A null date opens the picker with no preset value; DateSetHandler receives the chosen date.
     */
    private void showDateDialog(Date date) {
        DateTimePickerHelper helper = new DateTimePickerHelper(gridView);
        helper.setDateListener(new DateSetHandler(this));
        helper.showDatePicker(quicksheet, date);
    }

    /**
     * Same as showDateDialog, but for the time picker and TimeSetHandler.
     */
    private void showTimeDialog(Date date) {
        DateTimePickerHelper helper = new DateTimePickerHelper(gridView);
        helper.setTimeListener(new TimeSetHandler(this));
        helper.showTimePicker(quicksheet, date);
    }

    public void notifyLayoutChanged() {
        if (scrollListeners != null) {
            for (LegacyMarker o : scrollListeners) {
            }
        }
    }

    public void notifyScrollStarted() {
        if (scrollListeners != null) {
            for (LegacyMarker o : scrollListeners) {
            }
        }
    }

    public void notifyScrollEnded() {
        if (scrollListeners != null) {
            for (LegacyMarker o : scrollListeners) {
            }
        }
    }

    /**
     * dispatchTouchEvent calls this before each column- or row-header touch.
     */
    public void notifyStateListeners() {
        for (AmbientListener o : stateListeners) {
            o.onAmbient();
        }
    }

    public void notifyZoomEnded() {
        if (scrollListeners != null) {
            for (LegacyMarker o : scrollListeners) {
            }
        }
    }

    public void notifyZoomStarted() {
        if (scrollListeners != null) {
            for (LegacyMarker o : scrollListeners) {
            }
        }
    }

    public void notifySelectionChanged() {
        if (scrollListeners != null) {
            for (LegacyMarker o : scrollListeners) {
            }
        }
    }

    /**
     * Adds the offsets to move from view to content coordinates. A touch at (40, 30) with offsets
     * (200, 100) is tested at (240, 130), against the handles and against the selection body.
     */
    public boolean isOnSelectionHandle(MotionEvent motionEvent, int offsetX, int offSetY) {
        float x = motionEvent.getX() + offsetX;
        float y = motionEvent.getY() + offSetY;
        if (currentSelection.hitsAnyHandle(x, y, offsetX, offSetY) || currentSelection.containsTouch(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Resets state tied to the previous sheet: header caches, both selection anchors, drawing
     * editing and the freeze pane. Only after that are the visible range and scroll bounds
     * recomputed, and the redraw is requested last.
     */
    public void onResetSheet() {
        scrollManager.resetHeaders();
        getGridView().getRowHeaderView().clearCaches();
        baseSelection.getHandles().clearSelectionAnchor();
        fxSelection.getHandles().clearSelectionAnchor();
        if (drawingController != null) {
            drawingController.stopEditing();
        }
        freezePaneController.clearFreezePane();
        invalidateLayout();
        scrollManager.updateScrollBounds();
        requestRedraw();
    }

    /**
     * The cached cells are dropped (edited or merged cells are read again) before the selection is
     * copied from the document controller.
     */
    public void onSelectionAltered() {
        // selection has been modified or added to
        documentController.clearCellCache();
        SelectionHandler handler = getCellSelection();
        handler.setSelection(documentController.getSelection());
        requestRedraw();
    }

    public void clearCaches() {
        scrollManager.clearCellViewsNow();
    }

    /**
     * Cancels formula-bar input through its onCancel and then posts a redraw; it touches no
     * selection object directly.
     */
    public void clearSelectionAndRedraw() {
        scrollManager.formulaBar.onCancel();
        requestRedraw();
    }

    /**
     * Clears the active cell selection, if present.
     */
    public void clearCellSelection() {
        if (cellSelection != null) {
            cellSelection.clear();
        }
    }

    public void resetAndRedraw() {
        // Selection mode 0 is the same mode handleCellTap sets before it processes a tap.
        documentController.setSelectionMode(0);
        requestRedraw();
    }

    public void onCopyPasteEnd() {
        if (copyPasteHandler != null) {
            copyPasteHandler.updateMenus();
        }
    }

    @Override
    public void onHidden() {
        if (drawingController != null) {
            drawingController.stopEditing();
        }
    }

    @Override
    public void onShow() {
        scrollManager.clearCellViewsNow();

        if (isInEditMode()) {
            quicksheet.refreshSheetView();
        }
    }

    public int getColumnHeaderHeight() {
        return columnHeader.getHeaderHeight();
    }

    /**
     * Returns measureCellWidth for the active cell, that is, its number-format category;
     * handleDateCellTap compares it with 4 and 5.
     */
    public int getCurrentCellWidth() {
        int column = documentController.getActiveColumn();
        int row = documentController.getActiveRow();
        return measureCellWidth(column, row);
    }

    public int getGridHeight() {
        return gridView.getHeight();
    }

    public int getRowHeaderWidth() {
        return rowHeader.getHeaderWidth();
    }

    public ZoomController getZoomController() {
        return zoomController;
    }

    public QuicksheetController getScrollManager() {
        return scrollManager;
    }

    public QSSheetGridView getGridView() {
        return gridView;
    }

    public Quicksheet getQuicksheet() {
        return quicksheet;
    }

    public HeaderControl getRowHeader() {
        return rowHeader;
    }

    public BorderFormatter getFormattingState() {
        return documentController.getBorderFormatter();
    }

    public DrawingController getDrawingController() {
        return drawingController;
    }

    public SheetManager getDocumentController() {
        return documentController;
    }

    public FreezePaneController getFreezePaneController() {
        return freezePaneController;
    }

    /**
     * Without an activity, every call builds a new FormulaBarPresenter with a null first argument,
     * so nothing stored on it lasts between calls.
     */
    public FormulaBarPresenter getSheetState() {
        if (quicksheet == null) {
            return new FormulaBarPresenter(null, scrollManager, documentController);
        } else {
            return quicksheet.getFormulaBar();
        }
    }

    public SearchController getSearchController() {
        return searchController;
    }

    public SelectionHandler getCellSelection() {
        return cellSelection;
    }

    public SelectionTouchHandler getCurrentSelection() {
        return currentSelection;
    }

    @Override
    public void onDataChanged() {
        requestRedraw();
    }

    /**
     * Makes the same three ActionsFactory calls as the end of initSheet, pointing the shared
     * factory back at this controller and its document.
     */
    public void registerActions() {
        ActionsFactory.getInstance().setQuicksheet(quicksheet);
        ActionsFactory.getInstance().setSelection(documentController);
        ActionsFactory.getInstance().setSheetController(this);
    }

    public void grabFocusFromTouch() {
        if (gridView != null) {
            gridView.requestFocusFromTouch();
        }
    }

    /**
     * Returns false only when the document is not loaded or the EDIT flag is off; in every other
     * case it returns true, even when no down event exists and nothing happens. The cell comes
     * from the down event plus the offsets: a down at y=120 with offsetY 300 looks up
     * getRowAt(420).
     */
    public boolean handleCellTap(int offsetX, int offsetY) {
        boolean consumed = true;
        if (quicksheet.isDocumentLoaded() && FeatureFlags.EDIT.isEnabled()) {
            if ((documentController != null) && (scrollManager != null) && scrollManager.getDownEvent() != null) {
                // consumed is still true here, so this marks a tap selection as in progress until
                // the next ACTION_UP.
                selecting = consumed;
                int row = documentController.getRowAt((int) (scrollManager.getDownEvent().getY() + offsetY));
                int col = documentController.getColumnAt((int) (scrollManager.getDownEvent().getX() + offsetX));

                documentController.setSelectionMode(0);

                // Taps on a chart skip the date handling. For other cells, any pending cursor
                // timer is cancelled, and the picker logic runs only when the keyboard is not
                // active for the formula bar.
                if (!scrollManager.isChartAt(row, col)) {
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                        scrollTimer.purge();
                    }
                    if (!KeyboardManager.getInstance().isKeyboardActive(getSheetState().getFormulaBar())) {
                        handleDateCellTap(offsetX, offsetY);
                        return consumed;
                    }
                }
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Show date or time picker if the type of cell is date or time
     * and this cell is empty or there is a fraction in its value.
     *
     * @param offsetX origin X
     * @param offsetY origin Y
     */
    public void handleDateCellTap(int offsetX, int offsetY) {

        // Built with the deprecated Date constructor, whose year counts from 1900; an unreadable
        // date value is replaced by this same value and then treated as empty.
        final Date epoch = new Date(0, 0, 0, 0, 0);
        // Despite the call's name, this is the number-format category: 4 leads to the date picker
        // branch and 5 to the time picker branch.
        final int type = getCurrentCellWidth();
        final org.apache.poi.ssf.b data = documentController.getActiveCellData();
        boolean isFracValue = false;
        Date value = null;
        // The value is read only for those two categories and only when an active cell exists;
        // otherwise value stays null and isFracValue stays false.
        if (((type == 4) || (type == 5)) && (data != null)) {
            try {
                value = data.getDateCellValue();
            } catch (IllegalStateException e) {
                value = epoch;
            }
            // isFracValue is true exactly when data.e() returns 2.
            isFracValue = data.e() == 2;
        }
        // A value that is neither null nor the epoch, or a fractional one, opens the picker preset
        // to it only when the value lies strictly between the epoch and Date(200, 0, 1) and is not
        // fractional; otherwise the selection is scrolled into view instead. An empty cell opens
        // an unset picker.
        if (type == 4) {
            if (((value != null) && !value.equals(epoch)) || isFracValue) {
                if ((value != null) && value.before(new Date(200, 0, 1, 0, 0)) && value.after(new Date(0, 0, 0, 0, 0)) && !isFracValue) {
                    showDateDialog(value);
                } else {
                    scrollSelectionIntoView();
                }
            } else {
                showDateDialog(null);
            }
        } else if (type == 5) {
            // The time branch has no range check: any non-null, non-fractional value that is not
            // the epoch opens the preset time picker.
            if (((value != null) && !value.equals(epoch)) || isFracValue) {
                if ((value != null) && !isFracValue) {
                    showTimeDialog(value);
                } else {
                    scrollSelectionIntoView();
                }
            } else {
                showTimeDialog(null);
            }
        } else {
            scrollSelectionIntoView();
        }
    }

    public HeaderControl getColumnHeaderObject() {
        return columnHeader;
    }

    /**
     * Scrolls so the content point (targetX, targetY) lands at view position (offsetX, offsetY).
     * With targetX 1000, offsetX 100 and scrollX 500 it scrolls by 400, leaving scrollX at 900.
     */
    public void scrollToPosition(int targetX, int targetY, int offsetX, int offsetY) {
        int currentX = offsetX + scrollManager.getScrollX();
        int currentY = offsetY + scrollManager.getScrollY();
        scrollManager.scrollBy(targetX - currentX, targetY - currentY);
    }

    /**
     * Applies a zoom message and refreshes the layout.
     */
    public void addMessageHandler(Message message) {
        // The message is applied only for a loaded document, but applyZoom, the layout refresh and
        // the redraw always run.
        requestFocusOnGrid();

        if (quicksheet.isDocumentLoaded()) {
            zoomController.handleZoomMessage(message);
        }
        zoomController.getZoomModel().applyZoom();
        invalidateLayout();
        requestRedraw();
        zooming = true;
        Log2.info("!!! Zooming !!!");
        Log2.verbose("TESTPOINT: ZOMMING");
    }

    /**
     * Must run after initControllers, because it uses scrollManager and currentSelection. At that
     * point currentSelection is baseSelection, so the freeze pane listens to the base selection,
     * not to fxSelection.
     */
    protected void initFreezePane(OfficeEditorActivity o) {
        FreezePaneLayout l = (FreezePaneLayout) o.findViewById(R.id.freezePaneLayout);
        freezePaneController = new FreezePaneController(l, documentController, this);
        currentSelection.addListener(freezePaneController);
        scrollManager.addScrollListener(freezePaneController);
        documentController.addRowListener(freezePaneController);
        documentController.addSheetListener(freezePaneController);
        documentController.addScrollListener(freezePaneController);
        documentController.addCellListener(freezePaneController);
        SheetChangeDispatcherHolder.dispatcher.addListener(freezePaneController);
    }

    /**
     * The order matters: the grid view must exist before initControllers wires the scroll manager
     * into it, and initFreezePane needs the controllers initControllers creates.
     */
    protected void initSheet(final OfficeEditorActivity activity, final ActionContext actionContext,
            final SaveAction saveAction, final MakeCopyAction makeCopyAction, final QuicksheetsFontStateHelper stateHelper) {
        quicksheet = (Quicksheet) activity;

        initGridView(activity);
        // The grid starts invisible; this class never makes it visible again.
        gridView.setVisibility(View.INVISIBLE);
        gridView.setSheetGridControl(this);

        gridView.setOrientationListener(this);
        gridView.addSizeListener(this);

        gestureHandler = new HeaderTouchHandler(activity, new CellTapHandler(this));

        initControllers(activity, actionContext, saveAction, makeCopyAction, stateHelper);
        initFreezePane(activity);

        // The drawing controller is created only on tablets, so on other devices drawingController
        // stays null and callers check for that.
        if (DeviceUtils.isTablet()) {
            ResizableDrawingEditor editor = (ResizableDrawingEditor) activity.findViewById(R.id.drawingEditor);
            drawingController = new DrawingController(editor, this);
            editor.setListener(drawingController);
            scrollManager.addScrollListener(drawingController);
            documentController.addSelectionListener(drawingController);
            documentController.addRowListener(drawingController);
        }
        addStateListener(UndoRedoContainer.getInstance());

        ActionsFactory.getInstance().setQuicksheet(quicksheet);
        ActionsFactory.getInstance().setSelection(documentController);
        ActionsFactory.getInstance().setSheetController(this);
    }

    @Override
    public void onUndoRedoEvent(UndoRedoEvent e) {
        requestRedraw();
    }

    /**
     * Returns false only when the scroll manager exists, is not interactive, and the activity is
     * not in active editing; dispatchTouchEvent drops cell-grid touches whenever this returns
     * true.
     */
    public boolean isEditingBlocked() {
        if (scrollManager != null && !scrollManager.isInteractive() && !quicksheet.isEditingActive()) {
            return false;
        }
        return true;
    }

    public boolean isGridLayoutReady() {
        if (gridView == null) return false;
        return gridView.isInteractive();
    }

    /**
     * Keep the layout synchronized. This happens after the rows in the grid
     * have changed heights.
     */
    public void refreshScrollLayout() {
        scrollManager.updateScrollBounds();
    }

    public void refreshScrollRanges() {
        scrollManager.updateScrollExtents();
    }

    public void requestFocusOnGrid() {
        if (gridView != null) {
            gridView.requestFocus();
        }
    }

    /**
     * Nothing is posted without a grid view or activity; runOnUiThread runs the task at once on
     * the UI thread and queues it from any other thread.
     */
    public void requestRedraw() {
        if (gridView != null) {
            post(new RefreshTask(this));
        }
    }

    public void resetView() {
        scrollManager.refreshLayout();
        currentSelection.getHandles().refresh();

        // Once no sheet switch is under way, the grid's background turns white.
        if (documentController.isReady()) {
            gridView.postRedraw();
        }
    }

    public void post(Runnable runnable) {
        if (quicksheet != null) {
            quicksheet.runOnUiThread(runnable);
        }
    }

    /**
     * Does nothing in edit mode or for row 0. The scroll aligns the row's start with the selection
     * host: row start 600 and hostY 250 give scrollBy(0, 350).
     */
    public void scrollToActiveRow() {
        if (!isInEditMode()) {
            int row = documentController.getActiveRow();
            if (row > 0) {
                int scroll = scrollManager.getRowStart(row) - getCurrentSelection().getHostY();
                scrollManager.scrollBy(0, scroll);
            }
        }
    }

    /**
     * navigated is the content width still to the right of the scroll position. With columns
     * ending at 3000 and scrollX 2500 it is 500; with a grid of 800 and a row header of 60, delta
     * is 740, so it scrolls by -240 and the last column ends at the right edge.
     */
    public void scrollToRightEdge() {
        int navigated = scrollManager.getColumnStart(getDocumentController().getColumnCount()) - scrollManager.getScrollX();
        int delta = getGridWidth() - getRowHeaderWidth();
        if (navigated < delta) {
            scrollManager.scrollBy(navigated - delta, 0);
        }
    }

    /**
     * Vertical counterpart of scrollToRightEdge: rows ending at 5000 with scrollY 4700 leave 300;
     * a height of 1000 minus a header of 40 gives 960, so it scrolls by -660.
     */
    public void scrollToBottomEdge() {
        int max = scrollManager.getRowStart(getDocumentController().getRowCount());
        int navigated = max - scrollManager.getScrollY();
        int padding = getGridHeight();
        int edge = getColumnHeaderHeight();
        int delta = padding - edge;
        if (navigated < delta) {
            getScrollManager().scrollBy(0, navigated - delta);
        }
    }

    public void scrollToCell(int row, int col) {
        // An index greater than the count is pulled back to count - 1: with 120 rows, row 500
        // becomes 119.
        if (row > getDocumentController().getRowCount()) {
            row = getDocumentController().getRowCount() - 1;
        }
        if (col > getDocumentController().getColumnCount()) {
            col = getDocumentController().getColumnCount() - 1;
        }
        int sheetIndex = getDocumentController().getActiveSheet();
        // A cell inside a merged area is moved to the area's first cell. firstRow is saved in a
        // temporary because both lookups need the original row and column.
        if (getDocumentController().hasMerges(sheetIndex)
                && getDocumentController().hasCellMark(row, col, sheetIndex)) {
            int firstRow = getDocumentController().getMergedFirstRow(row, col, sheetIndex);
            col = getDocumentController().getMergedFirstColumn(row, col, sheetIndex);
            row = firstRow;
        }
        getScrollManager().scrollToCell(row, col);
        getDocumentController().setActiveCell(row, col);
        requestRedraw();
    }

    /**
     * Both values are reduced by one before use; the first result serves as the column and the
     * second as the row.
     */
    public void scrollToCellAddress(String cellAddress) {
        int column = org.apache.poi.ssf.utils.a.b(cellAddress) - 1;
        scrollToCell(org.apache.poi.ssf.utils.a.c(cellAddress) - 1, column);
    }

    /**
     * Does nothing unless a drawing is active. It scrolls so the drawing origin sits 50 px in from
     * the top-left: origin (900, 700) with scroll (500, 400) gives scrollBy(350, 250).
     */
    public void scrollToDragHandle() {
        if (drawingController != null && drawingController.isActive()) {
            final int x = drawingController.getOriginX();
            final int y = drawingController.getOriginY();
            final int deadzone = 50;
            int sX = deadzone + scrollManager.getScrollX();
            int sY = deadzone + scrollManager.getScrollY();
            scrollManager.scrollBy(x - sX, y - sY);
        }
    }

    /**
     * Duplicates are not filtered.
     */
    public void addScrollListener(LegacyMarker o) {
        if (scrollListeners == null) {
            scrollListeners = new LinkedList<LegacyMarker>();
        }
        scrollListeners.add(o);
    }

    /**
     * Acts only outside edit mode and when the active row is above 2. When a frozen pane with b()
     * above 0 exists, it jumps with scrollVerticalTo instead of using the relative scroll; with no
     * current sheet it does nothing.
     */
    public void scrollPageUp() {
        if (!isInEditMode()) {
            int row = documentController.getActiveRow();
            if (row - 2 > 0) {
                final int scroll = scrollManager.getRowStart(row - 1) - getCurrentSelection().getHostY();
                org.apache.poi.ssf.o rs = documentController.getCurrentSheet();
                if (rs != null) {
                    if (rs.getFreezePane() != null && rs.getFreezePane().b() > 0) {
                        scrollManager.scrollVerticalTo(row);
                        return;
                    }
                    scrollManager.scrollBy(0, scroll);
                    return;
                }
            }
        }
    }

    /**
     * The action is also handed to the scroll manager, which keeps its own reference.
     */
    public void setChartAction(ChartUiAction action) {
        chartAction = action;
        scrollManager.setChartAction(action);
    }

    public void setCopyPasteEnabled(boolean b) {
        if (copyPasteHandler != null) {
            copyPasteHandler.setCanShowMenu(b);
        }
    }

    /**
     * Entering edit mode gives selection events to fxSelection alone. The base handles, undo/redo,
     * formula bar and copy-paste stop receiving them, so picking formula ranges does not move
     * them, and the document is suspended. Leaving reverses each step, calls
     * fxSelection.insertRowsOrColumns before resume, and snapshots the base selection once it is
     * current again.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        // Inject / remove the FX formula selection
        if (edit) {
            documentController.addSelectionListener(fxSelection);
            documentController.removeSelectionListener(baseSelection.getHandles());
            documentController.removeSelectionListener(UndoRedoContainer.getInstance());
            documentController.removeSelectionListener(scrollManager.formulaBar);
            if (copyPasteHandler != null) {
                documentController.removeSelectionListener(copyPasteHandler);
            }

            documentController.suspend();
            fxSelection.setListener(sheetListener);
            currentSelection = fxSelection;
            // The snapshot is taken after the switch, so it belongs to the handler that is now
            // current.
            currentSelection.snapshotSelection();
            cancelCopyPaste();
            return;
        }
        documentController.removeSelectionListener(fxSelection);
        documentController.addSelectionListener(baseSelection.getHandles());
        documentController.addSelectionListener(UndoRedoContainer.getInstance());
        documentController.addSelectionListener(scrollManager.formulaBar);
        if (copyPasteHandler != null) {
            documentController.addSelectionListener(copyPasteHandler);
        }
        fxSelection.insertRowsOrColumns();

        documentController.resume();
        currentSelection = baseSelection;
        currentSelection.snapshotSelection();
    }

    public void setSheetListener(FormulaInputHandler listener) {
        sheetListener = listener;
    }

    public void setZoomController(ZoomController controller) {
        zoomController = controller;
    }

    /**
     * Only the column derived from scrollX is stored as the start column.
     */
    public void syncScrollPosition() {
        int firstVisibleColumn = documentController.getColumnAt(scrollManager.getScrollX());
        int firstVisibleRow = documentController.getRowAt(scrollManager.getScrollY());
        documentController.setStartColumn(firstVisibleColumn);
    }

    /**
     * Scrolls to the active row only with an inactive drawing, a selection at least index tall and
     * no frozen pane on the sheet; the layout is refreshed in every case.
     */
    @Override
    public void onIndexChanged(int index) {
        // drawingController is null on non-tablets, so the scroll to the active row only happens
        // on tablets; the layout refresh and redraw below run on every device.
        if (drawingController != null && !drawingController.isActive()
                && currentSelection.getSelectionRect().height() >= index
                && documentController.getCurrentSheet().getFreezePane() == null) {
            scrollToActiveRow();
        }

        refreshScrollLayout();
        requestRedraw();
    }

    @Override
    public void onIndexSelected(int index) {
    }

    /**
     * The index is handled later on the UI thread by DispatchTask.
     */
    public void onSelectionChangedAt(final int index) {
        post(new DispatchTask(this, index));
    }

    /**
     * With EDIT on, a BACK press is swallowed when the document is locked or, on ACTION_DOWN, when
     * a drawing edit is stopped; the matching ACTION_UP is recognized by its down time and also
     * returns true. All other keys go to the scroll manager. With EDIT off, only navigation keys
     * are forwarded and everything else returns false.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (FeatureFlags.EDIT.isEnabled()) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                    && documentController.isLocked()) {
                lastDownTime = event.getDownTime();
            } else {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                        && (drawingController != null) && drawingController.isActive()) {
                    drawingController.stopEditing();
                    lastDownTime = event.getDownTime();
                    return true;
                }
                if ((event.getAction() != KeyEvent.ACTION_UP) || (keyCode != KeyEvent.KEYCODE_BACK)
                        || (event.getDownTime() != lastDownTime)) {
                    return scrollManager.onKey(v, keyCode, event);
                }
            }
            return true;
        }
        if (scrollManager.isNavigationKey(keyCode)) {
            return scrollManager.onKey(v, keyCode, event);
        }
        return false;
    }

    /**
     * Returns false, so the long press is not consumed, when the document is not loaded, the
     * formula bar has focus, edit mode is on, or a selection tool is active. Otherwise it marks
     * the long press and returns true, even when nothing below is selected.
     */
    public boolean onLongClick(View v) {
        if (!quicksheet.isDocumentLoaded()
                || (scrollManager.formulaBar != null && scrollManager.formulaBar.isBarFocused())
                || isInEditMode() || (currentSelection.getActiveTool() != null)) {
            return false;
        }
        longPressActive = true;
        // Acts only when the press started outside both headers, neither header is active, and the
        // finger moved under 10 px on each axis: a down at (100, 200) followed by a move to (106,
        // 230) fails on Y.
        if (!isInColumnHeader(downX, downY) && !columnHeader.isActive() && !isInRowHeader(downX, downY) && !rowHeader.isActive()
                && maxMoveX < 10 && maxMoveY < 10) {
            // only react if the last motion event was a single-touch
            MotionEvent last = scrollManager.getDownEvent();
            boolean show = last == null || last.getPointerCount() < 2;
            if (quicksheet.scrollListener != null) {
                MotionEvent timerMotion = quicksheet.scrollListener.getLastEvent();
                show = show && (timerMotion == null || timerMotion.getPointerCount() < 2);
            }
            // Selection also requires isGridLayoutReady() to be false and getSheetState() to be 0;
            // the cell is taken from the last down event plus the current scroll.
            if (show && last != null && !isGridLayoutReady() && documentController.getSheetState() == 0) {
                int row = getDocumentController().getRowAt((int) (last.getY() + scrollManager.getScrollY()));
                int col = getDocumentController().getColumnAt((int) (last.getX() + scrollManager.getScrollX()));
                getDocumentController().selectFromRow(row);
                getDocumentController().selectLastColumn(col);
            }
            if (copyPasteHandler != null) {
                copyPasteHandler.onTouchCancelled();
            }
        }
        return true;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The current selection is re-enabled on every touch, so the enabled test in
        // dispatchTouchEvent passes for touches arriving through this path.
        if (currentSelection != null) {
            currentSelection.setEnabled(true);
        }

        return dispatchTouch(v, event, true);
    }

    /**
     * The current scroll position serves as the offsets that turn view coordinates into content
     * coordinates.
     */
    public boolean dispatchTouch(final View view, final MotionEvent incoming, boolean setContext) {
        return dispatchTouchEvent(view, incoming, scrollManager.getScrollX(), scrollManager.getScrollY(), setContext);
    }

    public boolean dispatchTouchWithOffsets(final View view, final MotionEvent incoming, int offsetX, int offsetY) {
        return dispatchTouchEvent(view, incoming, offsetX, offsetY, true);
    }

    public boolean dispatchTouchEvent(final View view, final MotionEvent incoming, final int offsetX, final int offsetY,
            boolean setContext) {
        boolean result = false;
        MotionEvent event;
        // A contextual dispatch starts tracking the new event. A replay continues only when
        // incoming is the last event touchHandler tracked, and it works on copyLastEvent(); any
        // other event returns false at once.
        if (setContext) {
            touchHandler.beginTracking(view, incoming, offsetX, offsetY);
            event = incoming;
        } else {
            if (touchHandler.isLastEvent(incoming)) {
                event = touchHandler.copyLastEvent();
            } else {
                return result;
            }
        }

        TouchDirector.Target target = TouchDirector.Target.DEFAULT;
        if (setContext) {
            // Only contextual dispatches may update the director's target.
            touchDirector.updateTarget(event);
        }

        float x = event.getX();
        float y = event.getY();

        // Resolve the target once before the event reaches the touch handler.
        TouchDirector.Target handlerTarget;
        // The target is resolved once before touchHandler sees the event, so only cell-grid events
        // reach it. A touch at x=30 with a 60 px row header and y below the column header resolves
        // to TO_ROW_HEADER. A RECORD target is replaced here, so later events of the gesture keep
        // this result.
        if (touchDirector.getTarget().isDefaultOrRecord()) {
            if (isInColumnHeader(x, y) || columnHeader.isActive()) {
                handlerTarget = TouchDirector.Target.TO_COLUMN_HEADER;
            } else if (isInRowHeader(x, y) || rowHeader.isActive()) {
                handlerTarget = TouchDirector.Target.TO_ROW_HEADER;
            } else {
                handlerTarget = TouchDirector.Target.TO_CELL_GRID;
            }
            if (touchDirector.getTarget().isRecord()) {
                touchDirector.setTarget(handlerTarget);
            }
        } else {
            handlerTarget = touchDirector.getTarget();
        }
        if (handlerTarget == TouchDirector.Target.TO_CELL_GRID) {
            touchHandler.handleTouch(event);
        }

        // Coordinates are read again after touchHandler has processed the event; the movement
        // tracking and the second resolution below use these values.
        x = event.getX();
        y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            maxMoveY = 0;
            maxMoveX = 0;
        }
        // Tracks the farthest distance from the down point on each axis for onLongClick: a move
        // from (100, 200) to (106, 230) sets maxMoveX 6 and maxMoveY 30.
        if (maxMoveX < Math.abs(x - downX)) maxMoveX = Math.abs(x - downX);
        if (maxMoveY < Math.abs(y - downY)) maxMoveY = Math.abs(y - downY);

        // The result of this second resolution decides which component consumes the event.
        if (touchDirector.getTarget().isDefaultOrRecord()) {
            if (isInColumnHeader(x, y) || columnHeader.isActive()) {
                target = TouchDirector.Target.TO_COLUMN_HEADER;
            } else if (isInRowHeader(x, y) || rowHeader.isActive()) {
                target = TouchDirector.Target.TO_ROW_HEADER;
            } else {
                target = TouchDirector.Target.TO_CELL_GRID;
            }
            if (touchDirector.getTarget().isRecord()) {
                touchDirector.setTarget(target);
            }
        } else {
            target = touchDirector.getTarget();
        }
        // Consume the touch event and process for a given target.
        if (target == TouchDirector.Target.TO_COLUMN_HEADER) {
            // Shifts x by the row header width so the header receives coordinates relative to its
            // own origin: x=260 with a 60 px row header becomes 200.
            event.offsetLocation(-rowHeader.getHeaderWidth(), 0);
            // automatically taps off any formula editing
            if (isFormulaEditingTouch()) {
                getQuicksheet().exitFormulaMode();
                getSheetState().resetSelection();
            }
            notifyStateListeners();
            this.columnHeader.onTouch(event, offsetX, offsetY);
        } else if (target == TouchDirector.Target.TO_ROW_HEADER) {
            event.offsetLocation(0, -columnHeader.getHeaderHeight());
            // automatically taps off any formula editing
            if (isFormulaEditingTouch()) {
                getQuicksheet().exitFormulaMode();
                getSheetState().resetSelection();
            }
            notifyStateListeners();
            this.rowHeader.onTouch(event, offsetX, offsetY);
        } else if (target == TouchDirector.Target.TO_CELL_GRID) {
            // A cell-grid event consumed by the gesture handler returns true at once, skipping the
            // ACTION_UP bookkeeping and the pending touch dispatch below.
            if (gestureHandler.handleTouch(event, offsetX, offsetY)) {
                return true;
            }
            // Moves the event into grid coordinates past both headers: (160, 90) with a 60 x 40
            // header area becomes (100, 50).
            event.offsetLocation(-rowHeader.getHeaderWidth(), -columnHeader.getHeaderHeight());
            if (!this.isSelecting()) {
                gridView.requestFocus();
            }
            // A blocked grid returns false before the grid view or any controller sees the event.
            if (isEditingBlocked()) {
                return false;
            }

            // A down event carrying screen-edge flags is dropped.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0)) {
                return false;
            }

            // Dispatch to the grid
            boolean consumed = gridView.onTouchEvent(event);
            // dispatch to the controllers
            zoomController.onTouch(event);
            if (copyPasteHandler != null) {
                copyPasteHandler.onTouchEvent(event);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP && !dragging) {
                if (DeviceUtils.isTablet()) {
                    quicksheet.onAmbient();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                dragging = true;
            }

            // The selection handler gets the touch only while the formula bar is unfocused, and
            // then only if the touch hits a handle or the selection, or the handler is enabled.
            if (!getSheetState().isBarFocused()) {
                if (isOnSelectionHandle(event, offsetX, offsetY) || currentSelection.isEnabled()) {
                    currentSelection.onTouch(event, offsetX, offsetY);
                }
            }
            // The scroll manager always gets ACTION_DOWN, and gets every other action only while
            // the selection handler is disabled.
            if (!currentSelection.isEnabled() || event.getAction() == MotionEvent.ACTION_DOWN) {
                scrollManager.onTouchEvent(event, offsetX, offsetY);
            }
            result = consumed;
        }

        // A release on the same cell as before, with no selecting, editing, long press or bar
        // focus, schedules CursorTimerTask after 500 ms, replacing any timer still pending. The
        // flags are cleared on every release that reaches this point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x1 = scrollManager.getLastSelectedColumn();
            int y1 = scrollManager.getLastSelectedRow();
            int x2 = scrollManager.getSelectedColumn();
            int y2 = scrollManager.getSelectedRow();
            if ((x2 == x1) && (y2 == y1) && !scrollManager.getSheetView().isSelecting() && !isInEditMode()
                    && !isLongPressActive() && !getSheetState().isBarFocused()) {

                if (scrollTimer != null) {
                    scrollTimer.cancel();
                    scrollTimer.purge();
                }
                scrollTimer = new Timer();
                // The task runs only once.
                scrollTimer.schedule(new CursorTimerTask(this), 500L);
            }
            longPressActive = false;
            selecting = false;
        }

        // Cell-grid events finish by letting touchHandler flush what it held back.
        if (target == TouchDirector.Target.TO_CELL_GRID) {
            touchHandler.dispatchPending();
        }

        return result;
    }

    /**
     * An empty formula text always gives false. A null cell compares as an empty string, so with
     * non-empty text it also gives false.
     */
    public boolean isSameAsCurrentCell(SheetCell targetCell) {
        if (scrollManager.formulaBar.getFormulaText().equals("")) {
            return false;
        }
        String text = "";
        if (targetCell != null) {
            text = targetCell.getDisplayText();
        }

        return text.equals(scrollManager.formulaBar.getFormulaText());
    }

    /**
     * The anchor is widened to the merged bounds the scroll manager reports, giving two corner
     * addresses. x1/x2 go into the first constructor slot, which measureCellWidth fills with the
     * row, so both corners must pass the range check for true.
     */
    public boolean isCellInRange(org.apache.poi.ss.util.a anchor, org.apache.poi.ss.util.b selectionRange) {
        int row = anchor.a();
        int col = anchor.b();
        int y1 = scrollManager.findColumnStart(row, col, anchor.c());
        int x1 = scrollManager.findRowStart(row, col, anchor.c());
        int y2 = scrollManager.findColumnEnd(row, col, anchor.c());
        int x2 = scrollManager.findRowEnd(row, col, anchor.c());
        org.apache.poi.ss.util.a p1 = new org.apache.poi.ss.util.a(x1, y1, anchor.c());
        org.apache.poi.ss.util.a p2 = new org.apache.poi.ss.util.a(x2, y2, anchor.c());
        if (selectionRange.a(p1))
            if (selectionRange.a(p2))
                return true;
        return false;
    }

    /**
     * True only when the formula bar has focus and its text passes FormulaValidator.
     */
    public boolean isFormulaEditingTouch() {
        if (!getSheetState().isBarFocused()) {
            return false;
        }
        return new FormulaValidator(getQuicksheet()).isValidFormula(getSheetState().getFormulaText());
    }

    /**
     * Always true outside edit mode. In edit mode the activity's formula text is synced first, so
     * the parse below sees the current input.
     */
    public boolean validateFormulaInput() {
        if (!isInEditMode()) {
            return true;
        }
        quicksheet.syncFormulaText();
        return FormulaUtils.parseFormula(quicksheet.getFormulaBar().getFormulaBar().getText().toString(),
                documentController.getWorkbook()).isEnabled();
    }

    /**
     * Checks both axes with overlap or containment, as the flag selects.
     */
    public boolean isVisibleArea(boolean checkLocationVisibility) {
        return isSelectionVisible(checkLocationVisibility, true, true);
    }

    /**
     * The selection rectangle is moved by the host position into content coordinates. An axis that
     * is not checked is stretched to the content bounds so it cannot fail. Overlap or full
     * containment is tested as the first flag selects: with content 800 x 600 and a rectangle
     * spanning y 550 to 650, containment fails but overlap succeeds.
     */
    public boolean isSelectionVisible(boolean checkLocationVisibility, boolean checkHorizontalVisibility, boolean checkVerticalVisibility) {
        int cX = currentSelection.getHostX();
        int cY = currentSelection.getHostY();

        Rect littleRect = currentSelection.getSelectionRect();
        littleRect.offset(-cX, -cY);
        Rect bigRect = new Rect(0, 0, scrollManager.getContentWidth(), scrollManager.getContentHeight());

        if (!checkHorizontalVisibility) {
            littleRect.left = bigRect.left;
            littleRect.right = bigRect.right;
        }

        if (!checkVerticalVisibility) {
            littleRect.top = bigRect.top;
            littleRect.bottom = bigRect.bottom;
        }

        boolean ret = false;
        if (checkLocationVisibility) {
            ret = bigRect.intersect(littleRect);
        } else {
            ret = bigRect.contains(littleRect);
        }
        return ret;
    }

    /**
     * Any overlap with the unfrozen part of the screen counts. For each axis, a frozen active
     * column or row is measured against the last frozen pixel offset instead of the scroll;
     * otherwise the visible area starts after the frozen width or height.
     */
    public boolean isSelectionOnScreen() {
        int offsetX = getScrollManager().getScrollX();
        int offsetY = getScrollManager().getScrollY();
        int startX = 0, startY = 0;

        if (getFreezePaneController() != null) {
            if (documentController.isColumnFrozen(documentController.getActiveColumn())) {
                offsetX = getFreezePaneController().getColumnPixelOffset(getFreezePaneController().getFrozenWidth() - 1);
            } else {
                startX = getFreezePaneController().getFrozenWidth();
            }
        }

        if (getFreezePaneController() != null) {
            if (documentController.isRowFrozen(documentController.getActiveRow())) {
                offsetY = getFreezePaneController().getRowPixelOffset(getFreezePaneController().getFrozenHeight() - 1);
            } else {
                startY = getFreezePaneController().getFrozenHeight();
            }
        }

        Rect r = currentSelection.getSelectionRect();
        r.offset(-offsetX, -offsetY);

        Rect dest = new Rect(startX, startY, scrollManager.getContentWidth(), scrollManager.getContentHeight());
        boolean ret = dest.intersect(r);
        return ret;
    }

    /**
     * Closing the selection menu comes first; the drawing scroll only happens if a drawing is
     * active.
     */
    public void onBackgroundTouch() {
        currentSelection.dismissMenu();
        scrollToDragHandle();
    }

    @Override
    public void onText(String text) {
        gridView.requestLayout();
        scrollToCellAddress(text);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onMatchCount(int count) {
        // The count is posted only when search mode is off, as message 21 with the count in arg1;
        // sendRedrawMessage posts the same what code without arg1.
        if (!searchController.isSearchMode()) {
            Message m = new Message();
            m.what = 21;
            m.arg1 = count;
            quicksheet.getHandler().sendMessage(m);
        }
    }

    @Override
    public void onMatchPosition(final int x, final int y) {
        // The scroll is posted and runs through ApplyScrollTask on the UI thread.
        post(new ApplyScrollTask(this, x, y));
    }

    @Override
    public void onSearchDone() {
        post(new InvalidateTask(this));
    }

    @Override
    public void onUpdateReset() {
        sendMessage19();
    }

    @Override
    public void onCellReplaced(final int columnIndex, final int rowIndex, int callbackUid) {
        // The replaced cell's column, row and callbackUid go to ScrollAndNotifyTask on the UI
        // thread.
        post(new ScrollAndNotifyTask(this, columnIndex, rowIndex, callbackUid));
    }

    @Override
    public void onChartChanged(org.apache.poi.ssf.chart.g chart) {
        // Only the given chart is invalidated in the row header view; one redraw follows.
        gridView.getRowHeaderView().invalidateChart(chart);
        requestRedraw();
    }

    @Override
    public void onChartsChanged(Set<org.apache.poi.ssf.chart.g> changedCharts) {
        // Each changed chart is invalidated, and a single redraw is requested after the loop.
        for (org.apache.poi.ssf.chart.g chart : changedCharts) {
            gridView.getRowHeaderView().invalidateChart(chart);
        }
        requestRedraw();
    }

    @Override
    public void onRangeSelected(final org.apache.poi.ss.util.b range) {

    }

    /**
     * Looks up the grid view again if it is missing; nothing is posted without an activity.
     */
    @Deprecated
    public void postToUiThread(Runnable runnable) {
        if (gridView == null) {
            initGridView(quicksheet);
        }
        post(runnable);
    }

    /**
     * Builds a new Message with what 19 and no arguments on each call.
     */
    @Deprecated
    public void sendMessage19() {
        Message m = new Message();
        m.what = 19;
        quicksheet.getHandler().sendMessage(m);
    }

    @Deprecated
    public void sendRedrawMessage() {
        Message m = new Message();
        m.what = 21;
        quicksheet.getHandler().sendMessage(m);
    }

    /**
     * The scroll manager is built first because the headers, selections, search and handles all
     * take it. currentSelection starts as baseSelection, and the grid view found by initGridView
     * receives the scroll manager as its data source.
     */
    protected void initControllers(final OfficeEditorActivity activity, final ActionContext actionContext,
            final SaveAction saveAction, final MakeCopyAction makeCopyAction, final QuicksheetsFontStateHelper stateHolder) {
        scrollManager = new QuicksheetController(this, activity, actionContext, documentController, saveAction, makeCopyAction, stateHolder);
        rowHeader = new RowHeaderControl(quicksheet, this);
        columnHeader = new ColumnHeaderView(quicksheet, this);

        baseSelection = new SelectionTouchHandler(scrollManager, activity);
        fxSelection = new FormulaRangeSelection(scrollManager, activity);
        cellSelection = new SelectionHandler(scrollManager, activity);

        currentSelection = baseSelection;

        scrollManager.addScrollListener(UndoRedoContainer.getInstance());
        scrollManager.setColumnHeaders(columnHeader);
        scrollManager.setRowHeaders(rowHeader);
        scrollManager.addListener(documentController.getChartRangeManager());

        baseSelection.setHost(scrollManager);
        fxSelection.setHost(scrollManager);

        gridView.setScrollDataSource(scrollManager);
        gridView.addDrawable(this);
        gridView.getOverlayRenderer().setSheetController(scrollManager);
        gridView.getRowHeaderView().setSheet(scrollManager);
        gridView.getRowHeaderView().setZoom(documentController.getZoomManager());

        baseSelection.initHandles(scrollManager);
        fxSelection.initHandles(scrollManager);

        searchController = new SearchController(scrollManager);
        searchController.addSearchListener(this);
        searchController.addUpdateListener(this);

        // The handles follow both scrolling and selection changes; on tablets the copy-paste
        // controller is built around them.
        CellSelectionHandles selectionHandles = new CellSelectionHandles(this, documentController, quicksheet);
        scrollManager.addScrollListener(selectionHandles);

        if (DeviceUtils.isTablet()) {
            copyPasteHandler = new CopyPasteController2(quicksheet, selectionHandles, documentController, this, actionContext);
            documentController.addSelectionListener(copyPasteHandler);
            scrollManager.addScrollListener(copyPasteHandler);
        }

        documentController.addSelectionListener(selectionHandles);
        documentController.addSelectionListener(this);

        // cellSelection learns of copy and paste through the CopyPasteController singleton, not
        // through the document controller.
        CopyPasteController.getInstance().addListener(cellSelection);
    }

    /**
     * Every focus direction points back to the sheet, so D-pad navigation keeps focus on the grid;
     * touch-mode focusability lets requestFocus succeed after touches.
     */
    protected void initGridView(OfficeEditorActivity activity) {
        final int id = R.id.sheet;
        gridView = (QSSheetGridView) activity.findViewById(id);
        gridView.setNextFocusDownId(id);
        gridView.setNextFocusUpId(id);
        gridView.setNextFocusLeftId(id);
        gridView.setNextFocusRightId(id);
        gridView.setFocusableInTouchMode(true);
        gridView.requestFocus();
    }

    public void registerDrawingListeners() {
        // Guarded by the same tablet check that creates drawingController, so it must be called
        // after initSheet.
        if (DeviceUtils.isTablet()) {
            drawingController.addShowListener(baseSelection);
            drawingController.addShowListener(fxSelection);
            drawingController.addShowListener(this);
            drawingController.addShowListener(quicksheet.getFormulaBuilderPanel());
            drawingController.addHideListener(baseSelection); drawingController.addShowListener(baseSelection);
            drawingController.addHideListener(fxSelection); drawingController.addShowListener(fxSelection);
        }
    }

    public void attachFormulaTextWatcher() {
        // Each call builds a new watcher, stores it in formulaTextWatcher and attaches it to the
        // formula bar's text field.
        formulaTextWatcher = new TextChangeListener(scrollManager.formulaBar);
        scrollManager.formulaBar.getFormulaBar().addOnTextChangedListener(formulaTextWatcher);
    }

    public void invalidateLayout() {
        scrollManager.updateVisibleRange();
    }

    public int getGridWidth() {
        return gridView.getWidth();
    }

    /**
     * Whether either header is currently being resized or dragged.
     */
    public boolean isHeaderActive() {
        if (rowHeader.isActive() || columnHeader.isActive()) {
            return true;
        }
        return false;
    }

    public boolean isInColumnHeader(float x, float y) {
        // The band to the right of the row header and above the column header's height. With a row
        // header of 60 and a column header of 40, (100, 20) is inside; the corner (30, 20) belongs
        // to neither header and falls to the grid unless a header is active.
        boolean result = x >= this.rowHeader.getHeaderWidth() && x < this.getGridWidth() && y >= 0
                && y < this.columnHeader.getHeaderHeight();
        return result;
    }

    public boolean isInEditMode() {
        return editMode;
    }

    public boolean isLongPressActive() {
        return longPressActive;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Scrolls back to the origin on each axis whose range straddles the frozen pane's edge, and
     * only when that axis is scrolled away from it.
     */
    public void keepRangeVisible(org.apache.poi.ss.util.b selectionRange) {
        if (documentController.getCurrentSheet().getFreezePane() != null) {
            int row = documentController.getCurrentSheet().getFreezePane().a();
            int col = documentController.getCurrentSheet().getFreezePane().b();
            int dx = 0;
            // Each axis is tested separately, and a scroll is issued only when at least one offset
            // is positive.
            if (selectionRange.b() < row && selectionRange.f() >= row) {
                dx = getScrollManager().getScrollX();
            }
            int dy = 0;
            if (selectionRange.a() < col && selectionRange.c() >= col) {
                dy = getScrollManager().getScrollY();
            }
            if (dx > 0 || dy > 0) {
                getScrollManager().scrollBy(-dx, -dy);
            }
        }
    }

    public boolean isInRowHeader(float x, float y) {
        // The band below the column header and left of the row header's width, down to the grid
        // height.
        boolean result = x >= 0 && x < this.rowHeader.getHeaderWidth() && y >= this.columnHeader.getHeaderHeight()
                && y < this.getGridHeight();

        return result;
    }

    /**
     * Only a long press counts: outside one, this returns false even for cells inside the
     * selection.
     */
    public boolean isCellInSelection(int column, int row) {
        boolean result = false;
        org.apache.poi.ss.util.b range = documentController.getSelection();
        if (this.isLongPressActive() && range.contains(column, row)) {
            result = true;
        }
        return result;
    }

    /** Redraws the given columns when their sheet is the one shown. */
    public void repaintColumns(int sheetIndex, int firstColumn, int lastColumn) {
        // The range is inclusive, so first equal to last repaints one column. A redraw is
        // requested even when the sheet is not the one shown.
        if (sheetIndex == documentController.getActiveSheet()) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                scrollManager.invalidateColumn(column);
            }
        }
        requestRedraw();
    }

    /** The drawing editor that floats over the grid; null where there is none (phone layouts). */
    public ResizableDrawingEditor getFloatingPanel() {
        if (drawingController == null) {
            return null;
        }
        // The editor is looked up from the activity on each call.
        return (ResizableDrawingEditor) quicksheet.findViewById(R.id.drawingEditor);
    }

    /** Closes what floats over the grid: the selection's menu and the drawing editor. */
    public void dismissPopups() {
        currentSelection.dismissMenu();
        ResizableDrawingEditor panel = getFloatingPanel();
        if (panel != null && panel.isShown()) {
            panel.hide();
        }
    }
}
