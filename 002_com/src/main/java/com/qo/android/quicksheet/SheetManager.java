/*
 * Keeps the in-memory model of an open workbook for the grid, and hands data out to the views,
 * undo and charts. loadWorkbook takes the workbook from a loader. Cells are read through loadCell
 * into cellCache, guarded by cacheLock. Each sheet's merge and flag queries go to a lazily built
 * cache model in sheetCache. Pixel start positions of rows and columns live in two float arrays:
 * invalidateCaches rebuilds them, setRowHeight and setColumnWidth patch them, and rescaleOffsets
 * scales them on zoom. Selection changes, structural edits and layout changes are pushed to the
 * registered listener lists.
 */
package com.qo.android.quicksheet;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.CellContentChangeAction;
import com.qo.android.quicksheet.autofill.AutofillHandler;
import com.qo.android.quicksheet.chart.ChartManager;
import com.qo.android.quicksheet.chart.ChartRangeManager;
import com.qo.android.quicksheet.chart.factory.ChartFactoryProxy;
import com.qo.android.quicksheet.dialogs.formatting.BorderFormatter;
import com.qo.android.quicksheet.listeners.OnSheetChangeListener;
import com.qo.android.quicksheet.recalc.RecalcManager;
import com.qo.android.quicksheet.utils.AutoFitUtils;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quickcommon.zoom.ZoomModel;
import com.qo.logger.Log2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.util.SpreadSheetFormat;
import org.apache.poi.xssf.usermodel.XPOISheet;

/**
 * Sheet model: loads the workbook, holds the sheet data, the selection, the cell and offset caches, and notifies the
 * registered listeners.
 */
public final class SheetManager implements OnSheetChangeListener
{
    /**
     * Stored and returned only; nothing else in this class reads it, and the active sheet itself
     * always comes from the workbook.
     */
    private int                                           sheetIndex          = 0;

    private ZoomModel                                     zoomManager;

    private SheetTaskRunner                               taskRunner;

    /**
     * Pixel distance that findColumnEnd covers, counted from startColumn.
     */
    private int                                           scrollOffset        = 0;

    /**
     * Set true by the constructor and at the end of switchSheet; readers go through isReady.
     */
    volatile boolean                                      ready;

    /**
     * Entry i is the pixel start of column i at the current zoom, so column i's width is entry i+1
     * minus entry i. The array holds 1 + maxColumnCache entries, is rebuilt by invalidateCaches
     * and is guarded by columnOffsetsLock. The row array below follows the same rules with
     * rowOffsetsLock.
     */
    private volatile float[]                              columnOffsets       = null;
    private volatile float[]                              rowOffsets          = null;

    /**
     * Column at which findColumnEnd starts its walk.
     */
    private int                                           startColumn         = 0;

    StateListener                                         stateListener;

    private final ChartManager                            chartManager;
    private final ChartRangeManager                       chartRangeManager;
    private final BorderFormatter                         borderFormatter;

    /** Selection holds a range of selected cells */
    private org.apache.poi.ss.util.b                      selection           = new org.apache.poi.ss.util.b(0, 0, 0, 0, 0);
    /** Selection mode depends on how range of selection is specified */
    private int                                           selectionMode       = 0;

    /**
     * Only set and read through setLocked and isLocked.
     */
    private volatile boolean                              locked              = false;
    /**
     * Null until loadWorkbook gets a result from its loader. Most methods read it with no null
     * check, so they need a loaded workbook.
     */
    protected volatile org.apache.poi.ssf.p               workbook            = null;

    /**
     * The zoom the offset arrays currently reflect; rescaleOffsets divides the new zoom by it to
     * get the scale factor.
     */
    private float                                         zoomScale           = 1.0f;

    /**
     * -1 means "not computed"; getRowCount and getColumnCount fill these lazily, and
     * invalidateCaches resets them.
     */
    private volatile int                                  maxRowCache         = -1;
    /**
     * Same lazy rule as maxRowCache; getColumnCount fills it with a floor of 30 columns, and
     * getColumnOffsetAt may raise it.
     */
    private volatile int                                  maxColumnCache      = -1;
    /**
     * Limits set by updateLimits; both stay 0 until it runs, so isCellValid rejects every address
     * before that.
     */
    private int                                           maxRows;
    private int                                           maxColumns;

    /**
     * One cache model per sheet index, built on demand by getSheetCache or replaced by
     * cacheCurrentSheetModel. Its queries take each row and column one higher than the indices
     * this class uses.
     */
    private final ConcurrentHashMap<Integer, org.apache.poi.ssf.utils.d> sheetCache =
        new ConcurrentHashMap<Integer, org.apache.poi.ssf.utils.d>();

    /**
     * Guards every compound read, put or sweep of cellCache, so that a lookup and its eviction in
     * loadCell are not interleaved with a sweep.
     */
    private final Object                                  cacheLock           = new Object();
    /**
     * SheetCell objects built by loadCell, keyed by address; entries are dropped per address, row
     * or column, or all at once on zoom and column insert.
     */
    private final ConcurrentHashMap<org.apache.poi.ss.util.a, SheetCell> cellCache =
        new ConcurrentHashMap<org.apache.poi.ss.util.a, SheetCell>();

    /**
     * A copy-on-write list, so removeSelectionListener can remove entries while it loops over the
     * same list.
     */
    private final List<SelectionListener2>                selectionListeners;

    /**
     * Set by loadWorkbook from the loader type; it picks QSCell2007 over SheetCell in loadCell and
     * picks the global format mode.
     */
    private boolean                                       xlsxMode;

    /**
     * -1 until getUndoDepth first runs and sets it to 9.
     */
    private int                                           undoDepth           = -1;

    /**
     * While true, updateSelection keeps the current selection but still passes the range to
     * listeners.
     */
    private boolean                                       suspended           = false;

    /**
     * Filled by the first getHiddenColumns call after a reset and then returned for any sheet
     * index asked. Column edits and switchSheet reset it to null.
     */
    private Set<Integer>                                  cachedHiddenColumns = null;
    /**
     * Filled by getHiddenRows under the same rule; row edits, deleteCells and switchSheet reset
     * it.
     */
    private Set<Integer>                                  cachedHiddenRows    = null;
    private final List                                    styleListeners      = new ArrayList();
    private final List                                    valueListeners      = new ArrayList();
    private final List<VisibilityListener>                visibilityListeners = new ArrayList<VisibilityListener>();

    /**
     * Told onStart after ranges are applied to a cache model and onStop after ranges are removed.
     */
    private final List<LifecycleListener>                 layoutListeners;
    private final List<CellEditListener>                  cellListeners;
    /**
     * Despite the name, receives onCellsDeleted from deleteCells and onCellsMoved from
     * insertColumns.
     */
    private final List<CellUpdateListener>                scrollListeners;
    /**
     * Receives progress and completion through notifyProgress and notifyComplete.
     */
    private final List<ProgressListener>                  sheetListeners;

    /** used for locking access to row offsets cache while it is rebuilt **/
    private final Object                                  rowOffsetsLock      = new Object();

    /** used for locking access to column offsets cache while it is rebuilt **/
    private final Object                                  columnOffsetsLock   = new Object();

    public SheetManager(final ZoomModel zoomManager)
    {
        super();

        // The selection list is copy-on-write; the other lists are plain ArrayLists, so listeners
        // should be added before events start.
        this.selectionListeners = new CopyOnWriteArrayList<SelectionListener2>();
        this.layoutListeners = new ArrayList<LifecycleListener>();
        this.cellListeners = new ArrayList<CellEditListener>();
        this.scrollListeners = new ArrayList<CellUpdateListener>();
        this.sheetListeners = new ArrayList<ProgressListener>();

        this.ready = true;

        this.zoomManager = zoomManager;
        // Starting zoomScale at the current zoom makes the first rescaleOffsets scale by the later
        // zoom relative to this one.
        this.zoomScale = zoomManager.getCurrentZoom();

        // The helpers below are built before any workbook exists, so they must not read the
        // workbook while they are being constructed.
        this.taskRunner = new SheetTaskRunner(this);
        this.borderFormatter = new BorderFormatter(this);
        this.chartManager = new ChartManager(this);
        this.chartRangeManager = new ChartRangeManager(this);
        // The chart manager is registered three times on the range manager, as range, range-map
        // and change listener, so range edits reach the charts.
        this.chartRangeManager.addRangeListener(chartManager);
        this.chartRangeManager.addRangeMapListener(chartManager);
        this.chartRangeManager.addChangeListener(chartManager);

        // register for change dispatcher notifications.
        SheetChangeDispatcherHolder.dispatcher.addListener(this);

    }

    /**
     * The position the sheets bar saved for each sheet, by sheet index; a sheet without one starts
     * at A1.
     */
    private final Map<Integer, org.apache.poi.ss.util.a>  savedAddresses      =
        new ConcurrentHashMap<Integer, org.apache.poi.ss.util.a>();

    /**
     * Saves the address as the position of its sheet, replacing the one saved before.
     */
    public void saveAddress(final org.apache.poi.ss.util.a address)
    {
        // Keyed by address.c(), the same value getCell uses as the sheet index, so a sheet keeps
        // only its latest saved address.
        savedAddresses.put(address.c(), address);
    }

    /**
     * The position saved for the sheet, or null when none is.
     */
    public org.apache.poi.ss.util.a getSavedAddress(final int sheet)
    {
        // Looks up by sheet index; a sheet that never saved an address gives null.
        return savedAddresses.get(sheet);
    }

    public void removeSavedAddress(final org.apache.poi.ss.util.a address)
    {
        // Removes by address.c() alone, so it drops whatever address that sheet saved, even one at
        // a different cell.
        savedAddresses.remove(address.c());
    }

    /**
     * Told the tab colour (palette index and colour) of the active sheet when the sheet menu is
     * built; the sheet model draws no tabs, so it keeps nothing of it.
     */
    public void setSelectedFormat(final int colorIndex, final short color)
    {
    }

    /**
     * Create undo action for the cell
     */
    private Undoable createCellUndo(final org.apache.poi.ss.util.a address, final boolean fromMacroCommand)
    {
        // A cell that loadCell cannot produce counts as having empty text, so undo restores an
        // empty value.
        String oldText = "";
        final SheetCell cell = getCell(address);
        if (cell != null)
        {
            oldText = cell.getDisplayText();
        }

        final ActionsFactory factory = ActionsFactory.getInstance();
        // The action records a change from the current display text to an empty string. The sheet
        // comes from address.c(), and a -1 there is passed on as it is.
        final Undoable undo = factory.createCellContentChangeAction(address, oldText, "", address.c(), fromMacroCommand);

        return undo;
    }

    /**
     * Collect a set of cell undos for the selected range of cells
     */
    private void collectCellUndos(final int startRow, final int endRow, final int startCol, final int endCol, final LinkedList<Undoable> undoList)
    {
        // The flag starts true and turns false at the first cell in the last row or last column;
        // after that it never turns back. For rows 0-1 and columns 0-1, cell (0,0) gets true and
        // (0,1), (1,0) and (1,1) get false.
        boolean fromMacroCommand = true;
        Undoable undo;

        for (int i = startRow; i <= endRow; i++)
        {
            for (int j = startCol; j <= endCol; j++)
            {
                // Row-major order means the first cell that trips this test is the top cell of the
                // last column, unless the range has a single column.
                if (i == endRow || j == endCol)
                {
                    fromMacroCommand = false;
                }

                // get cell value
                final org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(i, j, getActiveSheet());
                // The cell is created if it is not cached, so undos are recorded even for cells
                // with no stored content.
                undo = createCellUndo(address, fromMacroCommand);
                if (undo != null)
                {
                    undoList.add(undo);
                }
            }
        }
    }

    /**
     * Collect a set of cell undos for the selected range of rows
     */
    private void collectRowUndos(final int startRow, final int endRow, final org.apache.poi.ssf.o rowStore, final LinkedList<Undoable> undoList)
    {
        // Walks the cells that exist in rows startRow to endRow, with no column bound. Each cell's
        // undo is first flagged true. Afterwards only the undo of the last cell whose cell.c() is
        // non-empty is set to false. Rows with no cells add nothing.
        Iterator cellIterator;
        org.apache.poi.ss.util.a address;
        String cellContent;
        Undoable undo;
        Undoable lastUndo = null;
        org.apache.poi.ssf.m row;

        // loop through each row
        for (int i = startRow; i <= endRow; i++)
        {
            // A missing row, or a row with no cell iterator, is skipped with no entry.
            row = rowStore.b(i);
            if (row != null)
            {
                cellIterator = row.cellIterator();
                if (cellIterator == null)
                {
                    continue;
                }

                // loop through every cell in each row
                while (cellIterator.hasNext())
                {
                    final org.apache.poi.ssf.b cell = (org.apache.poi.ssf.b) cellIterator.next();

                    // create undo for the current cell
                    address = new org.apache.poi.ss.util.a(i, cell.d(), getActiveSheet());
                    undo = createCellUndo(address, true);
                    if (undo != null)
                    {
                        undoList.add(undo);
                    }

                    // remember the undo of the last cell with content
                    cellContent = cell.c();
                    if (!"".equals(cellContent))
                    {
                        lastUndo = undo;
                    }
                }
            }
        }

        // When no visited cell has text, every entry keeps the flag true.
        if ((lastUndo != null) && (lastUndo instanceof CellContentChangeAction))
        {
            final CellContentChangeAction rowAction = (CellContentChangeAction) lastUndo;
            rowAction.setFromMacroCommand(false);
        }
    }

    public void notifyComplete()
    {
        // Null entries are skipped, though addSheetListener already rejects null.
        for (final ProgressListener listener : sheetListeners)
        {
            if (listener != null)
            {
                listener.onComplete();
            }
        }
    }

    private void fireCellsCleared(final int start, final int end, final int sheet)
    {
        // Unlike fireCellsChanged, this does not skip null entries.
        final Iterator<CellEditListener> iterator = cellListeners.iterator();

        while (iterator.hasNext())
        {
            iterator.next().onCellsCleared(start, end, sheet);
        }
    }

    /**
     * Sent to the CellUpdateListener list; deleteCells calls it after caches are rebuilt.
     */
    private void fireCellsDeleted(final int start, final int end, final int sheet)
    {
        final Iterator<CellUpdateListener> iterator = scrollListeners.iterator();

        while (iterator.hasNext())
        {
            final CellUpdateListener listener = iterator.next();
            if (listener != null)
            {
                listener.onCellsDeleted(start, end, sheet);
            }
        }
    }

    /**
     * Scans every row of the store and keeps the cells whose cell.d() lies in startCol..endCol,
     * inclusive. The address takes its row from cell.b(). Undos are flagged true, and only the
     * last one whose cell has non-empty text is set to false.
     */
    private void collectColumnUndos(final int startCol, final int endCol, final org.apache.poi.ssf.o rowStore, final LinkedList<Undoable> undoList)
    {
        Iterator cellIterator;
        Iterator rowIterator;
        org.apache.poi.ss.util.a address;
        String cellContent;
        Undoable undo;
        Undoable lastUndo = null;
        org.apache.poi.ssf.m row;

        // loop through each row
        rowIterator = rowStore.a();
        while (rowIterator.hasNext())
        {
            row = (org.apache.poi.ssf.m) rowIterator.next();
            if (row != null)
            {
                cellIterator = row.cellIterator();
                if (cellIterator == null)
                {
                    continue;
                }

                // loop through every cell in each row
                while (cellIterator.hasNext())
                {
                    final org.apache.poi.ssf.b cell = (org.apache.poi.ssf.b) cellIterator.next();
                    if (cell != null && (cell.d() >= startCol) && (cell.d() <= endCol))
                    {
                        // create undo for the current cell
                        address = new org.apache.poi.ss.util.a(cell.b(), cell.d(), getActiveSheet());
                        undo = createCellUndo(address, true);
                        if (undo != null)
                        {
                            undoList.add(undo);
                        }

                        // remember the undo of the last cell with content
                        cellContent = cell.c();
                        if (!"".equals(cellContent))
                        {
                            lastUndo = undo;
                        }
                    }
                }
            }
        }

        // The cast expects createCellUndo to give a CellContentChangeAction, which is the type the
        // row variant checks for.
        if (lastUndo != null)
        {
            ((CellContentChangeAction) lastUndo).setFromMacroCommand(false);
        }
    }

    /**
     * Picks a helper by workbook type and calls its a() with the workbook. When its b() then
     * reports true, the undo container's changed flag is cleared. release() is called on both
     * paths. onSheetScrolled calls this after any formula recalculation.
     */
    final void commitUndo()
    {
        final Object saver;
        if (workbook instanceof org.apache.poi.hssf.usermodel.N)
        {
            saver = org.apache.poi.hssf.usermodel.f.a();
        }
        else
        {
            saver = org.apache.poi.xssf.usermodel.r.a();
        }

        ((org.apache.poi.hssf.usermodel.f) saver).a(workbook);
        // Only a true result clears the changed flag; a false one leaves it as it was.
        if (((org.apache.poi.hssf.usermodel.f) saver).b())
        {
            final UndoRedoContainer container = UndoRedoContainer.getInstance();
            container.setChanged(false);
        }
        ((org.apache.poi.hssf.usermodel.f) saver).release();
    }

    /**
     * Records the current content of the selection's first cell as one undo entry, flagged false.
     */
    public void addCurrentCellUndo()
    {
        final org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(getSelectedRow(), getSelectedColumn(), getActiveSheet());
        final Undoable undo = createCellUndo(address, false);
        final ActionsFactory factory = ActionsFactory.getInstance();
        factory.addUndoEntry(undo);
    }

    /**
     * Records undo entries for the whole selection and pushes them as a single complex action, so
     * one undo restores them all. The cells themselves are not changed here.
     */
    public void clearSelection()
    {
        final org.apache.poi.ss.util.b cra = getSelection();
        final int startRow = cra.a();
        final int endRow = cra.c();
        final int startCol = cra.b();
        final int endCol = cra.f();

        final org.apache.poi.ssf.o rowStore = getCurrentSheet();
        final int type = getSheetState();

        final LinkedList<Undoable> actions = new LinkedList<Undoable>();
        // Modes 0 (single cell) and 2 (plain range) record every cell of the rectangle, including
        // empty ones. Mode 4 records only existing cells in the columns. Any other mode, such as 3
        // for whole rows, records only existing cells in the rows.
        if (type == 2 || type == 0)
        {
            // cell undo
            collectCellUndos(startRow, endRow, startCol, endCol, actions);
        }
        else if (type == 4)
        {
            // column undo
            collectColumnUndos(startCol, endCol, rowStore, actions);
        }
        else
        {
            // row undo
            collectRowUndos(startRow, endRow, rowStore, actions);
        }

        final ActionsFactory factory = ActionsFactory.getInstance();
        final Undoable masterUndo = factory.createComplexAction(actions);
        factory.addUndoEntry(masterUndo);
    }

    /**
     * Selects from A1 to the largest value seen from row.f_() and the largest column index of any
     * cell with text. Rows 0-4 whose highest f_() is 7, with text reaching column 3, give the
     * range (0, 0, 7, 3). An empty sheet gives (0, 0, 0, 0).
     */
    public void selectUsedRange()
    {
        final org.apache.poi.ssf.o myRowStore = getCurrentSheet();
        int xCells = 0;
        int yCells = 0;
        final Iterator rowIt = myRowStore.a();
        while (rowIt.hasNext())
        {
            final org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rowIt.next();
            // Row extent comes from row.f_() whether or not the row holds any text.
            if (row.f_() > yCells)
            {
                yCells = row.f_();
            }
            final Iterator cellIt = row.cellIterator();
            while (cellIt.hasNext())
            {
                final org.apache.poi.ssf.b cell = (org.apache.poi.ssf.b) cellIt.next();
                // Only cells with text can widen the column extent; formatted but empty cells do
                // not.
                if (cell.d() > xCells && cell.c() != null && !cell.c().equals(""))
                {
                    xCells = cell.d();
                }
            }
        }
        final org.apache.poi.ss.util.b headerRange = new org.apache.poi.ss.util.b(0, 0, yCells, xCells, getActiveSheet());
        // updateSelection recomputes the mode and informs the selection listeners.
        updateSelection(headerRange);
    }

    /**
     * Leaves the global format at b when it is already b; any other value becomes a.
     */
    public void applyDefaultFormat()
    {
        if (org.apache.poi.ss.util.e.a.a() == SpreadSheetFormat.SSFormat.b)
        {
            org.apache.poi.ss.util.e.a.a(SpreadSheetFormat.SSFormat.b);
            return;
        }
        org.apache.poi.ss.util.e.a.a(SpreadSheetFormat.SSFormat.a);
    }

    /**
     * Adds one pixel to every scaled size, so that value 15 at zoom 1.5 gives 23.5 and value 0
     * still gives 1. invalidateCaches skips zero sizes before calling this.
     */
    public float scaledPixels(final int value)
    {
        return (1.0f + (value * this.getZoomManager().getCurrentZoom()));
    }

    public int getSheetIndex()
    {
        return sheetIndex;
    }

    /**
     * Clamps a row index to the row limit of the sheet.
     */
    public int clampRow(int row)
    {
        if (row > org.apache.poi.ss.util.b.b)
        {
            row = org.apache.poi.ss.util.b.b;
        }
        else if (row > 65535 && row == maxRowCache)
        {
            return row - 1;
        }

        return row;
    }

    /**
     * get cell state by coodinate(row,column)
     */
    public int getCellAttribute(final int row, final int col, final int sheet)
    {
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        int attribute = 0;
        if (cellModel != null)
        {
            attribute = cellModel.a(row + 1, col + 1) ? 1 : 0;
        }
        return attribute;
    }

    /**
     * Apache POI default size is in 1/20th's of a point so need to divide by 20 to get points size
     */
    public int columnWidth(final org.apache.poi.ssf.o rowStore, final int colIndex)
    {
        if (rowStore == null)
        {
            return 0;
        }
        int widthTwips = rowStore.getDefaultRowHeight();
        final org.apache.poi.ssf.m row = rowStore.b(colIndex);
        if (row != null)
        {
            widthTwips = row.b();
        }

        int colWidth = (int) (widthTwips / 20F);
        // a zero size on a row that is not marked as hidden falls back to the default size
        if (colWidth == 0)
        {
            // check if hidden
            if (!(row != null && row.isHidden()))
            {
                colWidth = (int) (rowStore.getDefaultRowHeight() / 20F);
                if (row != null)
                {
                    row.b(rowStore.getDefaultRowHeight());
                }
                return colWidth;
            }
        }

        return colWidth;
    }

    public ZoomModel getZoomManager()
    {
        return this.zoomManager;
    }

    public ChartManager getChartManager()
    {
        return chartManager;
    }

    public ChartRangeManager getChartRangeManager()
    {
        return chartRangeManager;
    }

    public BorderFormatter getBorderFormatter()
    {
        return borderFormatter;
    }

    /**
     * Returns the cached SheetCell when one exists. Otherwise it builds one for the sheet (-1
     * meaning the active sheet) at the current zoom. Empty-content requests evict a cached cell
     * that has no data. Cells that carry only the workbook's default style are returned without
     * being cached.
     */
    private SheetCell loadCell(final org.apache.poi.ss.util.a address, final boolean isRequestingEmptyContent, int sheetIndex)
    {
        if (sheetIndex == -1)
        {
            sheetIndex = getActiveSheet();
        }

        SheetCell cell;
        synchronized (cacheLock)
        {
            cell = cellCache.get(address);
            if (cell != null)
            {
                // A cached cell without data was built for a plain read; an empty-content request
                // needs it rebuilt with that flag, so it is evicted.
                if (isRequestingEmptyContent && cell.getCell() == null)
                {
                    cellCache.remove(address);
                    cell = null;
                }
                if (cell != null)
                {
                    return cell;
                }
            }
        }

        // Cells store the zoom they were built with, which is why onZoomChanged clears the cache.
        float zoom = 1.0f;
        if (zoomManager != null)
        {
            zoom = zoomManager.getCurrentZoom();
        }
        else
        {
            Log2.errorMessage("ZoomManager is null! Can't get zoom scale value for cell, set to 1.0f");
        }

        final int row = address.a();
        final int col = address.b();
        if (xlsxMode)
        {
            // workbook.a(sheetIndex) supplies the sheet store the cell reads from; the cell type
            // follows the mode chosen at load.
            cell = new QSCell2007(row, col, zoom, workbook.a(sheetIndex), workbook, isRequestingEmptyContent);
        }
        else
        {
            cell = new SheetCell(row, col, zoom, workbook.a(sheetIndex), workbook, isRequestingEmptyContent);
        }

        // cells that only carry the default style are not cached
        if (cell.getCell() != null || cell.getEffectiveStyle() == null || workbook.b() == null
            || cell.getEffectiveStyle().getIndex() != workbook.getDefaultStyle().getIndex())
        {
            synchronized (cacheLock)
            {
                cellCache.put(address, cell);
            }
            return cell;
        }
        return cell;
    }

    public SheetCell getCell(final org.apache.poi.ss.util.a address)
    {
        // An address with sheet -1 is read from the active sheet; any other value names the sheet
        // directly.
        if (address.c() == -1)
        {
            return getCell(address, false, getActiveSheet());
        }
        else
        {
            return getCell(address, false, address.c());
        }
    }


    public SheetCell getCell(final org.apache.poi.ss.util.a address, final boolean isRequestingEmptyContent)
    {
        // This overload passes address.c() through unchanged; a -1 there is resolved to the active
        // sheet inside loadCell.
        return getCell(address, isRequestingEmptyContent, address.c());
    }

    public SheetCell getCell(final org.apache.poi.ss.util.a address, final boolean isRequestingEmptyContent, final int sheetIndex)
    {
        return loadCell(address, isRequestingEmptyContent, sheetIndex);
    }

    public SheetCell getCell(org.apache.poi.ss.util.a address, final int sheetIndex)
    {
        return getCell(address, false, sheetIndex);
    }

    public SheetCell getCell(final int row, final int col)
    {
        return getCell(row, col, false);
    }

    /**
     * The address is bound to the sheet active at the time of the call, so a later sheet switch
     * does not change what it refers to.
     */
    public SheetCell getCell(final int row, final int col, final boolean isRequestingEmptyContent)
    {
        final int sheetIndex = getActiveSheet();
        final org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, col, sheetIndex);
        return getCell(address, isRequestingEmptyContent, sheetIndex);
    }

    public SheetCell getCell(final int row, final int col, final int sheetIndex, final boolean isRequestingEmptyContent)
    {
        final org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, col, sheetIndex);
        return getCell(address, isRequestingEmptyContent, sheetIndex);
    }


    /**
     * Returns the display text at the position on the active sheet, or an empty string when no
     * cell can be built.
     */
    public String getCellText(int row, int column)
    {
        String text = "";
        final int currentSheetIndex = getActiveSheet();

        // The address of a merged cell has to be changed before accessing the model
        if (isCacheReady(currentSheetIndex) && hasCellFlag(row, column, currentSheetIndex))
        {
            row = getMergedFirstRow(row, column, currentSheetIndex);
            column = getMergedFirstColumn(row, column, currentSheetIndex);
        }

        final SheetCell cellModel = getCell(row, column);
        if (cellModel != null)
        {
            text = cellModel.getDisplayText();
        }

        return text;
    }

    /**
     * Despite the name, collects row indices. Rows 0 to maxRowCache are scanned, and a row is
     * added once if any column from startCol up to startCol + colCount - 1 has a wrap-text style.
     * Gives null, not an empty list, when no row matches, and also while maxRowCache is -1.
     */
    public ArrayList<Integer> findWrapColumns(final int sheet, final int startCol, final int colCount)
    {
        final ArrayList<Integer> wrapCols = new ArrayList<Integer>();
        SheetCell cellModel;
        // Collect the rows that have wrapped text in the given columns
        for (int i = 0; i <= maxRowCache; ++i)
        {
            for (int j = startCol; j < startCol + colCount; ++j)
            {
                // Reading through getCell builds and may cache a SheetCell for every scanned
                // position.
                cellModel = getCell(i, j, sheet, false);
                if (cellModel != null && cellModel.getCellStyle() != null && cellModel.getCellStyle().isWrapText())
                {
                    wrapCols.add(i);
                    break;
                }
            }
        }
        return wrapCols.isEmpty() == true ? null : wrapCols;
    }

    /**
     * Clears the content through the sheet store and returns its map of previous values, keyed by
     * address, for undo. An invalid sheet or a missing workbook gives an empty map with nothing
     * changed.
     */
    public HashMap<org.apache.poi.ss.util.a, String> clearCells(final int startRow, final int endRow, final int sheet)
    {
        HashMap<org.apache.poi.ss.util.a, String> undoMap = new HashMap<org.apache.poi.ss.util.a, String>();
        if ((workbook != null) && (sheet >= 0) && (sheet < workbook.getNumberOfSheets()))
        {
            undoMap = workbook.a(sheet).b(startRow, endRow);
            // updating column/row limits
            this.invalidateCaches();

            final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheet);
            if (workbookCache != null)
            {
                workbookCache.b();
            }

            cachedHiddenColumns = null;
            // Listeners are told only after every cache has been rebuilt, so they read fresh
            // layout.
            fireCellsCleared(startRow, endRow, sheet);
        }
        return undoMap;
    }

    /**
     * Regions come straight from the workbook's active sheet, not from the cache model that
     * getMergedRanges uses.
     */
    public List<org.apache.poi.ssf.l> getMergedRegions()
    {
        return workbook.a(workbook.getActiveSheetIndex()).c();
    }

    public List<org.apache.poi.ssf.chart.g> getChartsAt(final int sheet)
    {
        return chartManager.getChartsAt(sheet);
    }

    /**
     * Gives one entry per address, keyed by its position in getCellAddresses order, in a sorted
     * map. Text-formatted cells, blank or missing cells and values that fail numeric conversion
     * map to null. A range of three cells holding 4, text "x" under format "@" and nothing gives
     * {0=4.0, 1=null, 2=null}.
     */
    public Map<Integer, Double> getNumericValues(final org.apache.poi.ss.util.b normalizedRangeAddress)
    {
        final String sclass = "DocAdapter ";
        final Map<Integer, Double> cellContent = new TreeMap<Integer, Double>();
        final List chartAddresses = normalizedRangeAddress.getCellAddresses();
        org.apache.poi.ss.util.a address;
        SheetCell cellModel;
        org.apache.poi.ssf.d cellStyle;

        int index = 0;

        for (final Iterator iterator = chartAddresses.iterator(); iterator.hasNext(); ++index)
        {
            address = (org.apache.poi.ss.util.a) iterator.next();

            // Evicting first forces the cell to be rebuilt from the current data, so a stale
            // cached value is never read.
            removeCachedCell(address);
            cellModel = getCell(address);
            if (cellModel != null && cellModel.getCell() != null && !cellModel.getCell().isBlank())
            {
                cellStyle = cellModel.getEffectiveStyle();
                // A cell whose effective format string is "@" counts as text and is given null
                // without trying numeric conversion.
                if (cellStyle != null && cellStyle.a().equals("@"))
                {
                    cellContent.put(index, null);
                }
                else
                {
                    Double numericVal = null;
                    try
                    {
                        numericVal = cellModel.getCell().getNumericCellValue();
                    }
                    catch (Exception e)
                    {
                        Log2.warn(sclass + e.getMessage());
                    }
                    cellContent.put(index, numericVal);
                }
            }
            else
            {
                cellContent.put(index, null);
            }
        }
        return cellContent;
    }

    /**
     * Returns the cached set when one exists, whatever sheetIndex is. With no workbook it returns
     * an empty set and caches nothing.
     */
    public Set<Integer> getHiddenColumns(final int sheetIndex)
    {
        if (cachedHiddenColumns == null)
        {
            final org.apache.poi.ssf.p book = getWorkbook();
            if (book == null)
            {
                return Collections.emptySet();
            }

            final org.apache.poi.ssf.o store = book.a(sheetIndex);
            cachedHiddenColumns = store.getHiddenColumns();
        }
        return cachedHiddenColumns;
    }

    public org.apache.poi.ss.util.a getActiveCell()
    {
        return new org.apache.poi.ss.util.a(getActiveRow(), getActiveColumn(), getActiveSheet());
    }

    /**
     * Builds an address from the freeze pane of the sheet, with the pane's b() in the first slot
     * and a() in the second. Gives null when there is no workbook, no such sheet or no freeze
     * pane.
     */
    public org.apache.poi.ss.util.a getFirstCell(final int activeSheet)
    {
        org.apache.poi.ss.util.a firstCell = null;
        if (workbook != null)
        {
            org.apache.poi.ssf.o rowStore = this.workbook.a(activeSheet);
            if (rowStore != null)
            {
                org.apache.poi.ssf.utils.f cell = rowStore.getFreezePane();
                if (cell != null)
                {
                    firstCell = new org.apache.poi.ss.util.a(cell.b(), cell.a(), activeSheet);
                }
            }
        }

        return firstCell;
    }

    /**
     * Delegates to the sheet's cache model; gives null when no model can be built or the model has
     * no origin for the address.
     */
    public org.apache.poi.ss.util.a getMergedCellOrigin(final org.apache.poi.ss.util.a address, final int sheet)
    {
        org.apache.poi.ss.util.a originAddress = null;

        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        if (cellModel != null)
        {
            originAddress = cellModel.getOrigin(address);
        }

        return originAddress;
    }


    /**
     * Returns the live selection object; updateSelection replaces it with a copy rather than
     * changing it.
     */
    public org.apache.poi.ss.util.b getSelection()
    {
        return selection;
    }

    /**
     * Reads the sheet from address.c() and needs the model's merged list to exist. The model
     * answers with bounds one higher than this class uses, so each bound is lowered by one, while
     * g() is carried over unchanged.
     */
    public org.apache.poi.ss.util.b getMergedRange(final org.apache.poi.ss.util.a activeCellAddress)
    {
        org.apache.poi.ss.util.b mergedRange = null;

        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(activeCellAddress.c());
        if (cellModel != null && cellModel.a() != null)
        {
            mergedRange = cellModel.a(activeCellAddress);
            if (mergedRange != null)
            {
                mergedRange =
                    new org.apache.poi.ss.util.b(mergedRange.a() - 1, mergedRange.b() - 1, mergedRange.c() - 1, mergedRange.f() - 1, mergedRange.g());
            }
        }

        return mergedRange;
    }

    /**
     * Asks the model with row and column raised by one, then lowers the four bounds of the answer
     * by one. A model region from 3,2 to 4,5 becomes 2,1 to 3,4.
     */
    public org.apache.poi.ss.util.b getMergedRange(final org.apache.poi.ss.util.a activeCellAddress, final int sheetIndex)
    {
        org.apache.poi.ss.util.b mergedRange = null;
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheetIndex);
        if (cellModel != null)
        {
            mergedRange = cellModel.getMergedRange(activeCellAddress.a() + 1, activeCellAddress.b() + 1);
            if (mergedRange != null)
            {
                mergedRange =
                    new org.apache.poi.ss.util.b(mergedRange.a() - 1, mergedRange.b() - 1, mergedRange.c() - 1, mergedRange.f() - 1, mergedRange.g());
            }
        }

        return mergedRange;
    }

    /**
     * Returns the raw cell data under the selection's first cell, or null. When that cell starts a
     * merge, the first cell of its merged region is read instead.
     */
    public org.apache.poi.ssf.b getActiveCellData()
    {
        int col = getSelectedColumn();
        int row = getSelectedRow();

        // check if merged
        if (isMergedStart(new org.apache.poi.ss.util.a(row, col, getActiveSheet()), getActiveSheet()))
        {
            row = getMergedFirstRow(row, col, getActiveSheet());
            col = getMergedFirstColumn(row, col, getActiveSheet());
        }

        final SheetCell cellModel = this.getCell(row, col);
        if (cellModel != null)
        {
            return cellModel.getCell();
        }

        return null;
    }

    public org.apache.poi.ssf.chart.g getChartAt(final int firstColumn, final int firstRow)
    {
        return chartManager.findChartAt(firstColumn, firstRow);
    }

    /**
     * Returns getHyperlink() of the selected cell's data; gives null when there is no cell or no
     * data.
     */
    public org.apache.poi.ssf.j getActiveCellStyle()
    {
        final int col = getSelectedColumn();
        final SheetCell cell = this.getCell(getSelectedRow(), col);

        org.apache.poi.ssf.b data = null;
        org.apache.poi.ssf.j style = null;

        if (cell != null)
        {
            data = cell.getCell();
            if (data != null)
            {
                style = data.getHyperlink();
            }
        }

        return style;
    }

    /**
     * Reads from the workbook's active store; throws when no workbook is loaded.
     */
    public org.apache.poi.ssf.m getSharedRow(final int rowIndex)
    {
        return this.workbook.b().b(rowIndex);
    }

    /**
     * Sheet -1 stands for the active sheet, read through getSharedRow.
     */
    public org.apache.poi.ssf.m getRow(final int sheet, final int rowIndex)
    {
        if (sheet == -1)
        {
            return getSharedRow(rowIndex);
        }
        else
        {
            return this.workbook.a(sheet).b(rowIndex);
        }
    }

    public org.apache.poi.ssf.o getCurrentSheet()
    {
        // Locking on this makes the call wait while loadWorkbook, switchSheet or reloadCharts hold
        // the same monitor, so it never sees a sheet switch half done.
        synchronized (this)
        {
            org.apache.poi.ssf.o activeRowStore = null;
            int activeSheet = getActiveSheet();
            if (this.workbook == null)
            {
                activeRowStore = null;
            }
            else
            {
                activeRowStore = this.workbook.a(activeSheet);
            }
            return activeRowStore;
        }
    }

    public org.apache.poi.ssf.p getWorkbook()
    {
        return this.workbook;
    }


    /**
     * Builds the model on first use and stores it for later calls. It gives null when there is no
     * workbook or the sheet index has no store, and in that case nothing is stored.
     */
    protected org.apache.poi.ssf.utils.d getSheetCache(final int sheet)
    {
        org.apache.poi.ssf.utils.d cacheModel = this.sheetCache.get(sheet);
        if (cacheModel == null && this.workbook != null)
        {
            final org.apache.poi.ssf.o rowStore = this.workbook.a(sheet);
            if (rowStore != null)
            {
                cacheModel = new org.apache.poi.ssf.utils.d(rowStore);
                this.sheetCache.put(sheet, cacheModel);
            }
        }
        return cacheModel;
    }

    public void refresh()
    {
        // Only schedules the work on the task runner; the refresh happens later.
        this.taskRunner.scheduleRefresh();
    }

    public void setSheetIndex(final int sheetIndex)
    {
        this.sheetIndex = sheetIndex;
    }

    /**
     * Column offsets must use the same scale as row offsets. 256 per char (width of '0') so need to calculate modifier.
     */
    public void setColumnWidth(final int columnIndex, final double width, final int sheetIndex, final boolean collapseColumns)
    {
        if (sheetIndex == getActiveSheet())
        {
            // The old width comes from the offsets array, so it already includes zoom and the
            // one-pixel padding added by scaledPixels.
            final int oldWidth = getColumnStart(columnIndex + 1) - getColumnStart(columnIndex);
            if (oldWidth == width)
            {
                // This early return also skips the model write and the visibility notice below.
                return;
            }

            synchronized (columnOffsetsLock)
            {
                int offset = (int) width - oldWidth;

                // Entries after the changed column are shifted by the same amount, which keeps
                // every later start consistent without recomputing widths.
                for (int col = columnIndex + 1; col <= maxColumnCache; col++)
                {
                    columnOffsets[col] += offset;
                }
            }
        }

        final org.apache.poi.ssf.p book = getWorkbook();
        book.a(sheetIndex).e(columnIndex, (((int) (width / this.getZoomManager().getCurrentZoom()) << 8) / 7));
        // Only when collapseColumns is set do the visibility listeners get onHide.
        if (collapseColumns)
        {
            final Iterator<VisibilityListener> iterator = this.visibilityListeners.iterator();
            while (iterator.hasNext())
            {
                iterator.next().onHide();
            }
        }
    }

    /**
     * Height measured in Twips (20 units).
     */
    public void setRowHeight(final int rowIndex, final double height, final int sheetIndex, final boolean isHidden, final boolean collapseRows)
    {
        if (sheetIndex == getActiveSheet())
        {
            final int oldHeight = getRowStart(rowIndex + 1) - getRowStart(rowIndex);
            if (oldHeight == height)
            {
                return;
            }

            synchronized (rowOffsetsLock)
            {
                int offset = (int) height - oldHeight;

                // Shifting every later start by the difference keeps the array consistent without
                // a rebuild.
                for (int row = rowIndex + 1; row <= maxRowCache; row++)
                {
                    rowOffsets[row] += offset;
                }
            }
        }

        final org.apache.poi.ssf.p workbook = this.getWorkbook();
        org.apache.poi.ssf.m row = workbook.a(sheetIndex).b(rowIndex);
        if (row == null)
        {
            row = workbook.a(sheetIndex).createRow(rowIndex);
        }
        // The cast to short wraps any value above 32767.
        row.b((short) ((int) (20.0F * Math.round(height / this.getZoomManager().getCurrentZoom()))));
        row.c(isHidden);
        // Only when collapseRows is set do the visibility listeners get onShow.
        if (collapseRows)
        {
            final Iterator<VisibilityListener> iterator = this.visibilityListeners.iterator();
            while (iterator.hasNext())
            {
                iterator.next().onShow();
            }
        }
    }

    public void selectColumns(final int startCol, final int endCol)
    {
        // The start goes through clampRow, and the range uses the three-argument constructor with
        // the active sheet.
        final org.apache.poi.ss.util.b colRange = new org.apache.poi.ss.util.b(clampRow(startCol), endCol, getActiveSheet());
        // The mode is set here as well as inside updateSelection, so listeners get onIndexSelected
        // even while the manager is suspended.
        updateSelectionMode(colRange);
        updateSelection(colRange);
    }

    /**
     * Public counterpart of fireCellsCleared; null entries are skipped.
     */
    public void fireCellsChanged(final int start, final int end, final int sheet)
    {
        final Iterator<CellEditListener> iterator = cellListeners.iterator();

        while (iterator.hasNext())
        {
            final CellEditListener listener = iterator.next();
            if (listener != null)
            {
                listener.onCellsChanged(start, end, sheet);
            }
        }
    }

    /**
     * Inserts the columns, then drops every cache derived from layout: limits, offsets, merge
     * model, hidden columns, and all cached cells. Only then are the cell listeners told.
     */
    public void insertColumns(final int col, final int row, final int sheetNo, final boolean isHidden)
    {
        // An invalid sheet index or a missing workbook makes the call do nothing, with no notice
        // sent.
        if ((workbook != null) && (sheetNo >= 0) && (sheetNo < workbook.getNumberOfSheets()))
        {
            workbook.a(sheetNo).b(col, row, isHidden);
            invalidateCaches();

            final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheetNo);
            if (workbookCache != null)
            {
                workbookCache.b();
            }

            cachedHiddenColumns = null;

            // Cached cells keep their old positions, so every one is dropped rather than sweeping
            // by column.
            clearCellCache();

            // The CellUpdateListener list gets onCellsMoved once all caches are reset.
            for (final CellUpdateListener l : scrollListeners)
            {
                l.onCellsMoved(col, row, sheetNo);
            }
        }
    }

    public void setStateListener(final StateListener listener)
    {
        this.stateListener = listener;
    }

    public void addSheetListener(final ProgressListener listener)
    {
        // Null is rejected here; the other add methods below accept any value.
        if (listener != null)
        {
            this.sheetListeners.add(listener);
        }
    }

    public void addScrollListener(final CellUpdateListener listener)
    {
        this.scrollListeners.add(listener);
    }

    public void addCellListener(final CellEditListener listener)
    {
        this.cellListeners.add(listener);
    }

    public void addLayoutListener(final LifecycleListener listener)
    {
        this.layoutListeners.add(listener);
    }

    public void addRowListener(final VisibilityListener listener)
    {
        this.visibilityListeners.add(listener);
    }

    /**
     * Null and listeners already present are ignored, so each listener is told once per event.
     */
    public void addSelectionListener(final SelectionListener2 listener)
    {
        if (listener != null && !selectionListeners.contains(listener))
        {
            this.selectionListeners.add(listener);
        }
    }

    /**
     * Loads under this object's monitor, so getCurrentSheet, switchSheet and reloadCharts wait for
     * it. The order is: load-start notice, mode and global format, load, template handling, then
     * wiring the workbook into the chart classes and archive. Formulas are recalculated only when
     * the shared content-changed flag is set. A null workbook from the loader leaves the field
     * null with no failure notice.
     */
    public void loadWorkbook(final InputStream is, final org.apache.poi.common.b archive, final WorkbookLoader loader, final String fileName,
        final boolean fromTemplate)
    {
        synchronized (this)
        {
            if (this.stateListener != null)
            {
                this.stateListener.onLoadStart();
            }

            // The loader type alone decides the mode; any loader other than XlsxLoader selects the
            // other path.
            if (loader instanceof XlsxLoader)
            {
                xlsxMode = true;
            }
            else
            {
                xlsxMode = false;
            }

            // The global format is set before loader.load runs.
            applyFormatMode();
            org.apache.poi.xssf.usermodel.l stylesSource =
                org.apache.poi.xssf.usermodel.l.a();
            stylesSource.getHyperlinks();
            // Replaces the previous workbook; caches built for it are not cleared here.
            workbook = loader.load(is, archive);

            if (fromTemplate && workbook != null)
            {
                // Only workbooks of type N get this template step; other types are left unchanged.
                if (workbook instanceof org.apache.poi.hssf.usermodel.N)
                {
                    ((org.apache.poi.hssf.usermodel.N) workbook).a().a("");
                }
            }

            if (workbook != null)
            {
                workbook.b(fileName);
                // The chart package keeps the workbook in a static field, so only the most
                // recently loaded workbook is visible there.
                org.apache.poi.hssf.usermodel.chart.b.a = workbook;
                ChartFactoryProxy.getInstance().setSheet(this);
                workbook.a(archive);
            }

            if (SheetChangeFlagsHolder.state.isContentChanged() == true)
            {
                recalculateFormulas();
            }
        }
    }

    /**
     * Entries are used as row indices, as findWrapColumns produces them, and each row is refit at
     * the current zoom. Null or empty input does nothing.
     */
    public void autoFitWrappedRows(final ArrayList<Integer> wrappingColumns, final int sheetIndex)
    {
        if (wrappingColumns != null && !wrappingColumns.isEmpty())
        {
            org.apache.poi.ssf.m wrappedRow;
            for (final Integer wrapCol : wrappingColumns)
            {
                wrappedRow = getRow(sheetIndex, wrapCol);
                AutoFitUtils.autoFitRow(this, sheetIndex, wrappedRow, getZoomManager().getCurrentZoom());
            }
        }
    }

    /**
     * Applies the ranges to the active sheet's model, then tells layout listeners onStart. A
     * missing model throws.
     */
    public void updateRanges(final LinkedList<org.apache.poi.ss.util.b> ranges)
    {
        final org.apache.poi.ssf.utils.d activeCache = this.getSheetCache(this.getActiveSheet());
        activeCache.a(ranges);
        this.notifyBeforeChange();
    }

    public void removeCachedCell(final org.apache.poi.ss.util.a address)
    {
        // The lock keeps this from interleaving with loadCell's lookup and evict step.
        synchronized (cacheLock)
        {
            cellCache.remove(address);
        }
    }

    /**
     * Selects the single cell at row and column of the active sheet.
     */
    public void setActiveCell(final int row, final int column)
    {
        // Routes through updateSelection, so it is ignored while suspended except for the listener
        // notice.
        updateSelection(new org.apache.poi.ss.util.b(row, column, getActiveSheet()));
    }

    /**
     * Unless suspended, stores a copy of the range, recomputes the mode and writes the first
     * position back to the active store. Selection listeners always get the range, suspended or
     * not. A loaded workbook is required when not suspended.
     */
    public void updateSelection(final org.apache.poi.ss.util.b range)
    {
        if (!this.suspended)
        {
            // Copying keeps later changes to the caller's range object out of the stored
            // selection.
            this.selection = new org.apache.poi.ss.util.b(range);
            int selectionType = selectionType(selection);
            // setSelectionMode sends onIndexSelected before onRangeSelected goes out below.
            setSelectionMode(selectionType);

            // The store's d() and setActiveColumn get selection.a() and selection.b(), so the
            // workbook keeps the same active position.
            this.workbook.b().d(selection.a());
            this.workbook.b().setActiveColumn(selection.b());
        }
        for (final SelectionListener2 listener : this.selectionListeners)
        {
            if (listener != null)
            {
                listener.onRangeSelected(range);
            }
        }
    }

    /**
     * Applies one range to the given sheet's model and tells layout listeners onStart. Nothing
     * happens when no model can be built.
     */
    public void applyRange(final org.apache.poi.ss.util.b range, final int sheetIndex)
    {
        final org.apache.poi.ssf.utils.d activeCache = this.getSheetCache(sheetIndex);
        if (activeCache != null)
        {
            activeCache.a(range);
            this.notifyBeforeChange();
        }
    }

    /**
     * Uses the store's active row and column as the new selection; a null store does nothing.
     */
    public void applyRowStore(final org.apache.poi.ssf.o rowStore)
    {
        if (rowStore == null)
        {
            return;
        }

        // The cast to short wraps values above 32767.
        final short row = (short) rowStore.getActiveColumn();
        // The sheet's active cell (row, then column) is selected through selectColumns.
        selectColumns(rowStore.getActiveRow(), row);
    }

    public void setLocked(final boolean locked)
    {
        this.locked = locked;
    }

    /**
     * Needs a loaded workbook; the store's a() iterator is the only thing checked.
     */
    public boolean isSheetEmpty()
    {
        boolean empty = false;
        final org.apache.poi.ssf.o rowStore = getCurrentSheet();

        // The sheet counts as empty when it has no rows.
        if (!rowStore.a().hasNext())
        {
            empty = true;
        }
        return empty;
    }

    /**
     * True when any hidden column of the active sheet is inside the selection, tested with
     * selection.contains.
     */
    public boolean isSelectionHiddenColumn()
    {
        final Set<Integer> hidden = getHiddenColumns(getActiveSheet());
        for (final Integer integer : hidden)
        {
            if (selection.contains(integer.intValue()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the cached hidden set, so it reflects the state at the last reset of
     * cachedHiddenColumns.
     */
    public boolean isColumnHidden(final int columnIndex)
    {
        return this.getHiddenColumns(this.getActiveSheet()).contains(columnIndex);
    }

    /**
     * Checks charts first, then merged regions, then drawings, and stops at the first hit.
     */
    public boolean isOccupied(final int row, final int col)
    {
        return (this.isChartCell(row, col) || isInMergedRegion(row, col) || isInDrawing(row, col));
    }

    /**
     * @deprecated HSSFWorkbook method
     */
    @Deprecated
    public boolean hasCellFlag(final int row, final int col, final int sheet)
    {
        boolean result = false;
        final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheet);
        if (workbookCache != null)
        {
            // Same query as getCellAttribute, given as a boolean; false when no model exists.
            result = workbookCache.a(row + 1, col + 1);
        }
        return result;
    }

    /**
     * Looks only at the active sheet's store; address.c() is not consulted. True when that row
     * exists and has a cell at the column slot.
     */
    public boolean hasCell(final org.apache.poi.ss.util.a address)
    {
        boolean hasCell = false;

        final org.apache.poi.ssf.p wb = this.workbook;
        if (wb.b() != null)
        {
            final org.apache.poi.ssf.m row = wb.b().b(address.a());
            if (row != null)
            {
                hasCell = row.b(address.b()) != null;
            }
        }

        return hasCell;
    }

    /**
     * Whether the address lies inside the sheet's row and column limits.
     */
    public boolean isCellValid(final org.apache.poi.ss.util.a address)
    {
        return address.a() >= 0 && address.a() < maxRows && address.b() >= 0 && address.b() < maxColumns;
    }

    public boolean isMergedStart(final org.apache.poi.ss.util.a address, final int sheetIndex)
    {
        boolean isMergedStart = false;
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheetIndex);
        if (cellModel != null)
        {
            // Uses the same model query as hasCellFlag, with both indices raised by one.
            isMergedStart = cellModel.a(address.a() + 1, address.b() + 1);
        }

        return isMergedStart;
    }


    /**
     * Checks run in this order: a non-null rowStore.a(col) is content at once; then the row must
     * exist; then the cell's a(), or failing that the row's a(), must be non-null. False comes
     * back for a missing workbook or store, a missing row, or a position where both the cell's a()
     * and the row's a() are null.
     */
    public boolean hasContent(final org.apache.poi.ss.util.a address, final org.apache.poi.ssf.o rowStore)
    {
        if ((workbook == null) || (rowStore == null))
        {
            return false;
        }

        final int row = address.a();
        final int col = address.b();

        if (rowStore.a(col) != null)
        {
            return true;
        }

        if (!rowStore.hasRow(row))
        {
            return false;
        }

        // do we have a row?
        final org.apache.poi.ssf.m r = rowStore.b(row);
        if (r == null)
        {
            return false;
        }

        final org.apache.poi.ssf.b cell = r.b(col);
        if (cell == null)
        {
            if (r.a() == null)
            {
                return false;
            }
        }
        else
        {
            if (cell.a() == null)
            {
                if (r.a() == null)
                {
                    return false;
                }
            }
        }

        return true;
    }

    public int getScrollOffset()
    {
        return scrollOffset;
    }

    /**
     * Converts the active sheet's width value to pixels as 7 times the value shifted right by 8,
     * so 2304 gives 63 and 2560 gives 70.
     */
    public int toPixels(final int width)
    {
        final int pixels = (7 * this.workbook.a(this.workbook.getActiveSheetIndex()).getColumnWidth(width)) >> 8;
        return pixels;
    }

    public int getCellStatus(final int row, final int col, final int sheet)
    {
        int cellStatus = 0;

        final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheet);
        if (workbookCache != null)
        {
            cellStatus = workbookCache.b(row + 1, col + 1) ? 1 : 0;
        }
        return cellStatus;
    }

    /**
     * Loads the cell, then fills in each border whose colour is 0 or -16777216 from the facing
     * border of the neighbour on that side, when the neighbour's colour is non-zero. Neighbours
     * are read on address.c()'s sheet and enter the cell cache. The border objects taken from the
     * loaded cell are written to.
     */
    public SheetCell getCellWithBorders(final org.apache.poi.ss.util.a address, final boolean isRequestingEmptyContent, final int sheetIndex)
    {
        SheetCell cell = this.loadCell(address, isRequestingEmptyContent, sheetIndex);
        BorderColors borderColors = cell.getBorderColors();
        BorderStyles borderStyles = cell.getBorderStyles();

        int currentCellRow = address.a();
        int currentCellCol = address.b();
        int currentSheet = address.c();

        //get surrounding cells and comparing border color and style to apply to current cell.
        if ((borderColors.leftBorderColor == 0 || borderColors.leftBorderColor == -16777216) && currentCellCol != 0)
        {
            /**
             * get previous(left)cell
             */
            SheetCell cellModell = getCell(new org.apache.poi.ss.util.a(currentCellRow, currentCellCol - 1, currentSheet), false);
            int leftColor = cellModell.getBorderColors().rightBorderColor;
            short leftStyle = cellModell.getBorderStyles().rightBorderStyle;
            if (leftColor != 0)
            {
                borderColors.leftBorderColor = leftColor;
                borderStyles.leftBorderStyle = leftStyle;
            }
        }
        // The right neighbour is read only while its column index stays below 16384.
        if ((borderColors.rightBorderColor == 0 || borderColors.rightBorderColor == -16777216) && currentCellCol + 1 < 16384)
        {
            /**
             * get next(right)cell
             */
            SheetCell cellModell = getCell(new org.apache.poi.ss.util.a(currentCellRow, currentCellCol + 1, currentSheet), false);
            int rightColor = cellModell.getBorderColors().leftBorderColor;
            short rightStyle = cellModell.getBorderStyles().leftBorderStyle;
            if (rightColor != 0)
            {
                borderColors.rightBorderColor = rightColor;
                borderStyles.rightBorderStyle = rightStyle;
            }
        }
        // The top neighbour is read only when the cell is not in row 0.
        if ((borderColors.topBorderColor == 0 || borderColors.topBorderColor == -16777216) && currentCellRow != 0)
        {
            /**
             * get top cell
             */
            SheetCell cellModell = getCell(new org.apache.poi.ss.util.a(currentCellRow - 1, currentCellCol, currentSheet), false);
            if (cellModell != null)
            {
                int topColor = cellModell.getBorderColors().bottomBorderColor;
                short topStyle = cellModell.getBorderStyles().bottomBorderStyle;
                if (topColor != 0)
                {
                    borderColors.topBorderColor = topColor;
                    borderStyles.topBorderStyle = topStyle;
                }
            }
        }
        // The bottom neighbour is read only while its row stays below 1048576 and the column stays
        // below 16384.
        if ((borderColors.bottomBorderColor == 0 || borderColors.bottomBorderColor == -16777216) && currentCellRow + 1 < 1048576
            && currentCellCol < 16384)
        {
            /**
             * get bottom cell
             */
            SheetCell cellModell = getCell(new org.apache.poi.ss.util.a(currentCellRow + 1, currentCellCol, currentSheet), false);
            if (cellModell != null)
            {
                int bottomColor = cellModell.getBorderColors().topBorderColor;
                short bottomStyle = cellModell.getBorderStyles().topBorderStyle;
                if (bottomColor != 0)
                {
                    borderColors.bottomBorderColor = bottomColor;
                    borderStyles.bottomBorderStyle = bottomStyle;
                }
            }
        }
        return cell;
    }

    /**
     * Get formatting independent cell value (getCellText returns it`s displayed value which may differ from the real value)
     */
    public String getCellValue(final int row, final int col)
    {
        // Returns an empty string when there is no store, row or cell, or when the cell's a() is
        // null; otherwise it gives what a().c(cell) produces.
        final org.apache.poi.ssf.o rowStore = getCurrentSheet();

        if (rowStore == null)
        {
            return "";
        }

        final org.apache.poi.ssf.m r = rowStore.b(row);
        if (r != null)
        {
            final org.apache.poi.ssf.b cell = r.b(col);

            if (cell == null)
            {
                return "";
            }

            if (cell.a() == null)
            {
                return "";
            }

            return cell.a().c(cell);

        }
        return "";
    }

    /**
     * Deletes through the store and returns its map of previous values for undo; an invalid sheet
     * or missing workbook gives an empty map. Wrapped rows are collected before the delete and
     * refit after caches are rebuilt, and listeners are told last.
     */
    public HashMap<org.apache.poi.ss.util.a, String> deleteCells(final int startCol, final int endCol, final int sheet)
    {
        HashMap<org.apache.poi.ss.util.a, String> undoMap = new HashMap<org.apache.poi.ss.util.a, String>();
        // check sheet is a valid one
        if ((workbook != null) && (sheet >= 0) && (sheet < workbook.getNumberOfSheets()))
        {
            // Collected first, while the deleted columns still hold their wrap styles.
            ArrayList<Integer> wrapCols = findWrapColumns(sheet, startCol, (endCol + 1));
            final org.apache.poi.ssf.o store = this.workbook.a(sheet);
            undoMap = store.a(startCol, endCol);
            // Hidden rows are reset here while hidden columns are left cached.
            cachedHiddenRows = null;
            // update needed column / row limits
            this.invalidateCaches();

            final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheet);
            if (workbookCache != null)
            {
                workbookCache.b();
            }
            autoFitWrappedRows(wrapCols, sheet);
            fireCellsDeleted(startCol, endCol, sheet);
        }
        return undoMap;
    }

    public List<org.apache.poi.ssf.chart.g> getCharts()
    {
        return chartManager.getCharts();
    }

    /**
     * Reads through getMergedRanges, so it needs the sheet's model to hold a merged list.
     */
    public boolean hasMerges(final int sheet)
    {
        return !getMergedRanges(sheet).isEmpty();
    }

    /**
     * Returns the model's own list when it exists, so callers see later changes; otherwise a fresh
     * empty list that nothing else holds.
     */
    public List<org.apache.poi.ss.util.b> getMergedRanges(final int sheet)
    {
        final org.apache.poi.ssf.utils.d activeCache = this.getSheetCache(sheet);
        if (activeCache != null && activeCache.a() != null)
        {
            return activeCache.a();
        }
        else
        {
            return new ArrayList<org.apache.poi.ss.util.b>();
        }
    }

    /**
     * Walks the addresses of the range clipped to the current row and column counts. Each address
     * in an existing row gives one entry, keyed in order of appearance: a missing cell maps to "",
     * an empty cell text to "0", and a failing read to "". Addresses in missing rows give no entry
     * and do not advance the key, so keys stay contiguous.
     */
    public Map<Integer, String> getTextValues(final org.apache.poi.ss.util.b normalizedRangeAddress)
    {
        final String sclass = "DocAdapter ";

        Map<Integer, String> cellContent = new TreeMap<Integer, String>();
        List addresses;
        int sheetIndex; //sheet numbering starts from 0

        sheetIndex = normalizedRangeAddress.g();
        org.apache.poi.ssf.m rowModel;
        org.apache.poi.ssf.b cellModel;

        int index = 0;

        addresses = normalizedRangeAddress.a(getRowCount(), getColumnCount());
        final org.apache.poi.ssf.o rowStore = this.getWorkbook().a(sheetIndex);

        for (final Iterator iterator = addresses.iterator(); iterator.hasNext();)
        {
            final org.apache.poi.ss.util.a address = (org.apache.poi.ss.util.a) iterator.next();
            // Evicting keeps the cell cache from holding a version older than the store read
            // below.
            removeCachedCell(address);

            rowModel = rowStore.b(address.a());
            if (rowModel != null)
            {
                cellModel = rowModel.b(address.b());
                if (cellModel == null)
                {
                    cellContent.put(index, "");
                }
                else
                {
                    String val;
                    try
                    {
                        val = cellModel.c();
                        // An existing cell with empty text is reported as "0", unlike a missing
                        // cell, which gives "".
                        if (val.equals(""))
                        {
                            val = "0";
                        }
                    }
                    catch (Exception e)
                    {
                        Log2.warn(sclass + e.getMessage());
                        val = "";
                    }
                    cellContent.put(index, val);
                }
                index++;
            }
        }

        return cellContent;
    }

    /**
     * Drops cached cells whose b() lies in beginCol..endCol, inclusive; the map's iterator allows
     * removal while it walks.
     */
    public void removeCellsInColumns(final int beginCol, final int endCol)
    {

        Iterator it = cellCache.keySet().iterator();
        while (it.hasNext())
        {
            org.apache.poi.ss.util.a address = (org.apache.poi.ss.util.a) it.next();
            if (address.b() >= beginCol && address.b() <= endCol)
            {
                it.remove();
            }
        }
    }

    /**
     * Inserts count rows at row on the given sheet, then resets hidden rows, limits, offsets and
     * the cache model. An invalid sheet or missing workbook does nothing. No listener is told
     * here.
     */
    public void insertRows(final int row, final int count, final int sheet, boolean inheritStyle)
    {
        if ((workbook != null) && (sheet >= 0) && (sheet < workbook.getNumberOfSheets()))
        {
            final org.apache.poi.ssf.o store = workbook.a(sheet);
            // A new row does not inherit style when the row above is hidden and
            // store.getColumnWidth(row - 1) (the fork's int a(int), as toPixels reads it) is 0.
            if (isRowHidden(row - 1) && store.getColumnWidth(row - 1) == 0)
            {
                inheritStyle = false;
            }
            // The store receives the flag only after the hidden-row check above may have cleared
            // it.
            store.a(row, count, inheritStyle);
            cachedHiddenRows = null;
            invalidateCaches();

            final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheet);
            if (workbookCache != null)
            {
                workbookCache.b();
            }
        }
    }

    /**
     * Same caching rule as getHiddenColumns: an empty set with no workbook, otherwise the first
     * set read is kept until reset.
     */
    public Set<Integer> getHiddenRows(final int sheetIndex)
    {
        if (cachedHiddenRows == null)
        {
            final org.apache.poi.ssf.p book = this.getWorkbook();
            if (book == null)
            {
                return Collections.emptySet();
            }

            final org.apache.poi.ssf.o store = book.a(sheetIndex);
            cachedHiddenRows = store.getHiddenRows();
        }
        return cachedHiddenRows;

    }

    public boolean isRowHidden(final int row)
    {
        return getHiddenRows(getActiveSheet()).contains(row);
    }

    public org.apache.poi.ss.util.b getActiveMergedRange(final org.apache.poi.ss.util.a activeCellAddress)
    {
        return getMergedRange(activeCellAddress, getActiveSheet());
    }


    /**
     * Only schedules the save on the task runner.
     */
    public void saveSheet()
    {
        this.taskRunner.scheduleSave();
    }

    public void setScrollOffset(final int scrollOffset)
    {
        this.scrollOffset = scrollOffset;
    }

    /**
     * True only for charts of type x that are neither deleted nor hidden and whose bounds contain
     * the cell; rows run e() to g() and columns d() to f(), both inclusive.
     */
    public boolean isChartCell(final int row, final int col)
    {
        final List<org.apache.poi.ssf.chart.g> charts = this.getCharts();
        if ((charts != null) && (charts.size() > 0))
        {
            final Iterator<org.apache.poi.ssf.chart.g> it = charts.iterator();
            while (it.hasNext())
            {
                final org.apache.poi.ssf.chart.g chart = it.next();
                if ((chart != null) && (row >= chart.e()) && (row <= chart.g()) && (col >= chart.d())
                    && (col <= chart.f()))
                {
                    if (chart instanceof org.apache.poi.ssf.chart.x)
                    {
                        if ((!chart.isDeleted()) && (!chart.isHidden()))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes every entry equal to the listener. The copy-on-write iterator walks a snapshot, so
     * removing inside the loop does not disturb it.
     */
    public void removeSelectionListener(final SelectionListener2 listener)
    {
        final Iterator<SelectionListener2> currentListeners = selectionListeners.iterator();
        while (currentListeners.hasNext())
        {
            final SelectionListener2 currentListener = currentListeners.next();
            if (currentListener.equals(listener))
            {
                selectionListeners.remove(currentListener);
            }
        }
    }

    /**
     * Removes ranges from the active sheet's model and tells layout listeners onStop; a missing
     * model throws.
     */
    public void removeRanges(final LinkedList<org.apache.poi.ss.util.b> ranges)
    {
        this.getSheetCache(this.getActiveSheet()).b(ranges);
        this.notifyAfterChange();
    }

    /**
     * Pushes one undo entry, flagged false, recording the cell's current text.
     */
    public void addCellAction(final org.apache.poi.ss.util.a startCell)
    {
        final ActionsFactory factory = ActionsFactory.getInstance();

        final Undoable undo = createCellUndo(startCell, false);
        factory.addUndoEntry(undo);
    }

    public void updateSelectionMode(final org.apache.poi.ss.util.b range)
    {
        int selectionMode = selectionType(range);
        setSelectionMode(selectionMode);
    }

    /**
     * Whole row is checked before whole column, so a range that is both gets 3. Then a single cell
     * gives 0 and anything else gives 2. clearSelection branches on these values.
     */
    private int selectionType(final org.apache.poi.ss.util.b range)
    {
        final int selectionMode;
        if (range.isWholeRow())
        {
            selectionMode = 3;
        }
        else if (range.isWholeColumn())
        {
            selectionMode = 4;
        }
        else if (range.isSingleCell())
        {
            selectionMode = 0;
        }
        else
        {
            selectionMode = 2;
        }
        return selectionMode;
    }

    private void notifyBeforeChange()
    {
        Iterator<LifecycleListener> iterator = this.layoutListeners.iterator();
        while (iterator.hasNext())
        {
            iterator.next().onStart();
        }

    }

    private void notifyAfterChange()
    {
        Iterator<LifecycleListener> iterator = this.layoutListeners.iterator();
        while (iterator.hasNext())
        {
            iterator.next().onStop();
        }
    }


    public void removeRange(final org.apache.poi.ss.util.b range, final int sheetIndex)
    {
        final org.apache.poi.ssf.utils.d activeModel = this.getSheetCache(sheetIndex);
        if (activeModel != null)
        {
            activeModel.b(range);
            this.notifyAfterChange();
        }
    }

    /**
     * Sweeps under cacheLock and drops cached cells whose a() equals startRow; other rows are
     * kept.
     */
    public void removeCellsInRow(final int startRow)
    {
        synchronized (cacheLock)
        {
            final Iterator<org.apache.poi.ss.util.a> i = cellCache.keySet().iterator();
            while (i.hasNext())
            {
                if (i.next().a() == startRow)
                {
                    i.remove();
                }
            }
        }
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Listeners are notified even when the mode does not change.
     */
    public void setSelectionMode(final int selectionMode)
    {
        this.selectionMode = selectionMode;
        notifyIndexSelected(this.selectionMode);
    }

    /**
     * Returns the cached count when set. Otherwise it takes one more than the active store's b(),
     * adds one for stores of type K when below the limit, caps at getMaxRows() and raises anything
     * up to 60 to 60. b() = 99 gives 100; b() = 9 gives 10, then 60.
     */
    public int getRowCount()
    {
        if (maxRowCache != -1)
        {
            return maxRowCache;
        }

        org.apache.poi.ssf.o store = null;
        try
        {
            store = this.workbook.b();
            maxRowCache = 1 + this.workbook.b().b();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        if (store instanceof org.apache.poi.hssf.usermodel.K && maxRowCache < getMaxRows())
        {
            maxRowCache++;
        }
        // Before updateLimits runs getMaxRows() is 0, so the cap drops the count to 0 and the
        // floor then gives 60.
        if (maxRowCache > getMaxRows())
        {
            maxRowCache = getMaxRows();
        }
        // keep at least 60 rows
        if (maxRowCache <= 60)
        {
            maxRowCache = 60;
        }

        return maxRowCache;
    }

    @Deprecated
    public boolean hasCellMark(final int row, final int col, final int sheetIndex)
    {
        boolean result = false;
        final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheetIndex);
        if (workbookCache != null)
        {
            result = workbookCache.b(row + 1, col + 1);
        }
        return result;
    }

    /**
     * A cell counts as empty when it cannot be built, has no raw data or has an empty display
     * text.
     */
    public boolean isEmptyCell(final org.apache.poi.ss.util.a cellAddress)
    {

        final SheetCell cell = getCell(cellAddress);
        if ((cell != null) && (cell.cell != null) && (cell.getDisplayText().length() != 0))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isMergedCell(final org.apache.poi.ss.util.a address, final int sheet)
    {
        boolean isMergedCell = false;
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        if (cellModel != null)
        {
            // Uses the model's b() query with both indices raised by one, the same query as
            // getCellStatus.
            isMergedCell = cellModel.b(1 + address.a(), 1 + address.b());
        }

        return isMergedCell;
    }

    /**
     * Re-registers the charts of all sheets with the chart range manager.
     */
    protected void reloadCharts()
    {
        synchronized (this)
        {
            // Cleared first so charts removed since the last load leave no ranges behind.
            chartRangeManager.clearRanges();

            for (int tab = 0; tab < workbook.getNumberOfSheets(); tab++)
            {
                final List<org.apache.poi.ssf.chart.g> charts = getChartsAt(tab);
                for (final org.apache.poi.ssf.chart.g c : charts)
                {
                    if (c != null)
                    {
                        chartRangeManager.updateChartRanges(c);
                    }
                }
            }
        }
    }

    public int getStartColumn()
    {
        return this.startColumn;
    }

    /**
     * Gives -1 for an index past maxColumns or while no offsets are built. Otherwise it reads the
     * offset and may grow the range. The row lock is taken before the column lock, the same order
     * invalidateCaches and getColumnAt use.
     */
    public int getColumnStart(final int index)
    {
        if (index > maxColumns)
        {
            return -1;
        }
        synchronized (rowOffsetsLock)
        {
            synchronized (columnOffsetsLock)
            {
                if (this.columnOffsets == null)
                {
                    return -1;
                }
                else
                {
                    return getColumnOffsetAt(index);
                }
            }
        }
    }

    /**
     * Reads a column offset, growing the cached column range when the index lies beyond it.
     */
    private int getColumnOffsetAt(int index)
    {
        synchronized (columnOffsetsLock)
        {
            // Growth doubles maxColumnCache until it passes the index, caps it at maxColumns,
            // tells the active store e() and rebuilds. With maxColumnCache 30 and index 40 it
            // becomes 60.
            if (index >= columnOffsets.length)
            {
                while (index >= maxColumnCache)
                {
                    maxColumnCache = 2 * maxColumnCache;
                }
                if (maxColumnCache > maxColumns)
                {
                    maxColumnCache = maxColumns;
                }
                workbook.b().e(maxColumnCache);
                columnOffsets = null;
                invalidateCaches();
            }
            // Negative indices are read as column 0.
            if (index < 0)
            {
                index = 0;
            }
            // The rebuild can leave the array null, for example with no workbook, and then 0 is
            // returned.
            if (columnOffsets == null)
            {
                return 0;
            }
            return (int) columnOffsets[index];
        }
    }

    /**
     * Reads a row offset, growing the cached row range when the index lies beyond it.
     */
    private int getRowOffsetAt(int index)
    {
        synchronized (rowOffsetsLock)
        {
            // Same growth as for columns: with maxRowCache 60 and index 130 it doubles to 120,
            // then 240, capped at maxRows, before the store's f() is told and offsets are rebuilt.
            if (index >= rowOffsets.length)
            {
                while (index >= maxRowCache)
                {
                    maxRowCache = 2 * maxRowCache;
                }
                if (maxRowCache > maxRows)
                {
                    maxRowCache = maxRows;
                }
                workbook.b().f(maxRowCache);
                synchronized (rowOffsetsLock)
                {
                    rowOffsets = null;
                }
                invalidateCaches();
            }
            if (index < 0)
            {
                index = 0;
            }
            if (rowOffsets == null)
            {
                return 0;
            }
            return (int) rowOffsets[index];
        }
    }

    /**
     * Returns the model's c() answer lowered by one, the first row of the region; with no model it
     * gives 0.
     */
    public int getMergedFirstRow(final int row, final int column, final int sheet)
    {
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        if (cellModel != null)
        {
            return cellModel.c(row + 1, column + 1) - 1;
        }
        return 0;
    }

    /**
     * Returns the active sheet's d() list, or a new empty list when the active sheet has no store.
     */
    public List<org.apache.poi.ssf.n> getDrawings()
    {
        List<org.apache.poi.ssf.n> addImageList;
        if (workbook.a(workbook.getActiveSheetIndex()) != null)
        {
            addImageList = workbook.a(workbook.getActiveSheetIndex()).d();
        }
        else
        {
            addImageList = new ArrayList<org.apache.poi.ssf.n>();
        }
        return addImageList;
    }

    public void cancelTasks()
    {
        // Only schedules closing on the task runner.
        this.taskRunner.scheduleClose();
    }

    public void setStartColumn(final int startColumn)
    {
        this.startColumn = startColumn;
    }

    /**
     * Only records an undo entry with the cell's current text; the cell and its cache entry are
     * left in place.
     */
    public void removeCell(final org.apache.poi.ss.util.a address)
    {
        final ActionsFactory factory = ActionsFactory.getInstance();

        final Undoable undo = createCellUndo(address, false);
        factory.addUndoEntry(undo);
    }


    /**
     * The depth is fixed at 9 on first use; nothing else sets it.
     */
    public int getUndoDepth()
    {
        if (undoDepth == -1)
        {
            undoDepth = 9;
        }
        return undoDepth;
    }


    /**
     * Gives -1 for an index past maxRows or while offsets are not built; otherwise it reads
     * through getRowOffsetAt, which may grow the range.
     */
    public int getRowStart(final int index)
    {
        if (index > maxRows)
        {
            return -1;
        }
        synchronized (rowOffsetsLock)
        {
            if (this.rowOffsets == null)
            {
                return -1;
            }
            else
            {
                return getRowOffsetAt(index);
            }
        }
    }

    /**
     * A row is frozen when it is above the pane's b() line: with b() = 2, rows 0 and 1 are frozen.
     * False with no store or no pane.
     */
    public boolean isRowFrozen(final int row)
    {
        final org.apache.poi.ssf.o rowStore = getCurrentSheet();
        if (rowStore == null)
        {
            return false;
        }
        else if ((rowStore.getFreezePane() != null) && (row <= rowStore.getFreezePane().b() - 1))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the model's e() answer lowered by one, the last row of the region, or 0 without a
     * model.
     */
    public int getMergedLastRow(final int row, final int column, final int sheet)
    {
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        if (cellModel != null)
        {
            return cellModel.e(row + 1, column + 1) - 1;
        }
        return 0;
    }

    public boolean selectionHasHiddenRow()
    {
        final Set<Integer> hidden = getHiddenRows(getActiveSheet());
        for (final Integer integer : hidden)
        {
            if (selection.containsRow(integer.intValue()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live copy-on-write list, not a copy.
     */
    public List<SelectionListener2> getSelectionListeners()
    {
        return selectionListeners;
    }

    @Override
    public void onRowsChanged()
    {
    }

    /**
     * Same test as isRowFrozen but against the pane's a(): with a() = 3, columns 0 to 2 are
     * frozen.
     */
    public boolean isColumnFrozen(final int col)
    {
        final org.apache.poi.ssf.o rowStore = getCurrentSheet();
        if (rowStore == null)
        {
            return false;
        }
        else if ((rowStore.getFreezePane() != null) && (col <= rowStore.getFreezePane().a() - 1))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True when any drawing of the active sheet covers the cell; rows e() to g() and columns d()
     * to f() are inclusive.
     */
    public boolean isInDrawing(final int row, final int col)
    {
        final List<org.apache.poi.ssf.n> imageData = getDrawings();
        if ((imageData != null) && (imageData.size() > 0))
        {
            final Iterator<org.apache.poi.ssf.n> it = imageData.iterator();
            while (it.hasNext())
            {
                final org.apache.poi.ssf.n data = it.next();
                if ((row >= data.e()) && (row <= data.g()) && (col >= data.d())
                    && (col <= data.f()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void selectLastColumn(final int selectToColumn)
    {
        // Keeps the selection's a() as the first value and uses selectToColumn as the second.
        final org.apache.poi.ss.util.b newCols =
            new org.apache.poi.ss.util.b(getSelection().a(), selectToColumn, this.getActiveSheet());
        updateSelection(newCols);
    }

    /**
     * Returns the model's f() answer lowered by one, the last column of the region, or 0 without a
     * model.
     */
    public int getMergedLastColumn(final int row, final int column, final int sheet)
    {
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        if (cellModel != null)
        {
            return cellModel.f(row + 1, column + 1) - 1;
        }
        return 0;
    }

    @Override
    public void onSheetOpened()
    {
    }

    public void switchSheet(final int sheet)
    {
        // Held under this object's monitor so readers of the current sheet wait until the switch,
        // model rebuild and cache resets are done.
        synchronized (this)
        {
            System.gc();
            // Makes the given sheet active in the workbook before its cache model is rebuilt,
            // since cacheCurrentSheetModel reads the active store.
            workbook.b(sheet);
            cacheCurrentSheetModel();
            if (workbook.b() != null && workbook.b().isUnloaded() && stateListener != null)
            {
                stateListener.onLoadFailed();
            }
            // Hidden row and column sets belong to the previous sheet, so both are dropped.
            cachedHiddenColumns = null;
            cachedHiddenRows = null;
            // Quicksheet.switchSheet marks the model not ready when a switch starts; it ends here.
            ready = true;
        }
    }

    /**
     * Hides through the sheet store and drops the cached hidden set; a missing store does nothing.
     */
    public void hideColumns(final int row, final int length, final int sheet, final boolean doNotify)
    {
        final org.apache.poi.ssf.o store = workbook.a(sheet);
        if (store != null)
        {
            store.hideColumns(row, length);
            cachedHiddenColumns = null;
            if (doNotify)
            {
                for (final Object listener : styleListeners)
                {
                }
            }
        }
    }

    /**
     * Shows the columns through the sheet store and drops the cached hidden set; the store must
     * exist.
     */
    public void unhideColumns(final int row, final int length, final int sheet, final boolean doNotify)
    {

        workbook.a(sheet).showColumns(row, length);

        cachedHiddenColumns = null;
        if (doNotify)
        {
            for (final Object listener : styleListeners)
            {
            }
        }

    }

    /**
     * Hides rows through the sheet store and drops the cached hidden-row set.
     */
    public void hideRows(final int row, final int height, final int sheet, final boolean doNotify)
    {
        workbook.a(sheet).hideRows(row, height);
        cachedHiddenRows = null;
        if (doNotify)
        {
            for (final Object listener : valueListeners)
            {
            }
        }
    }

    public void unhideRows(final int row, final int height, final int sheet, final boolean doNotify)
    {
        workbook.a(sheet).showRows(row, height);
        cachedHiddenRows = null;
        if (doNotify)
        {
            for (final Object listener : valueListeners)
            {
            }
        }

    }

    public boolean isXlsxMode()
    {
        return xlsxMode;
    }

    /**
     * True when the sheet's model holds at least one merged range; false when no model can be
     * built.
     */
    public boolean isCacheReady(final int sheet)
    {
        boolean result = false;
        final org.apache.poi.ssf.utils.d workbookCache = this.getSheetCache(sheet);
        if (workbookCache != null)
        {
            result = !workbookCache.a().isEmpty();
        }
        return result;
    }

    protected void applyFormatMode()
    {
        // Sets the global format to b in xlsx mode and to a otherwise.
        if (xlsxMode)
        {
            org.apache.poi.ss.util.e.a.a(SpreadSheetFormat.SSFormat.b);
        }
        else
        {
            org.apache.poi.ss.util.e.a.a(SpreadSheetFormat.SSFormat.a);
        }
    }

    public void selectFromRow(final int anchorRow)
    {
        // Uses the selection's b() as the second value and anchorRow as the first.
        final org.apache.poi.ss.util.b rowRange =
            new org.apache.poi.ss.util.b(anchorRow, getSelection().b(), this.getActiveSheet());
        updateSelection(rowRange);
    }

    /**
     * Walks right from startColumn until the pixel distance from its start reaches scrollOffset,
     * and returns the column reached. With offsets 0, 64, 128, 192 and scrollOffset 150 it returns
     * 3. It stops early when getColumnStart gives a non-positive distance, such as -1 past
     * maxColumns.
     */
    public int findColumnEnd()
    {
        int last = this.getStartColumn();
        final int first = this.getColumnStart(last);
        int columns = 0;
        while (columns < this.getScrollOffset())
        {
            last++;
            columns = this.getColumnStart(last) - first;
            if (columns <= 0)
            {
                break;
            }
        }
        return last;
    }

    public void notifyIndexSelected(final int index)
    {
        // Entries are not null-checked; addSelectionListener keeps null out.
        for (final SelectionListener2 listener : this.selectionListeners)
        {
            listener.onIndexSelected(index);
        }
    }

    /**
     * Same lazy rule as getRowCount: one more than the active store's g(), capped at
     * getMaxColumns() and raised to at least 30. g() = 9 gives 10, then 30.
     */
    public int getColumnCount()
    {
        if (maxColumnCache != -1)
        {
            return maxColumnCache;
        }

        if ((this.workbook != null) && (this.workbook.b() != null))
        {
            maxColumnCache = 1 + this.workbook.b().g();
        }
        // Before updateLimits runs, the cap is 0 and the floor then gives 30.
        if (maxColumnCache > getMaxColumns())
        {
            maxColumnCache = getMaxColumns();
        }
        // keep at least 30 columns
        if (maxColumnCache <= 30)
        {
            maxColumnCache = 30;
        }
        return maxColumnCache;
    }

    /**
     * Width is the gap between the column's start and the next start. It gives -1 for a negative
     * index or one with no next entry, and 0 while offsets are not built.
     */
    public int getColumnWidthAt(final int index)
    {
        synchronized (columnOffsetsLock)
        {
            int width = 0;
            if (this.columnOffsets != null)
            {
                if (index < 0 || (index + 1) >= this.columnOffsets.length)
                {
                    return -1;
                }
                width = (int) (this.columnOffsets[index + 1] - this.columnOffsets[index]);
            }

            return width;
        }
    }

    /**
     * Uses the workbook's region list for the active sheet, with inclusive bounds e() to g() for
     * rows and d() to f() for columns.
     */
    public boolean isInMergedRegion(final int row, final int col)
    {
        final List<org.apache.poi.ssf.l> regions = getMergedRegions();
        if ((regions != null) && (regions.size() > 0))
        {
            final Iterator<org.apache.poi.ssf.l> it = regions.iterator();
            while (it.hasNext())
            {
                final org.apache.poi.ssf.l region = it.next();
                if ((region != null) && (row >= region.e()) && (row <= region.g())
                    && (col >= region.d()) && (col <= region.f()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMergedAnchor(final org.apache.poi.ss.util.a cellAddress)
    {
        return this.isMergedStart(cellAddress, this.getActiveSheet());
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * Returns the model's d() answer lowered by one, the first column of the region, or 0 without
     * a model.
     */
    public int getMergedFirstColumn(final int row, final int column, final int sheet)
    {
        final org.apache.poi.ssf.utils.d cellModel = this.getSheetCache(sheet);
        if (cellModel != null)
        {
            return cellModel.d(row + 1, column + 1) - 1;
        }
        return 0;
    }

    public List<org.apache.poi.ss.util.b> getMergedRanges()
    {
        return getMergedRanges(getActiveSheet());
    }

    public int getSelectedRow()
    {
        return getSelection().a();
    }

    /**
     * Used to get the current column the selection handles itself are in.
     */
    public int getSelectedColumn()
    {
        int col = 0;
        final org.apache.poi.ss.util.b c = getSelection();
        if (c != null)
        {
            col = c.b();
        }
        return col;
    }

    /** Search column offset array for the passed in value - return closest column index **/
    public int getColumnAt(final int offset)
    {
        // Halves the search window toward the column whose start is at or before offset. With
        // starts 0, 16, 32, 48, 64 and offset 20, it tests 2 (32, too large), then 1 (16), and
        // returns 1. Without offsets every probe moves right, toward maxColumnCache.
        int first = 0;
        int last = maxColumnCache;
        int current = (first + last) / 2;

        synchronized (rowOffsetsLock)
        {
            synchronized (columnOffsetsLock)
            {
                while (true)
                {
                    boolean curLarger = this.columnOffsets != null && this.getColumnOffsetAt(current) > offset;
                    int lFirst = curLarger ? first : current;
                    int lCurrent = curLarger ? first + (current - first) / 2 : ((last - current) / 2) + current;
                    int lLast = curLarger ? current : last;

                    // Stops once the window can no longer shrink, when the next probe equals
                    // either bound.
                    if (lFirst == lCurrent || lLast == lCurrent)
                    {
                        return lCurrent;
                    }

                    first = lFirst;
                    last = lLast;
                    current = lCurrent;
                }
            }
        }
    }

    /** Search row offset array for the passed in value - return closest row index **/
    public int getRowAt(final int offset)
    {
        // Same halving search as getColumnAt over row starts, holding only the row lock.
        int first = 0;
        int last = maxRowCache;
        int current = (first + last) / 2;

        synchronized (rowOffsetsLock)
        {
            while (true)
            {
                boolean curLarger = this.rowOffsets != null && getRowOffsetAt(current) > offset;
                int lFirst = curLarger ? first : current;
                int lCurrent = curLarger ? first + (current - first) / 2 : ((last - current) / 2) + current;
                int lLast = curLarger ? current : last;

                if (lFirst == lCurrent || lLast == lCurrent)
                {
                    return lCurrent;
                }

                first = lFirst;
                last = lLast;
                current = lCurrent;
            }
        }
    }

    @Override
    public void onColumnsChanged()
    {
    }

    /**
     * Sweeps under cacheLock and drops cached cells whose b() equals col.
     */
    public void removeCellsInColumn(final int col)
    {
        synchronized (cacheLock)
        {
            final Iterator<org.apache.poi.ss.util.a> i = cellCache.keySet().iterator();
            while (i.hasNext())
            {
                if (i.next().b() == col)
                {
                    i.remove();
                }
            }
        }
    }

    public int getActiveRow()
    {
        return getSelectedRow();
    }

    public int getActiveColumn()
    {
        return getSelectedColumn();
    }

    public void rebuildChartRanges()
    {
        this.chartRangeManager.rebuildRanges();
    }

    /**
     * Returns the selection mode (0, 2, 3 or 4 from selectionType), which clearSelection reads.
     */
    public int getSheetState()
    {
        return selectionMode;
    }

    public int getMaxRows()
    {
        return maxRows;
    }

    public int getMaxColumns()
    {
        return maxColumns;
    }

    /**
     * Steps run in this order: load-failure notice, limits, selection reapplied from the sheet,
     * then the active sheet's cache model. Needs an active store once a workbook exists.
     */
    public void refreshState()
    {
        if (this.workbook == null)
        {
            return;
        }

        if (this.workbook.b().isUnloaded() && this.stateListener != null)
        {
            this.stateListener.onLoadFailed();
        }

        this.updateLimits(); //amount of rows and columns.
        this.reapplyRows();
        this.cacheCurrentSheetModel();
    }

    /**
     * Takes the store's default width in characters, scales by 256 and then by 7 over 256, which
     * gives 7 pixels per character: 8 gives 56.
     */
    public int getDefaultColumnWidth()
    {
        final int pixels = (7 * (256 * this.workbook.b().getDefaultColumnWidth())) >> 8;
        return pixels;
    }

    /**
     * Divides the active sheet's default height by 20 and truncates: 255 gives 12. Needs a loaded
     * workbook.
     */
    public int getDefaultRowHeight()
    {
        final org.apache.poi.ssf.o rowStore = getCurrentSheet();
        final int pixels = (int) (rowStore.getDefaultRowHeight() / 20F);
        return pixels;
    }


    public void reapplyRows()
    {
        applyRowStore(this.workbook.b());
    }

    /**
     * Starts from the floors of 65536 rows and 256 columns and raises each to one more than the
     * active store's last index when that is larger. A store with b() = 70000 gives 70001 rows.
     */
    public void updateLimits()
    {
        maxRows = 65536;
        maxColumns = 256;

        if ((this.workbook != null) && (this.workbook.b() != null))
        {
            if (this.workbook.b().b() + 1 > maxRows)
            {
                maxRows = this.workbook.b().b() + 1;
            }

            if (this.workbook.b().g() + 1 > maxColumns)
            {
                maxColumns = this.workbook.b().g() + 1;
            }
        }
    }

    /**
     * Gives 0 while no workbook is loaded.
     */
    public int getActiveSheet()
    {
        final org.apache.poi.ssf.p book = getWorkbook();
        int activeSheet = 0;
        if (book != null)
        {
            activeSheet = book.getActiveSheetIndex();
        }
        return activeSheet;
    }

    /**
     * Only updateSelection reads this flag.
     */
    public void suspend()
    {
        this.suspended = true;
    }

    public void resume()
    {
        this.suspended = false;
    }

    public void releaseWorkbook()
    {
        getWorkbook().C_();
    }

    /**
     * Resets both counts and arrays, recomputes the counts and rebuilds both offset arrays from
     * the active sheet. The row lock is taken before the column lock, the same order the readers
     * use, and the inner re-entry of the same locks is allowed because Java monitors are
     * re-entrant.
     */
    public void invalidateCaches()
    {
        // Can be called when cells are modified...clear out cache.
        synchronized (rowOffsetsLock)
        {
            synchronized (columnOffsetsLock)
            {
                maxRowCache = -1;
                maxColumnCache = -1;
                rowOffsets = null;
                columnOffsets = null;

                // update max row & col cache
                getColumnCount();
                getRowCount();

                // Recreate row offset
                synchronized (rowOffsetsLock)
                {
                    if (this.rowOffsets == null)
                    {
                        // One extra entry holds the end of the last row, so every row's height is
                        // a difference of two entries. A count of 60 gives 61 entries.
                        int rows = 1 + maxRowCache;
                        this.rowOffsets = new float[rows];
                        final org.apache.poi.ssf.o store = this.getCurrentSheet();
                        int offset = 0;
                        int rowCounter = 0;
                        while (rowCounter < rows)
                        {
                            this.rowOffsets[rowCounter] = offset;
                            int rowHeight = this.columnWidth(store, rowCounter);
                            // Hidden and zero-height rows add no height, so the next row starts
                            // where they do. At zoom 1 a 15-pixel row adds 16.
                            if (!isRowHidden(rowCounter) && (rowHeight != 0))
                            {
                                // The running offset is cut to an int after each row, so fractions
                                // from zoom do not add up.
                                offset = (int) (offset + this.scaledPixels(rowHeight));
                            }
                            rowCounter++;
                        }
                    }
                }

                // Recreate column offset
                synchronized (columnOffsetsLock)
                {
                    if (this.columnOffsets == null)
                    {
                        int cols = 1 + maxColumnCache;
                        this.columnOffsets = new float[cols];
                        int offset = 0;
                        int colCounter = 0;
                        while (colCounter < cols)
                        {
                            this.columnOffsets[colCounter] = offset;
                            // Widths come from toPixels of the workbook's active sheet; hidden and
                            // zero-width columns add nothing, like rows.
                            int colWidth = this.toPixels(colCounter);
                            if (!isColumnHidden(colCounter) && (colWidth != 0))
                            {
                                offset = (int) (offset + this.scaledPixels(colWidth));
                            }
                            colCounter++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Offsets are rescaled before zoomScale changes, because rescaleOffsets divides by the old
     * value; updating it first would give a factor of 1. Cached cells hold the old zoom, so they
     * are dropped.
     */
    public void onZoomChanged()
    {
        rescaleOffsets();
        clearCellCache();

        zoomScale = this.getZoomManager().getCurrentZoom();
    }

    public void clearCellCache()
    {
        synchronized (cacheLock)
        {
            cellCache.clear();
        }
    }

    /**
     * Scales each gap between neighbouring starts by new zoom over zoomScale and sums them again
     * from 0. From zoom 1 to 2, starts 0, 20, 40 become 0, 40, 80. A null row array returns at
     * once and leaves the columns unscaled as well.
     */
    public void rescaleOffsets()
    {
        double zoomDelta = (double) this.getZoomManager().getCurrentZoom() / zoomScale;

        // Rebuild row offset
        synchronized (rowOffsetsLock)
        {
            if (this.rowOffsets == null)
            {
                return;
            }

            this.rowOffsets[0] = 0;
            if (this.rowOffsets.length > 0)
            {
                float previous = this.rowOffsets[0];
                int rowCounter = 1;
                while (rowCounter <= maxRowCache)
                {
                    float current = this.rowOffsets[rowCounter];
                    // previous holds the unscaled start of the prior entry, so the gap is measured
                    // on old values, not on ones already scaled.
                    this.rowOffsets[rowCounter] = (float) (this.rowOffsets[rowCounter - 1] + (zoomDelta * (this.rowOffsets[rowCounter] - previous)));
                    // update previous
                    previous = current;

                    rowCounter++;
                }
            }
        }

        // Rebuild column offset
        synchronized (columnOffsetsLock)
        {
            if (this.columnOffsets == null)
            {
                return;
            }

            this.columnOffsets[0] = 0;
            if (this.columnOffsets.length > 0)
            {
                float previous = this.columnOffsets[0];
                int colCounter = 1;
                while (colCounter <= maxColumnCache)
                {
                    float current = this.columnOffsets[colCounter];
                    // Same scaling for columns: the unscaled previous start gives each old width,
                    // and the scaled one gives the new start.
                    this.columnOffsets[colCounter] = (float) (this.columnOffsets[colCounter - 1] + (zoomDelta * (this.columnOffsets[colCounter] - previous)));
                    // update previous
                    previous = current;
                    colCounter++;
                }
            }
        }
    }

    /**
     * Replaces the active sheet's model unconditionally, unlike getSheetCache, which only builds a
     * missing one.
     */
    public void cacheCurrentSheetModel()
    {
        if (workbook.b() != null)
        {
            final org.apache.poi.ssf.o rowStore = workbook.b();
            if (rowStore != null)
            {
                final org.apache.poi.ssf.utils.d cacheModel = new org.apache.poi.ssf.utils.d(rowStore);
                sheetCache.put(getActiveSheet(), cacheModel);
            }

        }
    }

    public void clearModelCache()
    {
        // Drops the models for every sheet; getSheetCache rebuilds each on next use.
        sheetCache.clear();
    }

    @Override
    public void onSheetScrolled()
    {
        // Formulas are recalculated before the undo commit when content has changed.
        if (SheetChangeFlagsHolder.state.isContentChanged() == true)
        {
            recalculateFormulas();
        }
        // The commit runs on every scroll notice, changed or not.
        commitUndo();
        // The flag is read again after the commit, so a commit that clears it also skips the
        // reload below.
        if (SheetChangeFlagsHolder.state.isContentChanged() == true)
        {
            final WorkbookLoadTask task = new WorkbookLoadTask(this);
            task.execute(new Void[0]);
            ChartFactoryProxy.getInstance().setSheet(this);
            org.apache.poi.ssf.o rowStore = getCurrentSheet();
            if (rowStore instanceof XPOISheet)
            {
                XPOISheet rowsSheet = (XPOISheet) rowStore;
                // For sheets of type XPOISheet, d() is called after the reload task is started.
                rowsSheet.d();
            }
        }
    }

    @Override
    public void onSheetClosed()
    {
    }

    @Override
    public void onSheetResized()
    {
    }

    public void recalculateFormulas()
    {
        // A recalc manager is created per call and the chart range manager is added as its
        // listener, so chart ranges see results.
        try
        {
            RecalcManager rm = new RecalcManager();
            rm.addListener(chartRangeManager);
            workbook.a(rm);
        }
        catch (OutOfMemoryError error)
        {
            // Running out of memory is passed to the change dispatcher as a low-memory notice
            // instead of being thrown.
            SheetChangeDispatcherHolder.dispatcher.notifyLowMemory();
        }
    }

    /**
     * Notify any registered sheet listeners of the progress of the op
     */
    public void notifyProgress(final int percentComplete)
    {
        // Null entries are skipped.
        for (final ProgressListener listener : sheetListeners)
        {
            if (listener != null)
            {
                listener.onProgressChanged(percentComplete);
            }
        }
    }

    /**
     * Recalculates all formulas through recalculateFormulas; the active store must exist.
     */
    public void reloadFormulas()
    {
        workbook.b();
        recalculateFormulas();
    }

    /**
     * Content width of the grid in pixels (the view less the row header), as the controller last
     * laid it out.
     */
    private int                                           contentWidth;

    /** Set when the layout was rebuilt and the grid has yet to be redrawn. */
    private volatile boolean                              layoutDirty;

    public void setContentWidth(final int contentWidth)
    {
        this.contentWidth = contentWidth;
    }

    public void setLayoutDirty(final boolean layoutDirty)
    {
        this.layoutDirty = layoutDirty;
    }

    /** Number of columns the merged region at the cell spans; 1 for a cell that is not merged. */
    public int getMergedWidth(final int row, final int column, final int sheet)
    {
        // Last column minus first plus one: a region covering columns 2 to 4 gives 3. With no
        // model both return 0, giving 1.
        return getMergedLastColumn(row, column, sheet) - getMergedFirstColumn(row, column, sheet) + 1;
    }

    /** Number of rows the merged region at the cell spans; 1 for a cell that is not merged. */
    public int getMergedHeight(final int row, final int column, final int sheet)
    {
        // Last row minus first plus one: a region covering rows 5 to 8 gives 4. With no model both
        // return 0, giving 1.
        return getMergedLastRow(row, column, sheet) - getMergedFirstRow(row, column, sheet) + 1;
    }

    /** Whether the active sheet shows its row and column headings; true while no workbook is loaded. */
    public boolean isHeaderVisible()
    {
        final org.apache.poi.ssf.o sheet = getCurrentSheet();
        return sheet == null || sheet.isDisplayRowColHeadings();
    }

    /** The fill handle's state for this workbook; the editor attaches it to the grid. */
    private final AutofillHandler autofillHandler = new AutofillHandler();

    public AutofillHandler getAutofillHandler()
    {
        // Returns the same handler on every call.
        return autofillHandler;
    }
}
