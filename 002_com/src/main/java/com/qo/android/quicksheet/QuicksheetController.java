/*
 * Drives the spreadsheet grid: it turns touches and key presses into scroll offsets, cell and
 * chart selection and formula-bar edits, and tracks the window of rows and columns on screen,
 * which the cell picture cache uses to decide what to keep. Touch events pass from onTouchEvent to
 * the down, move and up handlers; moves scroll through scrollBy, and a fast lift starts a Scroller
 * fling that a timer task animates. Key events pass from onKey to handleKeyEvent, which picks a
 * target cell, applies it to the SheetManager, then calls scrollToCell and requests a redraw. The
 * scroll methods share scrollX/scrollY, the maxima from updateScrollExtents and the four visible
 * bounds; they clamp the offsets before they recompute the window, so the maxima must be computed
 * before any clamping means anything. Picture reads and invalidations mostly hold cellLock, and
 * recalculation runs on its own thread started by startRecalc.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.ChartUiAction;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;
import com.qo.android.quicksheet.cell.CellIdleListener;
import com.qo.android.quicksheet.cell.CellPicture;
import com.qo.android.quicksheet.cell.CellPictureCache;
import com.qo.android.quicksheet.cell.CellRetentionPolicy;
import com.qo.android.quicksheet.chart.strategy.ChartStrategyHolder;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.freezepane.control.FreezePaneController;
import com.qo.android.quicksheet.freezepane.model.FreezePane;
import com.qo.android.quicksheet.listeners.OnCellEditListener;
import com.qo.android.quicksheet.listeners.OnClearListener;
import com.qo.android.quicksheet.recalc.FormulaUtils;
import com.qo.android.quicksheet.selection.base.DragPointController;
import com.qo.android.quicksheet.selection.base.SelectionTouchHandler;
import com.qo.android.quicksheet.utils.FormulaValidator;
import com.qo.android.quicksheet.utils.KeyShortcutHandler;
import com.qo.logger.Log2;
import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.google.android.apps.docs.quickoffice.actions.SaveAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.apache.poi.xssf.usermodel.XPOIChart;

import unnamed.AccessibilityAnnouncer;
import unnamed.ActionContext;
import unnamed.DeviceUtils;

/**
 * Controller of the sheet grid: scrolling, visible range, selection and key handling.
 */
public final class QuicksheetController implements View.OnKeyListener, SheetDimensions, CellRetentionPolicy, CellIdleListener, OnCellEditListener {
  /**
   * Passed unchanged to each KeyShortcutHandler built in handleKeyEvent, together with the save
   * and copy actions and the font helper below.
   */
  private final ActionContext host;
  private final QuicksheetsFontStateHelper fontStateHelper;
  /**
   * Host activity, cast from the constructor's application argument; it is null when no
   * application is given, which selectCell and sendRecalcMessage check before use.
   */
  @Deprecated
  final Quicksheet quicksheet;
  /**
   * Rendered cell pictures; this stays null until initComponents runs, so the methods that may run
   * without an application check it first.
   */
  private CellPictureCache cellCache;
  /**
   * Created in initComponents, given this controller as its view model and registered as the
   * cache's load listener.
   */
  SheetGridPainter gestureHelper;
  /**
   * Runs ScrollAnimationTask after a fling; onTouchUp schedules it while holding timerLock.
   */
  Timer animationTimer = new Timer();
  final Object timerLock = new Object();
  final QuicksheetGridController sheetViewHolder;
  /**
   * Scroll offset in content pixels, clamped by clampScrollOffsets; getWidth and getScrollX both
   * return it, as getHeight and getScrollY return scrollY.
   */
  int scrollX;
  int scrollY;
  /**
   * A copy obtained from the ACTION_DOWN event, so it stays valid after the framework recycles the
   * original event.
   */
  private MotionEvent downEvent;
  /**
   * Told through onScrolled after each scroll made here, and through onContentChanged when a touch
   * ends without a fling.
   */
  final LinkedList<SelectionListener> scrollListeners;
  private HeaderControl rowHeaders;
  private HeaderControl columnHeaders;
  public Scroller scroller;
  /**
   * Obtained on the first touch event and recycled on ACTION_UP, so each gesture that ends
   * normally starts with a fresh tracker.
   */
  private VelocityTracker velocityTracker;
  /**
   * Largest scroll offsets, computed by updateScrollExtents; both stay 0 until it first runs, so
   * any clamp before then pins the view at the origin.
   */
  private int maxScrollX;
  private int maxScrollY;
  /**
   * Position of the previous touch sample; onTouchMove scrolls by the difference to the next
   * sample and then moves this point forward.
   */
  private float downX;
  private float downY;
  /**
   * Down and up positions that onTouchUp compares to tell a tap from a drag.
   */
  private int touchStartX;
  private int touchStartY;
  private int flingEndX;
  private int flingEndY;
  private SheetManager sheetModel;
  /**
   * Inclusive range of rows and columns on screen, recomputed after each scroll; shouldRetain and
   * isCellVisible test against it.
   */
  private int firstVisibleColumn;
  private int firstVisibleRow;
  private int lastVisibleColumn;
  private int lastVisibleRow;
  /**
   * Cached selection from before a move, so handleKeyEvent, selectCell and onSingleTap can compare
   * the new cell with the old one; getLastSelectedRow and getLastSelectedColumn return these
   * values.
   */
  private int selectedColumn = 0;
  private int selectedRow = 0;

  public FormulaBarPresenter formulaBar;
  private ChartUiAction chartAction;
  /**
   * Hash of the chart last picked by selectChartAt, or -1 before any; handleKeyEvent uses it to
   * find the chart whose edges the arrow keys move away from.
   */
  private int highlightedChartHash = -1;
  public static final Object sharedLock = new Object();
  private final MakeCopyAction copyAction;
  private final SaveAction saveAction;

  /**
   * Held while the shared recalcThread reference is assigned.
   */
  static final Object recalcMonitor = new Object();
  private static final ThreadGroup recalcThreadGroup = new ThreadGroup("Recalc Thread Group");
  /**
   * Most recent recalculation thread; startRecalc replaces this reference on each call.
   */
  static Thread recalcThread;

  /**
   * Filled by addListener, which keeps each listener once; notifyListenersChanged calls onClear on
   * each.
   */
  private final ArrayList<OnClearListener> listeners = new ArrayList<OnClearListener>(0);

  /**
   * Held around cellCache picture reads and invalidations so that they do not interleave.
   */
  private final Object cellLock = new Object();

  public QuicksheetController(QuicksheetGridController sheetViewHolder, OfficeEditorActivity application, ActionContext host,
          SheetManager sheetModel, SaveAction saveAction, MakeCopyAction copyAction, QuicksheetsFontStateHelper fontStateHelper) {
    // initComponents has to run before setSheetModel, because setSheetModel binds the cache only
    // when it exists; with a null application neither the cache nor the scroller is created.
    this.scrollListeners = new LinkedList<SelectionListener>();
    this.quicksheet = (Quicksheet) application;
    this.host = host;
    this.sheetViewHolder = sheetViewHolder;
    this.saveAction = saveAction;
    this.copyAction = copyAction;
    this.fontStateHelper = fontStateHelper;
    if (application != null) {
      initComponents(application.getApplicationContext());
    }
    setSheetModel(sheetModel);
  }

  protected void initComponents(Context context) {
    // The cache reports idle to onIdle, picture loads to the painter, and asks this controller
    // through shouldRetain which pictures to keep.
    gestureHelper = new SheetGridPainter();
    gestureHelper.setViewModel(this);
    gestureHelper.setListener(sheetViewHolder.getGridView());
    cellCache = new CellPictureCache();
    cellCache.setIdleListener(this);
    cellCache.setLoadListener(gestureHelper);
    cellCache.setRetentionPolicy(this);
    scroller = new Scroller(context);
  }

  public void setSheetModel(SheetManager model) {
    // Rebinds the cache to this controller whenever the model changes; nothing happens before
    // initComponents has built the cache.
    this.sheetModel = model;
    if (cellCache != null) {
      cellCache.setApp(this);
    }
  }

  public SheetManager getSheetModel() {
    return sheetModel;
  }

  public SheetGridPainter getGestureHelper() {
    return gestureHelper;
  }

  public QuicksheetGridController getSheetView() {
    return sheetViewHolder;
  }

  /* Scrolling and geometry */
  @Override
  public int getWidth() {
    return scrollX;
  }

  @Override
  public int getHeight() {
    return scrollY;
  }

  @Override
  public int getScrollX() {
    return scrollX;
  }

  @Override
  public int getScrollY() {
    return scrollY;
  }

  public int getFirstVisibleColumn() {
    return firstVisibleColumn;
  }

  public int getFirstVisibleRow() {
    return firstVisibleRow;
  }

  public int getLastVisibleColumn() {
    return lastVisibleColumn;
  }

  public int getLastVisibleRow() {
    return lastVisibleRow;
  }

  public int getSelectedColumn() {
    // Reads the model's selection and gives 0 when there is no model; the setters below write only
    // the cached fields, not the model.
    return sheetModel != null ? sheetModel.getSelectedColumn() : 0;
  }

  public void setSelectedColumn(int x) {
    // Converts a pixel x into a column index through the model and caches it; the model's own
    // selection is left unchanged.
    this.selectedColumn = sheetModel.getColumnAt(x);
  }

  public int getSelectedRow() {
    return sheetModel != null ? sheetModel.getSelectedRow() : 0;
  }

  public void setSelectedRow(int y) {
    this.selectedRow = sheetModel.getRowAt(y);
  }

  public void resetHeaders() {
    // Both header controls must have been set through setRowHeaders and setColumnHeaders first, or
    // these calls throw a NullPointerException.
    clearCellViewsNow();
    rowHeaders.refreshRenderer();
    columnHeaders.refreshRenderer();
  }

  public void refreshLayout() {
    // The content size excludes the header strips; caches are emptied before the layout is marked
    // dirty, so the next layout starts with nothing cached.
    sheetModel.setContentWidth(getContentWidth());
    sheetModel.setScrollOffset(getContentHeight());
    sheetModel.invalidateCaches();
    sheetModel.clearCellCache();
    clearCache();
    sheetModel.setLayoutDirty(true);
  }

  public float getZoom() {
    return sheetModel.getZoomManager().getCurrentZoom();
  }

  /** Returns the given x position, or the last touch x position when the movement is not a
   * horizontal fling. */
  public float resolveFlingX(VelocityTracker velocityTrack, float resolveX) {
    // computeCurrentVelocity(1000) gives pixels per second, the same time unit as the minimum
    // fling velocity.
    velocityTrack.computeCurrentVelocity(1000);
    final int hVel = (int) velocityTrack.getXVelocity();
    final int vVel = (int) velocityTrack.getYVelocity();
    // Example: hVel 100, vVel 300 gives asin(100 / 316) of about 18° from vertical, which is at
    // most 34°, so x falls back to downX and the move loses its horizontal part; a horizontal
    // speed under the minimum does the same.
    if ((Math.abs(hVel) < ViewConfiguration.getMinimumFlingVelocity()) || (computeAngleAlt(hVel, vVel) <= 34.0)) {
      resolveX = this.downX;
    }
    return resolveX;
  }

  /** Returns the given y position, or the last touch y position when the movement is not a
   * vertical fling. */
  public float resolveFlingY(VelocityTracker velocityTrack, float resolveY) {
    velocityTrack.computeCurrentVelocity(1000);
    final int hVel = (int) velocityTrack.getXVelocity();
    final int vVel = (int) velocityTrack.getYVelocity();
    // Mirror of resolveFlingX: hVel 300, vVel 100 gives about 18° from horizontal, so y falls back
    // to downY and the drag stays horizontal.
    if ((Math.abs(vVel) < ViewConfiguration.getMinimumFlingVelocity()) || (computeAngle(hVel, vVel) <= 34.0)) {
      resolveY = this.downY;
    }
    return resolveY;
  }

  public int getContentWidth() {
    // Grid width minus the row header strip; rowHeaders must be set.
    return getViewWidth() - rowHeaders.getHeaderWidth();
  }

  public int getContentHeight() {
    return getViewHeight() - columnHeaders.getHeaderHeight();
  }

  /*
   * Helper methods to find adjacent visible cells. Return the current value if no valid result could
   * be found.
   */

  /** Finds the next adjacent row in any direction while checking for merged cell regions. */
  public int findAdjacentRow(int dir) {
    // Starts from the model's active cell, so the result is relative to the selection, not to the
    // cached fields.
    return findNextVisibleRow(dir, sheetModel.getSelectedRow(), sheetModel.getSelectedColumn());
  }

  /** Finds the next adjacent column in any direction while checking for merged cell regions. */
  public int findAdjacentColumn(int dir) {
    return findNextVisibleColumn(dir, getSheetModel().getSelectedRow(), getSheetModel().getSelectedColumn());
  }

  public List<org.apache.poi.ssf.l> getHyperlinks() {
    return sheetModel.getMergedRegions();
  }

  public int getMergedWidth(int row, int column) {
    return sheetModel.getMergedWidth(row, column, sheetModel.getActiveSheet());
  }

  public int getMergedHeight(int row, int column) {
    return sheetModel.getMergedHeight(row, column, sheetModel.getActiveSheet());
  }

  /**
   * Returns the next visible row in the given direction, skipping merged regions and hidden rows.
   */
  public int findNextVisibleRow(int dir, int row, int column) {
    int res;
    // Example: row 3 in a merge over rows 3 to 5, with rows 6 and 7 hidden and dir 1: the start
    // moves to 5, the loop skips 6 and 7, and the result is 8.
    if (dir == 1) {
      int r2 = row;
      // start from the end of a merged region
      if (hasMerges(sheetModel.getActiveSheet()) && isMergedAt(row, column)) {
        r2 = findRowEnd(row, column, sheetModel.getActiveSheet());
      }
      for (res = r2 + 1; getSheetModel().isRowHidden(res); res++) {
      }
    } else if (dir == -1) {
      // Going up from inside a merge starts at its first row, so the whole merged block is stepped
      // over in one move.
      int r2 = row;
      // start from the beginning of a merged region
      if (hasMerges(sheetModel.getActiveSheet()) && isMergedAt(row, column)) {
        r2 = findRowStart(row, column, sheetModel.getActiveSheet());
      }
      for (res = r2 - 1; getSheetModel().isRowHidden(res); res--) {
      }
    } else {
      // Any dir other than 1 or -1 leaves the row unchanged.
      res = row;
    }
    // A result below 0 or above the static limit b.b is rejected and the caller's row comes back,
    // so stepping up past row 0 leaves the selection where it is.
    if (res >= 0 && res <= org.apache.poi.ss.util.b.b) {
      return res;
    }
    return row; // invalid row, so return the passed in row
  }

  /**
   * Returns the next visible column in the given direction, skipping merged regions and hidden
   * columns.
   */
  public int findNextVisibleColumn(int dir, int row, int column) {
    int res;
    // Same steps as findNextVisibleRow, applied to columns, with b.a as the upper limit.
    if (dir == 1) {
      int y1 = column;
      // start from the end of a merged region
      if (hasMerges(sheetModel.getActiveSheet()) && isMergedAt(row, column)) {
        y1 = findColumnEnd(row, column, sheetModel.getActiveSheet());
      }
      for (res = y1 + 1; getSheetModel().isColumnHidden(res); res++) {
      }
    } else if (dir == -1) {
      int y2 = column;
      // start from the beginning of a merged region
      if (hasMerges(sheetModel.getActiveSheet()) && isMergedAt(row, column)) {
        y2 = findColumnStart(row, column, sheetModel.getActiveSheet());
      }
      for (res = y2 - 1; getSheetModel().isColumnHidden(res); res--) {
      }
    } else {
      res = column;
    }
    if (res >= 0 && res <= org.apache.poi.ss.util.b.a) {
      return res;
    }
    return column; // invalid column, so return the passed in column
  }

  /**
   * Computes the new rect for the specified cell and returns a new rect instance.
   * 
   * @return rect
   */
  public Rect getCellRect(org.apache.poi.ss.util.a address, boolean mega) {
    // Shifted by the current scroll offsets, so the rect is in the grid's scrolled coordinates
    // rather than content coordinates.
    return getCellRectAt(address, mega, scrollX, scrollY);
  }

  public Rect getCellRectAt(org.apache.poi.ss.util.a address, boolean mega, int shiftX, int shiftY) {
    final int row = address.a(), column = address.b();
    final Rect rect;
    // With mega set and a merged cell, the rect covers the whole merge: a merge starting at column
    // 2 with merged width 3 ends at getColumnStart(5); right and bottom are the starts of the next
    // column and row, so both edges are exclusive.
    if (mega && isMergedCell(address)) {
      // merged regions span from their first cell
      final int firstRow = findRowStart(row, column, sheetModel.getActiveSheet());
      // The start column is looked up from the merge's first row, which lies inside the same merge
      // as the given cell.
      final int firstColumn = findColumnStart(firstRow, column, sheetModel.getActiveSheet());
      final int columnEnd = firstColumn + getMergedWidth(firstRow, firstColumn);
      final int rowEnd = firstRow + getMergedHeight(firstRow, firstColumn);
      rect = new Rect(getColumnStart(firstColumn) - shiftX, getRowStart(firstRow) - shiftY, getColumnStart(columnEnd) - shiftX, getRowStart(rowEnd) - shiftY);
    } else {
      rect =
          new Rect(getColumnStart(column) - shiftX, getRowStart(row) - shiftY, getColumnStart(column + 1) - shiftX, getRowStart(row + 1) - shiftY);
    }
    return rect;
  }

  /** Sets the bounds of the given rect to the specified cell. */
  public void updateCellRect(Rect rect, org.apache.poi.ss.util.a address, boolean mega, int shiftX, int shiftY) {
    // Same bounds as getCellRectAt, written into the caller's rect so that one Rect can be reused;
    // the merge test here goes through isMergedAt on the active sheet.
    final int row = address.a(), column = address.b();
    int left;
    int top;
    int right;
    int bottom;
    if (mega && isMergedAt(row, column)) {
      final int firstRow = findRowStart(row, column, address.c());
      final int firstColumn = findColumnStart(firstRow, column, address.c());
      left = getColumnStart(firstColumn) - shiftX;
      top = getRowStart(firstRow) - shiftY;
      right = getColumnStart(firstColumn + getMergedWidth(firstRow, firstColumn)) - shiftX;
      bottom = getRowStart(firstRow + getMergedHeight(firstRow, firstColumn)) - shiftY;
    } else {
      left = getColumnStart(column) - shiftX;
      top = getRowStart(row) - shiftY;
      right = getColumnStart(column + 1) - shiftX;
      bottom = getRowStart(row + 1) - shiftY;
    }
    rect.left = left;
    rect.top = top;
    rect.right = right;
    rect.bottom = bottom;
  }

  public MotionEvent getDownEvent() {
    return downEvent;
  }

  public OfficeEditorActivity getHostView() {
    return quicksheet;
  }

  public CellPicture getCellView(org.apache.poi.ss.util.a address) {
    CellPicture picture;
    synchronized (cellLock) {
      // Returns the cached picture or asks the cache for one; held under cellLock like the
      // invalidations.
      picture = cellCache.getOrRequestPicture(address);
    }
    return picture;
  }

  public int getRowHeaderPadding() {
    return rowHeaders.getActiveIndex();
  }

  public int getColumnHeaderPadding() {
    return columnHeaders.getFocusIndex();
  }

  public int getRowHeaderSize() {
    return rowHeaders.getOffsetFirst();
  }

  public int getColumnHeaderSize() {
    return columnHeaders.getOffsetSecond();
  }

  public SheetCell getCellAt(int row, int col) {
    return sheetModel.getCell(row, col, sheetModel.getActiveSheet(), false);
  }

  public SheetCell getCellForRef(org.apache.poi.ss.util.a cellRef) {
    return sheetModel.getCell(cellRef, false);
  }

  /** Retrieves the text of the selected cell. */
  public String getCellText() {
    // Stays empty when no model is set.
    String str = "";
    if (sheetModel != null) {
      final int row = sheetModel.getSelectedRow();
      final int col = sheetModel.getSelectedColumn();
      str = sheetModel.getCellText(row, col);
    }
    return str;
  }

  public HashSet<org.apache.poi.ssf.c> getNamedRanges() {
    return sheetModel.getWorkbook().getCalculator().a_2();
  }

  public org.apache.poi.ss.util.a getMergedRegion(org.apache.poi.ss.util.a addr) {
    return cellCache.findMergedStart(addr);
  }

  public org.apache.poi.ss.util.b getRangeAt(org.apache.poi.ss.util.a addr) {
    return cellCache.findMergedRange(addr);
  }

  /**
   * Selects the chart at the given cell, if any.
   * 
   * @return true if a chart is placed at the cell
   */
  private boolean selectChartAt(int row, int column) {
    if (isChartAt(row, column)) {
      // Returns false, so the caller selects the plain cell instead, when
      // DeviceUtils.isSupported() is false.
      if (!sheetModel.isChartCell(row, column) || !DeviceUtils.isSupported()) {
        return false;
      }
      final org.apache.poi.ssf.chart.g chartShape = sheetModel.getChartAt(row, column);
      final int hashVal = chartShape.hashCode();
      final QSSheetGridView gridView = sheetViewHolder.getGridView();
      // Chart bounds come from the painted chart pictures, keyed by hash; with no rect nothing is
      // selected, yet true is still returned, so the caller does not select the cell either.
      final Rect rectA = gridView.getRowHeaderView().getChartPictures().getBounds(hashVal);
      if (rectA != null) {
        final DrawingBounds bounds = new DrawingBounds(1, hashVal, rectA, sheetModel.getActiveSheet());

        if (sheetViewHolder.getDrawingController() != null) {
          // Editing starts only when the drawing controller accepts the bounds and the formula
          // input validates; the chart action then gets the strategy and id of this chart.
          if (sheetViewHolder.getDrawingController().canFit(bounds)) {
            if (sheetViewHolder.validateFormulaInput()) {
              sheetViewHolder.getDrawingController().startEditing(bounds);
              // update the chart action for the selected chart
              if (chartAction != null) {
                chartAction.setStrategy(ChartStrategyHolder.selector.selectStrategy(chartShape.c()));
                chartAction.setChartId(chartShape.c());
              }
            }
          }
        }
        // Recorded whenever bounds exist, whether or not editing started; handleKeyEvent also
        // requires the drawing controller to be active before it moves relative to this chart.
        highlightedChartHash = hashVal;
      }
      return true;
    } else {
      return false;
    }
  }

  public boolean isMergedAnchor(int row, int col) {
    return sheetModel.hasCellFlag(row, col, sheetModel.getActiveSheet());
  }

  /** Returns false while the sheet model is ready, true while a sheet switch or reload runs. */
  public boolean isInteractive() {
    // onKey ignores keys while this returns true, which happens when there is no model or the
    // model is not ready.
    if (sheetModel != null
        && sheetModel.isReady()) {
      return false;
    } else {
      return true;
    }
  }

  /** Handle keyboard events. Called by a surface view on keyboard events. */
  public boolean handleKeyEvent(View v, int keyCode, int action, KeyEvent event) {
    boolean keyboardHandled = false;
    // Keys pass through up to three stages: an active drawing may take the key, then the shortcut
    // handler, then the grid navigation below; the first two run only while a formula bar exists,
    // and a key taken early returns true at once.
    if (getSheetView().getSheetState().getFormulaBar() != null) {
      if (sheetViewHolder.getDrawingController() != null) {
        if (sheetViewHolder.getDrawingController().isActive()) {
          // Any key other than delete, forward delete, menu, Ctrl, Z, Y, Tab and the arrows ends
          // drawing editing and is consumed; the listed keys go on, so delete can remove the
          // drawing and Ctrl, Z and Y reach the shortcut handler.
          boolean isDrawingSelected =
              (event.getKeyCode() != KeyEvent.KEYCODE_DEL) && (event.getKeyCode() != KeyEvent.KEYCODE_FORWARD_DEL)
                  && (event.getKeyCode() != KeyEvent.KEYCODE_MENU) && (event.getKeyCode() != KeyEvent.KEYCODE_CTRL_LEFT)
                  && (event.getKeyCode() != KeyEvent.KEYCODE_CTRL_RIGHT) && (event.getKeyCode() != KeyEvent.KEYCODE_Z)
                  && (event.getKeyCode() != KeyEvent.KEYCODE_Y) && (event.getKeyCode() != KeyEvent.KEYCODE_TAB)
                  && (!isNavigationKey(event.getKeyCode()));
          if (isDrawingSelected) {
            sheetViewHolder.getDrawingController().stopEditing();
            keyboardHandled = true;
          }
        }
      }
      // A new handler is built for each key event, given the save and copy actions and font helper
      // held here.
      if (!keyboardHandled) {
        // then handle the key shortcut
        KeyShortcutHandler handler =
            new KeyShortcutHandler(getSheetView().getQuicksheet(), host, this.saveAction, this.copyAction, this.fontStateHelper);
        keyboardHandled = handler.handleKeyEvent(event);
      }
    }
    if (keyboardHandled) {
      return true;
    }

    // Last valid indexes, used after the switch to reject targets that fall off the sheet.
    final int lastColumn = sheetModel.getColumnCount() - 1;
    final int lastRow = sheetModel.getRowCount() - 1;
    final int sheetState = sheetModel.getSheetState();
    final org.apache.poi.ss.util.b c = sheetModel.getSelection();
    int selectedX;
    int selectedY;
    // The start cell depends on the sheet state: in state 4 the column comes from the selection
    // and the row is 0, in state 3 the row comes from it and the column is 0, in state 2 both do,
    // and otherwise the active cell is used.
    if (sheetState == 4) {
      selectedX = c.b();
      selectedY = 0;
    } else if (sheetState == 3) {
      selectedX = 0;
      selectedY = c.a();
    } else if (sheetState == 2) {
      selectedX = c.b();
      selectedY = c.a();
    } else {
      selectedX = sheetModel.getSelectedColumn();
      selectedY = sheetModel.getSelectedRow();
    }
    // Arrow keys move relative to the highlighted chart only when a chart was picked and the
    // drawing controller is still active.
    final boolean drawingActive = highlightedChartHash != -1 && sheetViewHolder.getDrawingController() != null
        && sheetViewHolder.getDrawingController().isActive();
    // Saved before moving, so the previous selection stays readable through getLastSelectedRow and
    // getLastSelectedColumn.
    this.selectedColumn = selectedX;
    this.selectedRow = selectedY;
    int newX = selectedX;
    int newY = selectedY;
    switch (action) {
    case KeyEvent.ACTION_DOWN:
    case KeyEvent.ACTION_MULTIPLE:
      switch (keyCode) {
      // With Shift held the selection range changes instead of the active cell, except in state 4;
      // newX and newY stay put, so the same-cell check below returns early.
      case KeyEvent.KEYCODE_DPAD_UP:
        // Support for external keyboard
        if (event != null && event.isShiftPressed() && sheetState != 4) {
          moveSelection(-1, 0);
          scrollToSelectionStart();
          break;
        }
        if (drawingActive) {
          // Index 0 of the target is the row and index 1 the column.
          int[] target = computeChartScrollTarget(keyCode);
          newY = target[0];
          newX = target[1];
        } else {
          newY = findAdjacentRow(-1);
        }
        // Without a freeze pane nothing more happens here; scrollToCell after the switch brings
        // the new row into view.
        if (sheetModel.getFirstCell(sheetModel.getActiveSheet()) == null) {
          break;
        }
        // With a freeze pane, a row at or below the first unfrozen row must sit below the frozen
        // area; getHeight() returns scrollY, so scrollY becomes the row start minus the frozen
        // height: row start 500, frozen height 100 and scrollY 450 give scrollBy(0, -50) and
        // scrollY 400.
        if (newY >= sheetModel.getFirstCell(sheetModel.getActiveSheet()).a()) {
          final int offsetHeight =
              getRowStart(newY) - sheetViewHolder.getFreezePaneController().getFreezePane().getFrozenHeight();
          if (offsetHeight < scrollY) {
            scrollBy(0, -(getHeight() - offsetHeight));
          }
        }
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        // Support for external keyboard
        if (event != null && event.isShiftPressed() && sheetState != 4) {
          moveSelection(1, 0);
          // After the range grows, the view first scrolls back past the frozen rows when needed,
          // then to the selection's last cell.
          ensureRowVisible(sheetModel.getSelection().c());
          scrollToSelectionEnd();
          break;
        }
        if (drawingActive) {
          int[] target = computeChartScrollTarget(keyCode);
          newY = target[0];
          newX = target[1];
        } else {
          newY = findAdjacentRow(1);
        }
        // Landing on the first unfrozen row scrolls back to the top of the scrollable area; other
        // rows are left to scrollToCell.
        ensureRowVisible(newY);
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        // Support for external keyboard
        if (event != null && event.isShiftPressed() && sheetState != 3) {
          moveSelection(0, -1);
          scrollToSelectionStart();
          break;
        }
        if (drawingActive) {
          int[] target = computeChartScrollTarget(keyCode);
          newY = target[0];
          newX = target[1];
        } else {
          newX = findAdjacentColumn(-1);
        }
        if (sheetModel.getFirstCell(sheetModel.getActiveSheet()) == null) {
          break;
        }
        // Column version of the Up check: getWidth() returns scrollX, so scrollX becomes the
        // column start minus the frozen width whenever that lies left of the view.
        if (newX >= sheetModel.getFirstCell(sheetModel.getActiveSheet()).b()) {
          final int offsetWidth = getColumnStart(newX) - sheetViewHolder.getFreezePaneController().getFrozenWidth();
          if (offsetWidth < scrollX) {
            scrollBy(-(getWidth() - offsetWidth), 0);
          }
        }
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        // Support for external keyboard
        if (event != null && event.isShiftPressed() && sheetState != 3) {
          moveSelection(0, 1);
          ensureColumnVisible(sheetModel.getSelection().f());
          scrollToSelectionEnd();
          break;
        }
        if (drawingActive) {
          int[] target = computeChartScrollTarget(keyCode);
          newY = target[0];
          newX = target[1];
        } else {
          newX = findAdjacentColumn(1);
        }
        ensureColumnVisible(newX);
        break;
      case KeyEvent.KEYCODE_TAB:
        // Tab moves right only for a single-cell selection, by running this method again with a
        // synthesized DPAD_RIGHT down event; it always reports the key as handled.
        if (c.isSingleCell()) {
          handleKeyEvent(v, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        refreshSheetView();
        return true;
      case KeyEvent.KEYCODE_BACK:
        // Back closes the formula bar container when it is shown; otherwise the key is left to the
        // activity.
        if (sheetViewHolder.quicksheet.getFxContainer().getVisibility() == View.VISIBLE) {
          formulaBar.onCancel();
          return true;
        } else {
          return false;
        }
      case KeyEvent.KEYCODE_ENTER:
        // Enter commits the bar text when the bar is visible and hides the chrome when it is not;
        // with no sheet state it falls through to the default handling.
        if (sheetViewHolder.getSheetState() != null) {
          if (!(sheetViewHolder.getSheetState().isBarVisible())) {
            sheetViewHolder.getQuicksheet().hideChrome();
          } else {
            sheetViewHolder.getSheetState().onCommit((View) null);
            sheetViewHolder.requestRedraw();
          }
          return true;
        }
        // falls through
      default:
        if (event != null && sheetViewHolder.getSheetState().getFormulaBar() != null) {
          // KEYCODE_DEL clears the selection and returns at once, KEYCODE_FORWARD_DEL removes the
          // active cell, and with an active drawing both delete the drawing instead.
          if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            if (sheetViewHolder.getDrawingController() != null && sheetViewHolder.getDrawingController().isActive()) {
              sheetViewHolder.getDrawingController().onDelete();
            } else {
              if (keyCode == KeyEvent.KEYCODE_DEL) {
                sheetModel.clearSelection();
                return true;
              }
              sheetModel.removeCell(sheetModel.getActiveCell());
            }
          }
          // handle text input by user
          if (!event.isPrintingKey() && event.getKeyCode() != KeyEvent.KEYCODE_SPACE
              || sheetViewHolder.getSheetState().getFormulaBar() == null) {
            // Only printing keys and space start an edit; any other key returns false, so the
            // activity can still use it.
            return false;
          }
          // Typing opens the bar container, and edit state is switched off after the key is passed
          // on, so later keys add to the bar instead of clearing it again.
          sheetViewHolder.getQuicksheet().getFxContainer().setVisibility(View.VISIBLE);
          // the key that starts an edit replaces what the bar shows of the cell, not a formula being built
          if (sheetViewHolder.getQuicksheet().getEditState().isEnabled()
              && sheetViewHolder.getSheetState().getFormulaText().equals(getCellText())) {
            new ClearTextTask(sheetViewHolder.getSheetState()).run();
          }
          // delegate the key direct into the bar
          sheetViewHolder.getSheetState().getFormulaBar().onKeyDown(keyCode, event);
          // delegate to state handler
          sheetViewHolder.getSheetState().onKey(v, keyCode, event);
          // update the edit state
          sheetViewHolder.getQuicksheet().getEditState().setEnabled(false);
          sheetViewHolder.getSheetState().requestBarFocus();
          return true;
        }
      }
      break;
    case KeyEvent.ACTION_UP:
      return false;
    default:
      break;
    }

    // If we get invalid coordinates due to navigation, we just return
    if (newY < 0 || newX < 0 || newY > lastRow || newX > lastColumn) {
      // Nothing is selected in this case; only the edge that was reached is logged, and the key
      // still counts as handled.
      if (newX < 0) {
        Log2.verbose("TESTPOINT: FIRST_COLUMN_REACHED");
        newX = 0;
      }
      if (newY < 0) {
        Log2.verbose("TESTPOINT: FIRST_ROW_REACHED");
        newY = 0;
      }
      if (newX > lastColumn) {
        Log2.verbose("TESTPOINT: LAST_COLUMN_REACHED");
      }
      if (newY > lastRow) {
        Log2.verbose("TESTPOINT: LAST_ROW_REACHED");
      }
      return true;
    }
    // The target equals the start cell, so there is nothing to update.
    if (newY == selectedY && newX == selectedX) {
      return true;
    }
    // Mode 0 with a new active cell replaces any range selection.
    sheetModel.setSelectionMode(0);
    sheetModel.setActiveCell(newY, newX);
    // A chart under the new cell takes the selection; the grid is not scrolled or refreshed for it
    // here.
    if (selectChartAt(newY, newX)) {
      return true;
    }
    // Announces the new single cell for accessibility; it runs only when a key event is present.
    if (event != null && !event.isShiftPressed()) {
      org.apache.poi.ss.util.b range = new org.apache.poi.ss.util.b(newY, newX);
      showCopyPasteHint(range);
    }

    // move the selection handles to the new cell
    SelectionTouchHandler hnd = this.getSheetView().getCurrentSelection();
    // The selection handles are laid out on the one new cell, so they do not stay on the old
    // range.
    if (hnd != null) {
      DragPointController handles = hnd.getHandles();
      if (handles != null) {
        final int sheet = getSheetModel().getActiveSheet();
        org.apache.poi.ss.util.b dragRange = new org.apache.poi.ss.util.b(newY, newX, newY, newX, sheet);
        handles.relayout(dragRange);
      }
    }
    // Scrolling comes before the redraw so the next frame shows the new cell; the bar then shows
    // that cell's text.
    scrollToCell(newY, newX);
    refreshSheetView();
    updateFormulaBar();
    if (isNavigationKey(keyCode)) {
      Log2.verbose("TESTPOINT: displayed cells [" + firstVisibleColumn + ":" + firstVisibleRow + ":" + lastVisibleColumn + ":" + lastVisibleRow + "]");
    }
    return true;
  }

  /** Computes the row and column to move to from the highlighted chart for an arrow key. */
  private int[] computeChartScrollTarget(int keyCode) {
    // Starts from the active cell and moves to the first visible row or column past the chart's
    // edge in the key's direction; in the switch, indexes 0 and 2 of chartBounds serve as row
    // limits and 1 and 3 as column limits.
    int destiArray[] = new int[2];
    // collect variables
    int targetRow = sheetModel.getSelectedRow();
    int targetColumn = sheetModel.getSelectedColumn();
    XPOIChart xChart =
        (XPOIChart) sheetModel.getChartManager().findChartById(getSheetModel().getSelection().g(), highlightedChartHash);
    int chartBounds[] = new int[4];
    chartBounds[0] = xChart.e();
    chartBounds[1] = xChart.d();
    chartBounds[2] = xChart.g();
    chartBounds[3] = xChart.f();

    switch (keyCode) {
    case KeyEvent.KEYCODE_DPAD_DOWN:
      // A column outside the chart's span moves to its middle: limits 4 and 9 give (4 + 9) / 2 =
      // 6, since integer division runs before Math.ceil.
      if ((targetColumn < chartBounds[1]) || (targetColumn > chartBounds[3])) {
        targetColumn = (int) Math.ceil((chartBounds[1] + chartBounds[3]) / 2);
      }
      // Down leaves from the chart's last row, so the result is the first visible row below the
      // chart.
      targetRow = findNextVisibleRow(1, chartBounds[2], targetColumn);
      break;
    case KeyEvent.KEYCODE_DPAD_UP:
      if ((targetColumn < chartBounds[1]) || (targetColumn > chartBounds[3])) {
        targetColumn = (int) Math.ceil((chartBounds[1] + chartBounds[3]) / 2);
      }
      targetRow = findNextVisibleRow(-1, chartBounds[0], targetColumn);
      break;
    case KeyEvent.KEYCODE_DPAD_RIGHT:
      if ((targetRow < chartBounds[0]) || (targetRow > chartBounds[2])) {
        targetRow = (int) Math.ceil((chartBounds[0] + chartBounds[2]) / 2);
      }
      // Right leaves from the chart's last column, with the row moved to the chart's middle when
      // it lies outside.
      targetColumn = findNextVisibleColumn(1, targetRow, chartBounds[3]);
      break;
    case KeyEvent.KEYCODE_DPAD_LEFT:
      if ((targetRow < chartBounds[0]) || (targetRow > chartBounds[2])) {
        targetRow = (int) Math.ceil((chartBounds[0] + chartBounds[2]) / 2);
      }
      targetColumn = findNextVisibleColumn(-1, targetRow, chartBounds[1]);
      break;
    // Other key codes return the active cell unchanged.
    default:
      break;
    }

    destiArray[0] = targetRow;
    destiArray[1] = targetColumn;

    return destiArray;
  }

  /**
   * Selects the cell at the given position.
   * 
   * @param row
   *          row of the new selection
   * @param column
   *          column of the new selection
   * @param isAppend
   *          whether a formula being edited may take the cell as reference
   */
  public void selectCell(int row, int column, boolean isAppend) {
    // A cell inside a merge is replaced by the merge's first cell; row is updated first and then
    // used to look up the first column.
    if (this.sheetModel.hasMerges(this.sheetModel.getActiveSheet()) && this.sheetModel.hasCellMark(row, column, this.sheetModel.getActiveSheet())) {
      row = this.sheetModel.getMergedFirstRow(row, column, this.sheetModel.getActiveSheet());
      column = this.sheetModel.getMergedFirstColumn(row, column, this.sheetModel.getActiveSheet());
    }
    // On tablets the bar text is synced first, so getFormulaText below reads what was typed.
    if (quicksheet != null && DeviceUtils.isTablet(quicksheet.getResources()) && quicksheet instanceof Quicksheet) {
      quicksheet.syncFormulaText();
    }
    String formulaText = sheetViewHolder.getSheetState().getFormulaText();
    FormulaValidator validator = new FormulaValidator(getHostView());
    // While a formula is being typed (append requested, grid not in edit mode, formula valid, edit
    // state off) the tap first completes the function name and then selects the cell through the
    // non-append branch.
    if (isAppend && !getSheetView().isInEditMode() && validator.isValidFormula(formulaText)
        && sheetViewHolder.getQuicksheet().getEditState() != null
        && !sheetViewHolder.getQuicksheet().getEditState().isEnabled()) {
      applyAutoComplete(formulaText, validator);
      selectCell(row, column, false);
    } else {
      // Read before setActiveCell, so these hold the previous selection for the comparison below.
      selectedColumn = getSelectedColumn();
      selectedRow = getSelectedRow();
      // A tap inside the current selection keeps it; only a tap outside it makes the cell active.
      if (!sheetViewHolder.isCellInSelection(row, column)) {
        sheetModel.setSelectionMode(0);
        sheetModel.setActiveCell(row, column);
        if (AccessibilityAnnouncer.isEnabled(sheetViewHolder.getGridView())) {
          QSSheetGridView grid = sheetViewHolder.getGridView();
          SheetManager model = this.sheetModel;
          Resources resources = sheetViewHolder.getGridView().getResources();
          StringBuilder builder = new StringBuilder();
          int sheetIndex = model.getActiveSheet();
          org.apache.poi.ss.util.a cell = new org.apache.poi.ss.util.a(row, column, sheetIndex);
          // Merged cells announce their range, plain cells their address plus the select text, and
          // cells under a chart announce an empty string.
          if (model.isMergedCell(cell, sheetIndex)) {
            org.apache.poi.ss.util.b range = model.getMergedRange(cell);
            builder.append(resources.getString(R.string.selected_range, range.getFirstCell().a(), range.getLastCell().a()));
          } else if (!model.isChartCell(row, column)) {
            builder.append(cell.formatAsString() + " " + resources.getString(R.string.action_select));
          }
          AccessibilityAnnouncer.announce(grid, builder.toString());
        }
        sheetViewHolder.setCopyPasteEnabled(true);
      }
      // The bar opens only when the selected cell changed.
      if (this.selectedColumn != column || selectedRow != row) {
        formulaBar.showBar();
        ((Quicksheet) getHostView()).getFxContainer().setVisibility(View.VISIBLE);
      }
    }
    sheetViewHolder.requestRedraw();
  }

  public void setCellStyleAlias(org.apache.poi.ss.util.a addr) {
    if (cellCache != null) {
      synchronized (cellLock) {
        cellCache.invalidatePicture(addr);
      }
    }
  }

  /** Extends the current selection by the given row and column deltas. */
  private void moveSelection(int dy, int dx) {
    if (sheetModel == null) {
      return;
    }
    // The model's selection object is changed in place and handed back through updateSelection.
    final org.apache.poi.ss.util.b addr = sheetModel.getSelection();
    int sC = addr.a();
    int sR = addr.b();
    int eC = addr.c();
    int eR = addr.f();
    // When start and end are equal on an axis, the sign of the delta is passed to the selection
    // first; the isRowEndMoving and isColumnEndMoving checks then decide whether the end or the
    // start moves by the delta, and a start never goes below 0.
    if (eC == sC) {
      addr.b(dy >= 0 ? true : false);
    }
    if (eR == sR) {
      addr.a(dx >= 0 ? true : false);
    }
    if (addr.isRowEndMoving()) {
      addr.d(eC + dy);
    } else {
      if ((sC + dy) >= 0) {
        addr.b(sC + dy);
      }
    }
    if (addr.isColumnEndMoving()) {
      addr.e(eR + dx);
    } else {
      if ((sR + dx) >= 0) {
        addr.c(sR + dx);
      }
    }
    // States 0 and 2 become mode 2; state 4 pins two bounds to 0 and b.b and keeps mode 4; any
    // other state pins the other pair to 0 and b.a and uses mode 3.
    final int selState = sheetModel.getSheetState();
    if (selState == 0 || selState == 2) {
      sheetModel.setSelectionMode(2);
    } else if (selState == 4) {
      addr.b(0);
      addr.d(org.apache.poi.ss.util.b.b);
      sheetModel.setSelectionMode(4);
    } else {
      addr.c(0);
      addr.e(org.apache.poi.ss.util.b.a);
      sheetModel.setSelectionMode(3);
    }
    // The model gets the changed range before the announcement and redraw read it.
    sheetModel.updateSelection(addr);
    showCopyPasteHint(addr);
    refreshSheetView();
  }

  /** Limits the end of the range to the last row and column of the sheet. */
  public org.apache.poi.ss.util.b clampRange(org.apache.poi.ss.util.b addr) {
    // The value read by f() is capped at the last column index through e(), the one read by c() at
    // the last row index through d(); the range is changed in place and returned.
    final int maxC = sheetModel.getRowCount() - 1;
    final int maxR = sheetModel.getColumnCount() - 1;
    if (addr.f() > maxR) {
      addr.e(maxR);
    }
    if (addr.c() > maxC) {
      addr.d(maxC);
    }
    return addr;
  }

  /** Extends the range to the end of the merged region that starts at its first cell. */
  public org.apache.poi.ss.util.b expandMergedRange(org.apache.poi.ss.util.b addr) {
    // Only a range whose first cell starts a merge is extended; the merge's last column and row,
    // looked up on the sheet given by g(), are written into the range in place.
    final int row = addr.a();
    final int column = addr.b();
    if (isMergedAnchor(row, column)) {
      addr.e(findColumnEnd(row, column, addr.g()));
      addr.d(findRowEnd(row, column, addr.g()));
    }
    return addr;
  }

  /** Returns the horizontal scroll offset that shows the given column, limited by maxX. */
  private int clampHorizontalScroll(int index, int offsetX, int maxX) {
    // secondScrollXPosition is the column's last pixel, one before the next column starts.
    int firstScrollXPosition = sheetModel.getColumnStart(index);
    int secondScrollXPosition = sheetModel.getColumnStart(index + 1) - 1;
    int deltaX = getContentWidth();
    int frozenOffsetX = 0;
    // The frozen width counts only for columns at or right of the first unfrozen column, since
    // those scroll beside the frozen strip.
    final FreezePaneController freezeCtl = sheetViewHolder.getFreezePaneController();
    if (freezeCtl != null) {
      org.apache.poi.ss.util.a frozenPane = sheetModel.getFirstCell(sheetModel.getActiveSheet());
      if (frozenPane != null) {
        final int freezePaneColumn = frozenPane.b();
        // scrolling beyond the fixed area
        if (index >= freezePaneColumn) {
          frozenOffsetX = sheetViewHolder.getFreezePaneController().getFrozenWidth();
          // When the frozen strip is wider than the view, the pane is frozen again at the corner
          // with an x derived from the column's end, and the frozen width is read again.
          if (deltaX < frozenOffsetX) {
            // the frozen area is wider than the view, so move the freeze pane
            int offsetX2 = sheetViewHolder.getFreezePaneController().getColumnPixelOffset(frozenOffsetX - 1);
            int offsetY = sheetViewHolder.getFreezePaneController().getRowPixelOffset(sheetViewHolder.getFreezePaneController().getFrozenHeight() - 1);
            int x2 = offsetX2 + (secondScrollXPosition - (deltaX - offsetX2));
            sheetViewHolder.getFreezePaneController().freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, x2, offsetY);
            frozenOffsetX = sheetViewHolder.getFreezePaneController().getFrozenWidth();
          }
        }
      }
    }
    // A column starting left of the view, after the frozen strip, is scrolled so that its left
    // edge meets the strip.
    if ((firstScrollXPosition - frozenOffsetX) < offsetX) {
      offsetX = firstScrollXPosition - frozenOffsetX;
    }
    // A column ending past the right edge is scrolled so its last pixel meets that edge: without a
    // freeze pane, a column spanning 400 to 479 with a 300 px view and offset 0 gives offset 179.
    if (secondScrollXPosition > (offsetX + deltaX)) {
      offsetX -= (offsetX + deltaX - secondScrollXPosition);
    }
    // A column wider than the view is aligned on its left edge instead.
    if ((secondScrollXPosition - firstScrollXPosition) > deltaX) {
      offsetX = firstScrollXPosition;
    }
    // Only the upper bound is applied here; offsets below 0 are clamped later by
    // clampScrollOffsets through updateVisibleRange.
    if (offsetX > maxX) {
      return maxX;
    } else {
      return offsetX;
    }
  }

  public boolean hasMerges(int sheetIndex) {
    return sheetModel.hasMerges(sheetIndex);
  }

  /** Returns the vertical scroll offset that shows the given row, limited by maxY. */
  private int clampVerticalScroll(int index, int offsetY, int maxY) {
    // When the selection spans whole columns, the vertical offset is returned unchanged.
    final boolean merged =
        sheetModel.getSelection() == null ? false : sheetModel.getSelection().isWholeColumn() ? true : false;
    if (merged) {
      return offsetY;
    }
    // The row's pixel span, last pixel inclusive, as in the horizontal version.
    int firstScrollYPosition = sheetModel.getRowStart(index);
    int secondScrollYPosition = sheetModel.getRowStart(index + 1) - 1;
    int deltaY = getContentHeight();
    int frozenOffsetY = 0;
    final FreezePaneController freezeCtl = sheetViewHolder.getFreezePaneController();
    if (freezeCtl != null) {
      org.apache.poi.ss.util.a frozenPane = sheetModel.getFirstCell(sheetModel.getActiveSheet());
      if (frozenPane != null) {
        final int freezePaneRow = frozenPane.a();
        // scrolling beyond the fixed area
        if (index >= freezePaneRow) {
          frozenOffsetY = sheetViewHolder.getFreezePaneController().getFrozenHeight();
          // When the frozen area is taller than the view, the pane is frozen again at the corner
          // with a y derived from the row's end, and the frozen height is read again.
          if (deltaY < frozenOffsetY) {
            // the frozen area is higher than the view, so move the freeze pane
            int offsetX = sheetViewHolder.getFreezePaneController().getColumnPixelOffset(sheetViewHolder.getFreezePaneController().getFrozenWidth() - 1);
            int offsetY2 = sheetViewHolder.getFreezePaneController().getRowPixelOffset(frozenOffsetY - 1);
            int y2 = offsetY2 + (secondScrollYPosition - (deltaY - offsetY2));
            sheetViewHolder.getFreezePaneController().freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, offsetX, y2);
            frozenOffsetY = sheetViewHolder.getFreezePaneController().getFrozenHeight();
          }
        }
      }
    }
    // Same two alignments as horizontally: without a freeze pane, a row spanning 600 to 619 with a
    // 400 px view and offset 0 gives offset 220.
    if ((firstScrollYPosition - frozenOffsetY) < offsetY) {
      offsetY = firstScrollYPosition - frozenOffsetY; // apply fixed freeze pane offset
    }
    if (secondScrollYPosition > (offsetY + deltaY)) {
      offsetY -= (offsetY + deltaY - secondScrollYPosition);
    }
    if ((secondScrollYPosition - firstScrollYPosition) > deltaY) {
      offsetY = firstScrollYPosition;
    }
    // With a frozen area a further shift applies: if the view is shorter than that area and the
    // offset lies past it, the frozen height and the row height less one are both subtracted;
    // otherwise, when the row still starts above the frozen edge, the offset becomes row start
    // minus frozen height minus that same span.
    if (frozenOffsetY != 0) {
      if (deltaY < frozenOffsetY && offsetY > frozenOffsetY) {
        offsetY = offsetY - frozenOffsetY - (secondScrollYPosition - firstScrollYPosition);
      } else if ((firstScrollYPosition - frozenOffsetY) < offsetY) {
        offsetY = firstScrollYPosition - frozenOffsetY - (secondScrollYPosition - firstScrollYPosition);
      }
    }
    if (offsetY <= maxY) {
      return offsetY;
    } else {
      return maxY;
    }
  }

  /** Keeps the scroll offsets within zero and their maximum values. */
  private void clampScrollOffsets() {
    // Each axis is capped at its maximum first and only then checked against 0.
    if (scrollX > maxScrollX) {
      scrollX = maxScrollX;
    } else if (scrollX < 0) {
      scrollX = 0;
    }
    if (scrollY > maxScrollY) {
      scrollY = maxScrollY;
    } else if (scrollY < 0) {
      scrollY = 0;
      return;
    }
  }

  /** Scrolls the sheet to the starting cell of the current selection when there is no freeze
   * pane. */
  private void scrollToSelectionStart() {
    // Scrolls only when the sheet has no freeze pane, bringing the selection's first cell into
    // view through scrollToCell.
    if (sheetModel.getFirstCell(sheetModel.getActiveSheet()) == null) {
      org.apache.poi.ss.util.a ref = sheetModel.getSelection().getFirstCell();
      scrollToCell(ref.a(), ref.b());
    }
  }

  /** Scrolls the sheet to the ending cell of the current selection when there is no freeze
   * pane. */
  private void scrollToSelectionEnd() {
    if (sheetModel.getFirstCell(sheetModel.getActiveSheet()) == null) {
      org.apache.poi.ss.util.a ref = sheetModel.getSelection().getLastCell();
      scrollToCell(ref.a(), ref.b());
    }
  }

  /** Angle of travel in degrees, measured from the vertical axis. */
  private double computeAngleAlt(int xVel, int yVel) {
    // Gives 0° for purely vertical motion and 90° for purely horizontal motion; with both
    // velocities 0 the division yields NaN, and any comparison with NaN is false.
    return Math.toDegrees(Math.asin(Math.abs(xVel) / Math.sqrt(xVel * xVel + yVel * yVel)));
  }

  /** Angle of travel in degrees, measured from the horizontal axis. */
  private double computeAngle(int xVel, int yVel) {
    // Same formula with the axes swapped: 0° for horizontal motion, 90° for vertical.
    return Math.toDegrees(Math.asin(Math.abs(yVel) / Math.sqrt(xVel * xVel + yVel * yVel)));
  }

  /** Selects the chart or cell at the tapped position. */
  public void onSingleTap(float x, float y, int deltaX, int deltaY) {
    // The tap position plus the scroll deltas gives content pixels, which the model maps to a row
    // and a column.
    int rowPos = sheetModel.getRowAt((int) (y + deltaY));
    int colPos = sheetModel.getColumnAt((int) (x + deltaX));
    if (!selectChartAt(rowPos, colPos)) {
      selectCell(rowPos, colPos, true);
      // With accessibility on, a tap on the cell that was already selected is passed on to
      // handleCellTap; selectCell cached the previous selection in selectedRow and selectedColumn
      // for this check.
      if (AccessibilityAnnouncer.isEnabled(sheetViewHolder.getGridView()) && this.selectedColumn == colPos && selectedRow == rowPos) {
        MotionEvent.obtain(System.currentTimeMillis(), 100L + System.currentTimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
        sheetViewHolder.handleCellTap(deltaX, deltaY);
        return;
      }
    }
  }

  // ///////////////////////////////////////////////////////////////////////////////////
  // SCROLLING
  public void addScrollListener(SelectionListener listener) {
    scrollListeners.add(listener);
  }

  /** Dispatches a touch event to the down, move and up handlers. */
  public void onTouchEvent(MotionEvent event, int deltaX, int deltaY) {
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    // Every event is added before dispatch, so the up handler sees the velocity of the whole
    // gesture.
    velocityTracker.addMovement(event);
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      downEvent = MotionEvent.obtain(event);
      onTouchDown(x, y);
      return;
    case MotionEvent.ACTION_UP:
      onTouchUp(x, y, deltaX, deltaY);
      if (velocityTracker != null) {
        velocityTracker.recycle();
        velocityTracker = null;
        return;
      }
      break;
    case MotionEvent.ACTION_MOVE:
      onTouchMove(x, y);
      // Each move switches the grid view's scroll mode off.
      getSheetView().getGridView().setScrollMode(false);
      return;
    default:
      break;
    }
  }

  protected void onTouchDown(float x, float y) {
    touchStartX = (int) (x);
    touchStartY = (int) (y);
    // A new touch stops a running fling where it is.
    if (scroller != null && !scroller.isFinished()) {
      scroller.abortAnimation();
    }
    downX = x;
    downY = y;
  }

  /** Scrolls by the distance moved since the last event, ignoring small movements. */
  protected void onTouchMove(float x, float y) {
    // Fling resolution cancels the axis that is not dominant: an axis resolved to downX or downY
    // gives a delta of 0.
    float resolvedX = resolveFlingX(velocityTracker, x);
    float resolvedY = resolveFlingY(velocityTracker, y);
    int dx = (int) (downX - resolvedX);
    int dy = (int) (downY - resolvedY);
    downX = resolvedX;
    downY = resolvedY;
    // Moves of 4 px or less on both axes are not scrolled, though downX and downY still advance to
    // the new point.
    boolean moved = !(Math.abs(dx) <= 4 && Math.abs(dy) <= 4);
    if (moved) {
      scrollBy(dx, dy);
    }
  }

  protected void onTouchUp(float x, float y, int deltaX, int deltaY) {
    flingEndX = (int) (x);
    flingEndY = (int) (y);
    // Compute the velocity of the trackers and start a fling
    // if the values are within the threshold
    VelocityTracker tracker = velocityTracker;
    tracker.computeCurrentVelocity(1000);
    final int hVel = (int) tracker.getXVelocity();
    final int vVel = (int) tracker.getYVelocity();
    // A fling starts when either velocity component is above the minimum fling speed.
    // Anything slower is treated as a drag end or a tap.
    if ((Math.abs(hVel) > ViewConfiguration.getMinimumFlingVelocity()) || (Math.abs(vVel) > ViewConfiguration.getMinimumFlingVelocity())) {
      // The sheet active at the lift is captured so the animation task works on that sheet.
      int index = sheetViewHolder.getDocumentController().getActiveSheet();
      // Velocities are negated because the content scrolls opposite to the finger.
      int xVel = -hVel;
      int yVel = -vVel;
      // keep only the dominant direction of travel
      if (computeAngleAlt(xVel, yVel) <= 34.0) {
        xVel = 0;
      }
      // computeAngle sees the already updated xVel: after xVel was zeroed it returns 90°, so yVel
      // is kept; x -600 and y 200 give about 18° from horizontal, so yVel becomes 0 and the fling
      // is horizontal.
      if (computeAngle(xVel, yVel) <= 34.0) {
        yVel = 0;
      }
      // The fling is bounded to 0 up to the maxima on each axis, and the animation task runs every
      // 40 ms after a first 40 ms delay.
      scroller.fling(scrollX, scrollY, xVel, yVel, 0, maxScrollX, 0, maxScrollY);
      synchronized (timerLock) {
        animationTimer.scheduleAtFixedRate(new ScrollAnimationTask(this, index), 40L, 40L);
      }
    } else {
      for (final SelectionListener listener : scrollListeners) {
        listener.onContentChanged();
      }
      // a touch that barely moved is a tap
      boolean ret = Math.abs(touchStartX - flingEndX) < 10 && Math.abs(touchStartY - flingEndY) < 10;
      // A tap means under 10 px of travel on both axes between down and up.
      if (ret) {
        onSingleTap(x, y, deltaX, deltaY);
      }
    }

    // deltaX and deltaY are mapped to a column and a row; the model's start column moves only when
    // that cell lies outside the current selection.
    int xP = sheetModel.getColumnAt(deltaX);
    int yP = sheetModel.getRowAt(deltaY);
    if (!sheetViewHolder.isCellInSelection(yP, xP)) {
      sheetModel.setStartColumn(xP);
    }

    if (sheetViewHolder.getDrawingController() != null && sheetViewHolder.getDrawingController().isActive()) {
    }
  }

  /**
   * Scrolls vertically to the top of the frozen area when the given row is the first unfrozen
   * row.
   * 
   * @param row
   *          The row to scroll to
   */
  public void ensureRowVisible(int row) {
    // getHeight() returns scrollY, so the call moves scrollY to getRowPixelOffset(0); scrollBy
    // ignores a change of 1 px or less.
    if (sheetModel.getFirstCell(sheetModel.getActiveSheet()) != null && row == sheetModel.getFirstCell(sheetModel.getActiveSheet()).a()) {
      scrollBy(0, sheetViewHolder.getFreezePaneController().getRowPixelOffset(0) + -getHeight());
    }
  }

  /**
   * Scrolls horizontally to the left of the frozen area when the given column is the first
   * unfrozen column.
   * 
   * @param column
   *          The column to scroll to
   */
  public void ensureColumnVisible(int column) {
    // Column counterpart: getWidth() returns scrollX, so scrollX moves to getColumnPixelOffset(0).
    if (sheetModel.getFirstCell(sheetModel.getActiveSheet()) != null && column == sheetModel.getFirstCell(sheetModel.getActiveSheet()).b()) {
      scrollBy(sheetViewHolder.getFreezePaneController().getColumnPixelOffset(0) + -getWidth(), 0);
    }
  }

  /** Starts the recalculation from the given cell. */
  public void recalculateFrom(int row, int column) {
    // Calls a_3 on the calculator when there is one, then starts the recalculation thread from
    // this cell on the active sheet.
    if (getSheetModel().getWorkbook().getCalculator() != null) {
      getSheetModel().getWorkbook().getCalculator().a_3();
    }
    startRecalc(new org.apache.poi.ss.util.a(row, column, sheetModel.getActiveSheet()));
  }

  public void selectNextRow() {
    int nextRow = findAdjacentRow(1);
    if (nextRow < org.apache.poi.ss.util.e.a.c()) {
      sheetModel.setActiveCell(nextRow, sheetModel.getSelectedColumn());
    }
  }

  /**
   * Records an undoable edit of the specified cell.
   * 
   * @param rowIndex
   *          row index value of the edit
   * @param colIndex
   *          column index value of the edit
   * @param text
   *          new text of the cell
   */
  public void recordCellEdit(int rowIndex, int colIndex, String text) {
    // The cell's current display text and the new text both go into the undo action, which is then
    // added to the undo history; the cell must exist.
    final SheetCell cell = sheetModel.getCell(rowIndex, colIndex);
    Undoable manager = ActionsFactory.getInstance().createCellContentChangeAction(new org.apache.poi.ss.util.a(rowIndex, colIndex, sheetModel.getActiveSheet()), cell.getDisplayText(), text, sheetModel.getActiveSheet(), false);
    ActionsFactory.getInstance().addUndoEntry(manager);
  }

  @Override
  public void onCellEdited(int rowIndex, int colIndex, String text) {
    recordCellEdit(rowIndex, colIndex, text);
  }

  public void touchListeners() {
    for (OnClearListener listener : listeners) {
    }
  }

  @Deprecated
  public boolean isMergedAt(int row, int column) {
    return sheetModel.hasCellMark(row, column, sheetModel.getActiveSheet());
  }

  public boolean isMergedCell(org.apache.poi.ss.util.a addr) {
    return sheetModel.isMergedCell(addr, addr.c());
  }

  public void setCellStyle(int sheetIndex) {
    if (cellCache != null) {
      synchronized (cellLock) {
        cellCache.invalidateAll();
      }
    }
  }

  public void setCellFlag(int currentSheetID) {
    if (cellCache != null) {
      synchronized (cellLock) {
        cellCache.clearPictures();
      }
    }
  }

  /** Keeps the pictures of the visible cells. */
  @Override
  public boolean shouldRetain(org.apache.poi.ss.util.a addr) {
    // Keeps pictures only for cells inside the inclusive visible window, so the window must be
    // current when the cache asks; null addresses are dropped.
    if (addr == null) {
      return false;
    }
    final int rowPos = addr.a();
    final int colPos = addr.b();
    return (rowPos >= firstVisibleRow && rowPos <= lastVisibleRow && colPos >= firstVisibleColumn && colPos <= lastVisibleColumn);
  }

  public void flushListeners() {
    for (OnClearListener l : listeners) {
    }
  }

  public void syncListeners() {
    for (OnClearListener l : listeners) {
    }
  }

  public void refreshListeners() {
    for (OnClearListener l : listeners) {
    }
  }

  public void resetListeners() {
    for (OnClearListener l : listeners) {
    }
  }

  public void clearCellCache() {
    cellCache.clearPictures();
  }

  public void setSheetIndex(int index) {
    sheetModel.setSheetIndex(index);
  }

  /** Computes the maximum scroll offsets from the sheet size and zoom. */
  public void updateScrollExtents() {
    // Index of the last used column and row, or 0 for an empty sheet.
    final int lastColumn = sheetModel.getColumnCount() > 0 ? sheetModel.getColumnCount() - 1 : 0;
    final int lastRow = sheetModel.getRowCount() > 0 ? sheetModel.getRowCount() - 1 : 0;
    // Columns past the used ones count at the zoomed default width: with 100 columns allowed, 10
    // used, column 10 starting at 800, default width 64 at zoom 1.5 (96 px) and content width 600,
    // maxScrollX is 90 + 800 + 90 × 96 - 600 = 8930.
    final int remainingColumns = sheetModel.getMaxColumns() - lastColumn - 1;
    final int remainingRows = sheetModel.getMaxRows() - lastRow - 1;
    maxScrollX = remainingColumns + (sheetModel.getColumnStart(lastColumn + 1) + remainingColumns * (int) (sheetModel.getDefaultColumnWidth() * getZoom())) - getContentWidth();
    maxScrollY = remainingRows + (sheetModel.getRowStart(lastRow + 1) + remainingRows * (int) (sheetModel.getDefaultRowHeight() * getZoom())) - getContentHeight();
  }

  public void updateScrollBounds() {
    // Extents are computed first, so the clamp inside updateVisibleRange uses the new maxima.
    updateScrollExtents();
    updateVisibleRange();
  }

  public void clearCache() {
    // Clears both the pictures and the cached merged ranges under cellLock.
    if (cellCache != null) {
      synchronized (cellLock) {
        cellCache.clearPictures(); cellCache.clearMergedRanges();
      }
    }
  }

  public List<org.apache.poi.ssf.chart.g> getCharts() {
    return sheetModel.getCharts();
  }

  public List<org.apache.poi.ssf.n> getPictures() {
    return sheetModel.getDrawings();
  }

  /** Announces the selected cell or range to accessibility services. */
  public void showCopyPasteHint(org.apache.poi.ss.util.b cellRef) {
    // Runs only with accessibility on; the resulting text becomes the grid view's content
    // description.
    boolean isAvailable = AccessibilityAnnouncer.isEnabled(sheetViewHolder.getGridView());
    if (!isAvailable) {
      return;
    }
    String str;
    if (cellRef.isSingleCell()) {
      int row = cellRef.a();
      int col = cellRef.b();
      str = null;
      // nothing is announced for a cell under a chart
      final boolean isChartAt = sheetModel.isChartCell(row, col);
      if (!isChartAt) {
        SheetCell cell = sheetModel.getCell(row, col);
        // A merged cell is described by its merge's range label and the first cell's display text.
        if (isMergedAt(row, col)) {
          org.apache.poi.ss.util.a addr = new org.apache.poi.ss.util.a(row, col, sheetModel.getActiveSheet());
          final org.apache.poi.ss.util.b megaRange = sheetModel.getMergedRange(addr);
          str = null;
          if (megaRange != null) {
            str = formatRangeLabel(megaRange);
            // on merge, use the first cell
            cell = sheetModel.getCell(megaRange.a(), megaRange.b());
          }
        } else {
          str = cellRef.formatAsString();
        }
        if (cell != null) {
          str = str + cell.getDisplayText();
        }
      }
    } else {
      // entire column or row selection
      boolean isSelectedRow = cellRef.isSingleWholeRow();
      // A single whole row or column leaves the description null.
      boolean isSelectedColumn = cellRef.isSingleWholeColumn();
      str = null;
      if (!isSelectedRow && !isSelectedColumn) {
        String rangeLabel = formatRangeLabel(cellRef);
        str = quicksheet.getResources().getString(R.string.showing_copy_paste) + "\n" + rangeLabel;
      }
    }
    sheetViewHolder.getGridView().setContentDescription(str);
  }

  private String formatRangeLabel(org.apache.poi.ss.util.b megaRange) {
    // Splits the formatted range at ':' and reads both halves, so the range must format with a
    // colon.
    String refA = megaRange.formatAsString();
    String[] separate = refA.split(":");
    Resources rs = quicksheet.getResources();
    return rs.getString(R.string.selected_range, separate[0], separate[1]);
  }

  public void updateFormulaBar() {
    if (formulaBar != null) {
      formulaBar.setFormulaText(getCellText());
    }
  }

  /** Starts the recalculation process on a separate thread. */
  public void startRecalc(org.apache.poi.ss.util.a coord) {
    // Posts message 77 to the host's handler first; the thread is created under recalcMonitor with
    // a 262144-byte stack request and started outside the lock, and nothing here stops a thread
    // started earlier.
    SheetCell cell = sheetModel.getCell(coord);
    sendRecalcMessage();
    synchronized (recalcMonitor) {
      Runnable r = new SheetUpdateTask(this, cell);
      recalcThread = new Thread(recalcThreadGroup, r, "Recalculation Thread", 262144L);
    }
    recalcThread.start();
  }

  protected void sendRecalcMessage() {
    Message uiMessage = new Message();
    uiMessage.what = 77;
    // Skipped when there is no host activity.
    if (quicksheet != null && quicksheet instanceof Quicksheet) {
      quicksheet.getHandler().sendMessage(uiMessage);
    }
  }

  /** Scrolls so that the given cell is visible, unless its row or column is fixed. */
  public void scrollToCell(int row, int column) {
    // A frozen column or row leaves its axis unscrolled.
    if (!sheetModel.isColumnFrozen(column)) {
      scrollX = clampHorizontalScroll(column, scrollX, maxScrollX);
    }
    if (!sheetModel.isRowFrozen(row)) {
      scrollY = clampVerticalScroll(row, scrollY, maxScrollY);
    }
    // updateVisibleRange clamps the offsets and recomputes the window before the listeners read
    // them; no redraw happens here, so callers such as handleKeyEvent request one.
    updateVisibleRange();
    for (final SelectionListener listener : scrollListeners) {
      listener.onScrolled(scrollX, scrollY);
    }
  }

  /** Scrolls vertically to the specified row. */
  public void scrollVerticalTo(int row) {
    if (!sheetModel.isRowFrozen(row)) {
      scrollY = clampVerticalScroll(row, scrollY, maxScrollY);
    }
    updateVisibleRange();
    for (final SelectionListener listener : scrollListeners) {
      listener.onScrolled(scrollX, scrollY);
    }
  }

  /** Scrolls horizontally to the specified column. */
  public void scrollHorizontalTo(int column) {
    if (!sheetModel.isColumnFrozen(column)) {
      scrollX = clampHorizontalScroll(column, scrollX, maxScrollX);
    }
    updateVisibleRange();
    for (final SelectionListener listener : scrollListeners) {
      listener.onScrolled(scrollX, scrollY);
    }
  }

  /** Scroll to the pixel specified position. */
  public void setScrollPosition(int newScrollX, int newScrollY) {
    // Sets absolute offsets, clamps them, recomputes the window, notifies the listeners and
    // redraws; unlike scrollBy, it has no minimum move.
    scrollX = newScrollX;
    scrollY = newScrollY;
    clampScrollOffsets();
    final int viewWidth = getContentWidth();
    final int viewHeight = getContentHeight();
    firstVisibleColumn = getColumnAt(newScrollX);
    firstVisibleRow = getRowAt(newScrollY);
    lastVisibleColumn = getColumnAt(viewWidth + newScrollX);
    lastVisibleRow = getRowAt(newScrollY + viewHeight);
    notifyScrollListeners();
    refreshSheetView();
  }

  /** Scrolls by the given pixel offsets; movements of one pixel or less are ignored. */
  public void scrollBy(int offsetX, int offsetY) {
    // Example: (1, 1) is ignored, while (1, 40) moves both axes by their values, since only one of
    // them has to exceed 1 px.
    final boolean doScrollX = Math.abs(offsetX) > 1;
    final boolean doScrollY = Math.abs(offsetY) > 1;
    if (!doScrollX && !doScrollY) {
      return;
    }
    scrollX = offsetX + scrollX;
    scrollY = offsetY + scrollY;
    clampScrollOffsets();
    // update visible range
    final int viewWidth = getContentWidth();
    final int viewHeight = getContentHeight();
    firstVisibleColumn = getColumnAt(scrollX);
    firstVisibleRow = getRowAt(scrollY);
    lastVisibleColumn = getColumnAt(viewWidth + scrollX);
    lastVisibleRow = getRowAt(viewHeight + scrollY);
    notifyScrollListeners();
    refreshSheetView();
  }

  public int getRowAt(int pixelCoordY) {
    return sheetModel.getRowAt(pixelCoordY);
  }

  public int getColumnStart(int column) {
    return sheetModel.getColumnStart(column);
  }

  /**
   * This and the other merge lookups here delegate to the model for the given sheet.
   */
  public int findRowEnd(int row, int column, int sheetIndex) {
    return sheetModel.getMergedLastRow(row, column, sheetIndex);
  }

  public int getColumnAt(int pixelCoordX) {
    return sheetModel.getColumnAt(pixelCoordX);
  }

  public int getRowStart(int row) {
    return sheetModel.getRowStart(row);
  }

  public int findColumnEnd(int row, int column, int sheetIndex) {
    return sheetModel.getMergedLastColumn(row, column, sheetIndex);
  }

  public int findRowStart(int row, int column, int sheetIndex) {
    return sheetModel.getMergedFirstRow(row, column, sheetIndex);
  }

  public int findColumnStart(int row, int column, int sheetIndex) {
    return sheetModel.getMergedFirstColumn(row, column, sheetIndex);
  }

  public int getViewWidth() {
    return sheetViewHolder.getGridWidth();
  }

  public int getViewHeight() {
    return sheetViewHolder.getGridHeight();
  }

  /** Marks the cell's cached picture stale so that it is drawn again. */
  public void invalidateCell(org.apache.poi.ss.util.a address) {
    synchronized (cellLock) {
      cellCache.invalidatePicture(address);
    }
  }

  public void clearCellViews() {
    clearCellViewsNow();
  }

  public void clearCellViewsNow() {
    synchronized (cellLock) {
      cellCache.clearPictures();
    }
  }

  public void addListener(OnClearListener l) {
    // Duplicate registrations are ignored, so each listener gets one onClear per notification.
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  public void notifyListenersChanged() {
    for (OnClearListener l : listeners) {
      l.onClear();
    }
  }

  public void notifyScrollListeners() {
    for (final SelectionListener listener : scrollListeners) {
      listener.onScrolled(scrollX, scrollY);
    }
  }

  @Override
  public void onIdle() {
    // Redraws the grid when the cell cache reports idle.
    if (sheetViewHolder != null && sheetViewHolder.getQuicksheet() != null) {
      DeviceUtils.isTablet(sheetViewHolder.getQuicksheet().getResources());
    }
    // update the view
    this.refreshSheetView();
  }

  public void setRowHeaders(HeaderControl rc) {
    rowHeaders = rc;
  }

  public void setColumnHeaders(HeaderControl cc) {
    columnHeaders = cc;
  }

  public void updateVisibleRange() {
    // Clamping first keeps the pixel lookups inside the content; if the model maps each 100 px to
    // one column from 0, scrollX 250 and content width 600 give visible columns 2 to 8.
    clampScrollOffsets();
    final int viewWidth = getContentWidth();
    final int viewHeight = getContentHeight();
    int newFirstScrollX = getColumnAt(scrollX);
    int newFirstScrollY = getRowAt(scrollY);
    firstVisibleColumn = newFirstScrollX;
    firstVisibleRow = newFirstScrollY;
    // calculate the visible range
    int newLastScrollX = getColumnAt(viewWidth + scrollX);
    int newLastScrollY = getRowAt(viewHeight + scrollY);
    lastVisibleColumn = newLastScrollX;
    lastVisibleRow = newLastScrollY;
  }

  /** Triggers a redraw of the sheet view. */
  public void refreshSheetView() {
    if (sheetViewHolder != null) {
      sheetViewHolder.requestRedraw();
    }
  }

  public void dismissEditor() {
    if (sheetViewHolder != null) {
      sheetViewHolder.getCurrentSelection().dismissMenu();
    }
  }

  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Any non-arrow key closes the selection menu first, even when the key is then ignored.
    if (!isNavigationKey(keyCode)) {
      dismissEditor();
    }
    if (isInteractive()) {
      return false;
    }
    // After handling, the window is recomputed and the grid redrawn, whatever the handler
    // returned.
    boolean ret = handleKeyEvent(v, keyCode, event.getAction(), event);
    updateVisibleRange();
    refreshSheetView();
    return ret;
  }

  /** Returns true if the input keycode is an arrow key */
  public boolean isNavigationKey(int keyCode) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_DPAD_RIGHT:
    case KeyEvent.KEYCODE_DPAD_LEFT:
    case KeyEvent.KEYCODE_DPAD_UP:
    case KeyEvent.KEYCODE_DPAD_DOWN:
      return true;
    }
    return false;
  }

  public int getLastSelectedRow() {
    return selectedRow;
  }

  public int getLastSelectedColumn() {
    return selectedColumn;
  }

  /** Invalidates the pictures of the given cells on the active sheet, or all pictures for null. */
  public void refreshCellTexts(HashSet<org.apache.poi.ssf.c> cellNames) {
    try {
      // null means every picture is dropped.
      if (cellNames == null) {
        if (cellCache != null) {
          synchronized (cellLock) {
            cellCache.clearPictures();
            return;
          }
        }
        return;
      }
      String currentSheetName = sheetModel.getWorkbook().getSheetName(sheetModel.getActiveSheet());
      for (org.apache.poi.ssf.c cellName : cellNames) {
        String sheetName = cellName.getSheetName();
        // Names from other sheets are skipped; a matching name invalidates one picture at its row
        // and column.
        if (sheetName.equals(currentSheetName)) {
          int sheetIndex = sheetModel.getWorkbook().a(sheetName);
          if (cellCache != null) {
            synchronized (cellLock) {
              org.apache.poi.ss.util.a addr = new org.apache.poi.ss.util.a(cellName.a(), cellName.getCol(), sheetIndex);
              cellCache.invalidatePicture(addr);
            }
          }
        }
      }
    } catch (Throwable e) {
      // Any failure in the loop is logged and swallowed, so the remaining names are not processed.
      Log2.logException(e);
    }
  }

  public void setFormulaBar(FormulaBarPresenter formulaBar) {
    this.formulaBar = formulaBar;
  }

  public void setChartAction(ChartUiAction chartAction) {
    this.chartAction = chartAction;
  }

  /** Completes a function name in the formula bar with parentheses, or reports an invalid
   * function. */
  public void applyAutoComplete(String currentFormulaText, FormulaValidator validator) {
    // When the check passes, the formula hint is cleared and edit mode starts before the text
    // changes.
    if (validator.isValidFormula(currentFormulaText) && DeviceUtils.isSupported()) {
      getSheetView().getQuicksheet().clearFormulaHint();
      getSheetView().setEditMode(true);
      // If the name extracted from "=SUM" equals the text after the first character, "()" is
      // appended, giving "=SUM()", and the cursor then lands at index 5, between the parentheses;
      // the length check keeps substring(1) from running on a one-character text.
      final boolean appendParentheses = currentFormulaText.length() > 1
          && FormulaValidator.extractFunctionName(currentFormulaText).equalsIgnoreCase(currentFormulaText.substring(1));
      if (appendParentheses) {
        currentFormulaText = currentFormulaText + "()";
        formulaBar.setDisplayText((CharSequence) currentFormulaText);
      }
      // close an opening parenthesis that follows the function name
      final boolean appendOnClosingBracket = currentFormulaText.length() > 1
          && FormulaValidator.extractFunctionName(currentFormulaText).equalsIgnoreCase(currentFormulaText.substring(1, currentFormulaText.length() - 1))
          && currentFormulaText.charAt(currentFormulaText.length() - 1) == '(';
      if (appendOnClosingBracket) {
        currentFormulaText = currentFormulaText + ")";
        formulaBar.setDisplayText((CharSequence) currentFormulaText);
      }
      // place the cursor inside closing parentheses
      if (currentFormulaText.charAt(currentFormulaText.length() - 1) == ')') {
        formulaBar.setCursorPosition(currentFormulaText.length() - 1);
        return;
      }
      formulaBar.setCursorPosition(currentFormulaText.length());
      return;
    }
    // An invalid formula or an unsupported device shows the incorrect-function dialog, gives focus
    // back to the bar and hides the keyboard.
    FormulaUtils.showIncorrectFunctionDialog(quicksheet);
    sheetViewHolder.getSheetState().requestBarFocus();
    sheetViewHolder.getSheetState().hideKeyboard();
  }

  public boolean isChartAt(int row, int column) {
    return sheetModel.isChartCell(row, column);
  }

  /** Drops the cached pictures of the column's cells, so they are drawn again. */
  public void invalidateColumn(int column) {
    if (cellCache != null) {
      synchronized (cellLock) {
        cellCache.removeColumn(column);
      }
    }
  }

  /** Cells marked by search, auto-fill or paste; null clears the marks. */
  private HashSet<org.apache.poi.ss.util.a> highlightedCells;

  /**
   * Draws the grid again; not through refreshSheetView, whose refresh message clears the marks of
   * an open search bar again, and again.
   */
  public void setHighlightedCells(HashSet<org.apache.poi.ss.util.a> cells) {
    highlightedCells = cells;
    if (sheetViewHolder != null) {
      // postInvalidate can be called from a thread other than the UI thread.
      sheetViewHolder.getGridView().postInvalidate();
    }
  }

  /** The formatting palette the activity shows above the grid. */
  PaletteLayout palette;

  /** Whether the cell lies within the rows and columns on screen. */
  public boolean isCellVisible(org.apache.poi.ss.util.a cell) {
    // All four bounds are inclusive and come from the last updateVisibleRange or scroll call.
    return cell.a() >= firstVisibleRow && cell.a() <= lastVisibleRow
        && cell.b() >= firstVisibleColumn && cell.b() <= lastVisibleColumn;
  }
}
