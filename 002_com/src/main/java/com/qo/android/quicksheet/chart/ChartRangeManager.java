package com.qo.android.quicksheet.chart;

import com.qo.android.quickcommon.undoredo.UndoRedoEvent;
import com.qo.android.quickcommon.undoredo.UndoRedoListener;
import com.qo.android.quicksheet.CellEditListener;
import com.qo.android.quicksheet.CellUpdateListener;
import com.qo.android.quicksheet.LifecycleListener;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.chart.util.ChartRangeUtil;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.copypaste.CopyPasteListener;
import com.qo.android.quicksheet.listeners.OnClearListener;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.android.quicksheet.search.OnStateListener;
import com.qo.android.quicksheet.search.OnUpdateListener;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.c;
import org.apache.poi.ssf.f;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.h;
import org.apache.poi.ssf.chart.v;

/**
 * <code>ChartRangeManager</code> is responsible for managing all ranges associated
 * with charts in the active workbook. All charts including those that are moved and
 * copied are managed by the class.
 * <p>
 * The class automatically handles updates when chart and cells ranges are updated.
 */
public final class ChartRangeManager
        implements UndoRedoListener, CopyPasteListener, CellEditListener, CellUpdateListener, LifecycleListener,
        OnClearListener, OnSelectionListener, OnUpdateListener, OnStateListener, f
{
    // reference to the workbook
    private final SheetManager sheet;
    // container of range listeners
    private final List<ChartRangeListener> rangeListeners = new ArrayList<ChartRangeListener>();
    // container of range map listeners
    private final List<ChartRangeMapListener> rangeMapListeners = new ArrayList<ChartRangeMapListener>();
    // container of selection listeners
    private final List<ChartSelectionListener> changeListeners = new ArrayList<ChartSelectionListener>();
    // cell ranges referenced by each chart
    private final Map<g, List<b>> chartRanges = new HashMap<g, List<b>>();

    /**
     * Constructs a <code>ChartRangeManager</code> with the workbook specified.
     *
     * @param workbook the workbook in which this manager is listening for changes.
     */
    public ChartRangeManager(SheetManager workbook)
    {
        // The constructor registers this instance with the sheet, the editor's undo container and
        // the process-wide clipboard, so every event below can arrive as soon as construction
        // ends; the editor takes it off the clipboard when it is destroyed.
        sheet = workbook;
        sheet.addCellListener     (this);
        sheet.addScrollListener   (this);
        sheet.addLayoutListener   (this);

        UndoRedoContainer.getInstance().addListener(this);
        CopyPasteController.getInstance().addListener(this);
    }

    /**
     * Helper method that shifts the starting row in the specified chart range shifting it
     * from the start row along with the count. A the row position is part of a range
     * that is modified, the row position is offset by the count, otherwise the row position is returned.
     *
     * @param range - the chart range which contains a row position
     * @param startRow - the start row for the shift operation
     * @param count - the count representing the modified state of the shift
     *
     * @return the row offset by the count if required, else the row position.
     */
    private int shiftStartRow(b range, int startRow, int count)
    {
        // Only the first row moves here; the end row is handled by shiftEndRow, and callers pass
        // both results to the range together.
        int row = range.b();

        // compute if the row as a part of an operation that results in a series of cell modifications
        boolean shiftRows = (startRow < range.b()) && ((startRow + count - 1) < range.b());

        // if the shift required flag is set or the row lies between the modified rows
        // the row position is offset by the count otherwise return the position as is
        if (shiftRows || intersectsRow(range, startRow, startRow + count - 1)) {
            // Example: a range starting at row 10 with an insert of 3 rows at row 4 gives 4 < 10
            // and 6 < 10, so the start becomes 13; an insert at row 10 itself also moves the start
            // to 13 through the intersect test.
            row += count;
        }
        return row;
    }

    /**
     * Converts the list of low level <code>CellReference</code> instances to a single
     * range within the workbook of this manager.
     *
     * @param refs the list of <code>CellReference</code>s to convert to a range
     *
     * @return the range representing the cell references listed.
     */
    private b toRange(ArrayList<CellReference> refs)
    {
        return ChartRangeUtil.computeRange(sheet, refs);
    }

    /**
     * Notifies the change listeners of the charts that have ranges on the sheet specified.
     *
     * @param charts the set of charts with ranges on the sheet.
     * @param index the index of the sheet.
     * @param name the name passed on to the listeners.
     *
     * @see     ChartSelectionListener
     */
    private void notifyChartSelection(Set<g> charts, int index, String name)
    {
        if ((charts != null) && (charts.size() > 0) && (name != null))
        {
            Iterator<ChartSelectionListener> i = changeListeners.iterator();
            while (i.hasNext()) {
                i.next().onChartSelectionChanged(charts, index, name);}
        }
    }

    /**
     * Notifies the range listeners of the updated reference ranges for the specified chart.
     *
     * @param chart the chart for which one or more of its ranges are updated.
     * @param refs the updated references ranges in the chart.
     *
     * @see     ChartRangeListener
     */
    private void notifyRangesChanged(g chart, List<b> refs)
    {
        if ((refs != null) && (refs.size() > 0))
        {
            Iterator<ChartRangeListener> i = rangeListeners.iterator();
            while (i.hasNext()) {
                i.next().onRangesChanged(chart, refs);}
        }
    }

    /**
     * Notifies the range map listeners of the updated reference ranges for a specified chart.
     * The map is used to identify ranges that were replaced and those that were destroyed by the
     * change applied.
     *
     * @param chart the chart for which one or more of its ranges are updated.
     * @param map the <code>Map</code> of change state of the references ranges in the chart.
     *
     * @see     ChartRangeMapListener
     */
    private void notifyRangeMapChanged(g chart, Map<b, b> map)
    {
        if ((map != null) && (map.size() > 0))
        {
            Iterator<ChartRangeMapListener> i = rangeMapListeners.iterator();
            while (i.hasNext()) {
                i.next().onRangeMapChanged(chart, map);}
        }
    }

    /**
     * Helper method that determines whether the specified range lies on the sheet specified
     * and ends at or after the column specified.
     *
     * @param range the range being evaluated for column range ownership.
     * @param index the index of the sheet for which the range ownership is being
     * evaluated.
     * @param column the column number for which the range ownership is being evaluated.
     *
     * @return <code>true</code> if the cell range is on the sheet and its last column is
     * not before the column specified; else <code>false</code>
     */
    private boolean spansColumnRange(b range, int index, int column)
    {
        return (range.g() == index) && (column <= range.c());
    }

    /**
     * Helper method that shifts the end row in the specified chart range by the count
     * when the start row lies at or before the end row of the range, otherwise the end
     * row position is returned.
     *
     * @param range - the chart range which contains a row position
     * @param startRow - the start row for the shift operation
     * @param count - the count representing the modified state of the shift
     *
     * @return the end row offset by the count if required, else the end row position.
     */
    private int shiftEndRow(b range, int startRow, int count)
    {
        // A start row equal to the last row still shifts it, so inserting at the range's last row
        // grows the range rather than leaving it behind.
        if (startRow <= range.f()) {
            return (range.f() + count);}

        return range.f();
    }

    /**
     * Helper method that determines if the range specified by the start column and end
     * column contains the first column of the chart range.
     *
     * @param range - the chart range which contains a column position
     * @param startColumn - the start column from a source range
     * @param endColumn - end column from a source that contains the start column
     *
     * @return <code>true</code> if the first column of the chart range lies between the start
     * and end column.
     */
    private boolean intersectsColumn(b range, int startColumn, int endColumn)
    {
        // Only the first column of the chart range is tested, so a source span that covers only
        // the middle or end of the range returns false.
        return (startColumn <= range.a()) && (endColumn >= range.a());
    }

    /**
     * Helper method that determines whether the specified range lies on the sheet specified
     * and ends at or after the row specified.
     *
     * @param range the range being evaluated for row range ownership.
     * @param index the index of the sheet for which the range ownership is being
     * evaluated.
     * @param row the row number for which the range ownership is being evaluated.
     *
     * @return <code>true</code> if the cell range is on the sheet and its last row is
     * not before the row specified; else <code>false</code>
     */
    private boolean spansRowRange(b range, int index, int row)
    {
        return (range.g() == index) && (row <= range.f());
    }

    /**
     * Helper method that determines if the range specified by the start row and end
     * row contains the first row of the chart range.
     *
     * @param range - the chart range which contains a row position
     * @param startRow - the start row from a source range
     * @param endRow - end row from a source that contains the start row
     *
     * @return <code>true</code> if the first row of the chart range lies between the start
     * and end row.
     */
    private boolean intersectsRow(b range, int startRow, int endRow)
    {
        return (startRow <= range.b()) && (endRow >= range.b());
    }

    /**
     * Notifies the range listeners of all ranges present in the
     * <code>ChartRangeManager</code>.
     */
    private void refreshAllRanges()
    {
        // Listeners are called while the map lock is held, so a listener that blocks or waits on
        // another thread holding the same lock will stall every range update.
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                notifyRangesChanged(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Searches for the charts whose ranges enclose or intersects with the range specified.
     *
     * @param range the range used to find charts whose ranges intersects with the range
     * specified.
     *
     * @return a list of charts that intersects with the range specified.
     */
    public List<g> findChartsAt(b range)
    {
        List<g> charts = new ArrayList<g>();
        // This loop reads the map without taking the chartRanges lock, unlike the other readers in
        // this class.
        Iterator<Entry<g, List<b>>> i = chartRanges.entrySet().iterator();
        while (i.hasNext())
        {
            Entry<g, List<b>> entry = i.next();
            Iterator<b> v = entry.getValue().iterator();
            while (v.hasNext())
            {
                b r = v.next();
                g chart = entry.getKey();
                // The contains check keeps each chart once even when several of its ranges match;
                // it is a linear scan over the result list.
                if (range.b(r) &&
                    !charts.contains(chart)) {
                    charts.add(chart);}
            }
        }
        return charts;
    }

    /**
     * Translates a range from the source to a new range in the destination range.
     *
     * @param range the range that is being translated to a new range.
     * @param src the source range that is being moved or copied.
     * @param dest the destination that contains the data from the source range.
     *
     * @return the range of cells in the destination range that are copied from the source range.
     */
    public b translateRange(b range, b src, b dest)
    {
        // The scan walks the source cells row by row, left to right, and stops at the first source
        // cell that range accepts; that cell's matching destination cell becomes the top-left of
        // the result.
        b q = null;

        int srcY = src.b();
        int destY = dest.b();
        for (; srcY <= src.f(); srcY++,destY++)
        {
            int srcX = src.a();
            int destX = dest.a();
            for (; srcX <= src.c(); srcX++,destX++)
            {
                int wb = src.g();
                b cell = new b(srcX, srcY, srcX, srcY, wb);
                if (!range.a(cell)) {
                    continue;}

                int wbTo = dest.g();
                b toCell = new b(destX, destY, destX, destY, wbTo);
                int newX1 = toCell.a();
                // The result keeps the width and height of range, so for a 3 by 2 range whose
                // first matched cell lands at column 7, row 4, the new range spans columns 7 to 9
                // and rows 4 to 5.
                int newX2 = toCell.a() + range.d() - 1;
                int newY1 = toCell.b();
                int newY2 = toCell.b() + range.e() - 1;
                q = new b(newX1, newY1, newX2, newY2, toCell.g());
                break;
            }
            if(q != null) {
                break;}
        }
        // Returns null when no source cell satisfies range, which callers treat as no change.
        return q;
    }

    @Override
    public void onStart()
    {
        refreshAllRanges();
    }

    @Override
    public void onIndexSelected(int index) {/* unhandled listener */

    }

    @Override
    public void onRangeSelected(int index, int range)
    {
        // Ranges are rebuilt from the workbook first, so the per-sheet update below applies to
        // fresh range objects, not to ones that earlier events may have edited.
        rebuildRanges();

        synchronized (chartRanges)
        {
            Iterator<g> i = chartRanges.keySet().iterator();
            while (i.hasNext())
            {
                g chart = i.next();
                Iterator<b> r = chartRanges.get(chart).iterator();
                while (r.hasNext())
                {
                    b ref = r.next();
                    if (ref.g() == index) {
                        ref.a(range);
                    }
                }
            }
        }
    }

    @Override
    public void onCellsChanged(int y1, int y2, int index)
    {
        // The second argument is treated as a count minus one: y2 = 2 means three rows starting at
        // y1.
        int count = y2 + 1;
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                Map<b, b> map = new HashMap<b, b>();

                Iterator<b> i = entry.getValue().iterator();
                while (i.hasNext())
                {
                    b range = i.next();

                    // Only ranges on sheet index whose last row is at or after y1 can be affected;
                    // ranges entirely above the insert are left alone.
                    if (spansRowRange(range, index, y1))
                    {
                        // A copy is taken before mutation so the map sent to listeners pairs the
                        // earlier state with the same, now modified, range object.
                        b old = new b(range);
                        if (range.isSingleColumn())
                        {
                            if (!range.isSingleCell())
                                range.i(count);
                            else {
                                range.d(shiftStartRow(range, y1, count), shiftEndRow(range, y1, count));}
                        }
                        else
                        {
                            if (range.isSingleRow()) {
                                range.d(shiftStartRow(range, y1, count), shiftEndRow(range, y1, count));}
                        }
                        // The value is the live range from chartRanges, so listeners that keep it
                        // will see later edits to it.
                        map.put(old, range);
                    }
                }
                notifyRangeMapChanged(entry.getKey(), map);
            }
        }
    }

    @Override
    public void onValueSelected(int index, String name)
    {
        Set<g> selection = new HashSet<g>();
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> i = chartRanges.entrySet().iterator();
            while (i.hasNext())
            {
                Entry<g, List<b>> entry = i.next();
                g chart = entry.getKey();

                Iterator<b> r = entry.getValue().iterator();
                while (r.hasNext())
                {
                    b ref = r.next();
                    if ((ref != null) && (ref.g() == index)) {
                        selection.add(chart);
                    }
                }
            }
            // Notification happens inside the lock and is skipped when no chart has a range on the
            // sheet or name is null.
            notifyChartSelection(selection, index, name);
        }
    }

    @Override
    public void onUndoRedoEvent(UndoRedoEvent e)
    {
        // Ranges are resent only when an undo or redo has finished and carries data; start events
        // and empty events are ignored.
        if (((e.getEvent() == UndoRedoEvent.Event.REDO_FINISHED) ||
             (e.getEvent() == UndoRedoEvent.Event.UNDO_FINISHED)) &&
            (e.getData() != null)) {
            refreshAllRanges();}
    }

    /**
     * Registers a <code>ChartRangeListener</code> with the manager.
     *
     * @param listener the chart range listener added.
     *
     * @see ChartRangeListener
     */
    public void addRangeListener(ChartRangeListener listener)
    {
        rangeListeners.add(listener);
    }

    /**
     * Registers a <code>ChartRangeMapListener</code> with the manager.
     *
     * @param listener the chart range map listener added.
     *
     * @see ChartRangeMapListener
     */
    public void addRangeMapListener(ChartRangeMapListener listener)
    {
        rangeMapListeners.add(listener);
    }

    /**
     * Registers a <code>ChartSelectionListener</code> with the manager.
     *
     * @param listener the chart selection listener added.
     *
     * @see ChartSelectionListener
     */
    public void addChangeListener(ChartSelectionListener listener)
    {
        changeListeners.add(listener);
    }

    @Override
    public void a(HashSet<c> set)
    {
        Set<a> selection = new HashSet<a>();
        Iterator<c> i = set.iterator();
        while (i.hasNext()) {
            c cell = i.next();
            selection.add(new a(cell, sheet.getWorkbook().a(cell.getSheetName())));
        }

        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                List<b> old = new ArrayList<b>();

                Iterator<b> v = entry.getValue().iterator();
                while (v.hasNext())
                {
                    b range = v.next();
                    if (range.a(selection)) {
                        old.add(range);
                    }
                }
                notifyRangesChanged(entry.getKey(), old);
            }
        }
    }

    @Override
    public void onCut(b range, int index)
    {
    }

    @Override
    public void onMove(b src, b dest)
    {
        if ((src != null) && (dest != null))
        {
            synchronized (chartRanges)
            {
                Iterator<Entry<g, List<b>>> i = chartRanges.entrySet().iterator();
                while (i.hasNext())
                {
                    Entry<g, List<b>> entry = i.next();
                    g chart = entry.getKey();
                    List<b> old = entry.getValue();
                    Map<b, b> changes = new HashMap<b, b>();

                    // An index loop is used so no iterator is held on the list; the list itself is
                    // changed only after this loop ends, to avoid altering it while scanning.
                    int j = 0;
                    while (j < old.size())
                    {
                        b range = old.get(j);
                        if (range != null)
                        {
                            if (src.a(range))
                            {
                                b q = translateRange(range, src, dest);
                                if (q != null) {
                                    // Keys are the live range objects, so the removal below finds
                                    // them by the range type's equals.
                                    changes.put(range, q);}
                            }
                        }
                        j++;
                    }

                    if (changes.size() > 0)
                    {
                        // Listeners hear about the move before chartRanges is updated, so during
                        // the callback chartRanges still holds the source ranges.
                        notifyRangeMapChanged(chart, changes);

                        Iterator<Entry<b, b>> ranges = changes.entrySet().iterator();
                        while (ranges.hasNext())
                        {
                            Entry<b, b> map = ranges.next();
                            chartRanges.get(chart).remove(map.getKey());
                            chartRanges.get(chart).add(map.getValue());
                        }
                    }
                }
            }
        }
        // This refresh runs even when src or dest is null, so every event resends all ranges.
        refreshAllRanges();
    }

    /**
     * Updates the cell ranges for the chart specified. The cell ranges that are
     * computed and extracted depend on the attributes of the chart.
     *
     * @param chart the subject chart that is being changed.
     */
    public void updateChartRanges(g chart)
    {
        // range is reused for every extracted part; each try block resets it to null on failure so
        // a failed extraction never re-adds the previous range.
        b range;
        List<b> ranges = new ArrayList<b>();

        // extract the title range if available
        try
        {
            h title = chart.getTitle();
            // A chart without a title simply contributes no title range.
            range = (title != null) ? toRange(title.getCells()) : null;
        }
        catch (Throwable e)
        {
            Log2.error(e.getMessage(), e);
            range = null;
        }

        if ((range != null) &&
            !ranges.contains(range)) {
            ranges.add(range);}

        // Duplicate ranges are kept out with contains, so series sharing the same cells add one
        // entry; order is title first, then each series in turn.
        ArrayList<v> series = chart.a();
        Iterator<v> i = series.iterator();
        while (i.hasNext())
        {
            v s = i.next();
            try {
                range = toRange(s.getValueCells());}
            catch (Throwable e)
            {
                Log2.error(e.getMessage(), e);
                range = null;
            }

            if ((range != null) && !ranges.contains(range)) {
                ranges.add(range);}

            try {
                range = toRange(s.c());}
            catch (Exception e)
            {
                Log2.error(e.getMessage(), e);
                range = null;
            }

            if ((range != null) && !ranges.contains(range)) {
                ranges.add(range);}

            try {
                range = toRange(s.d());}
            catch (Throwable e)
            {
                Log2.error(e.getMessage(), e);
                range = null;
            }

            if ((range != null) && !ranges.contains(range)) {
                ranges.add(range);}

            try {
                range = toRange(s.getXValueCells());}
            catch (Exception e)
            {
                Log2.error(e.getMessage(), e);
                range = null;
            }

            if ((range != null) && !ranges.contains(range)) {
                ranges.add(range);}
        }

        synchronized (chartRanges) {
            // The whole list for the chart is replaced, so ranges edited by earlier row or column
            // events for this chart are discarded.
            chartRanges.put(chart, ranges);}
    }

    @Override
    public void onCellReplaced(int value0, int value1, int value2)
    {
        refreshAllRanges();
    }

    @Override
    public void onStop()
    {
        refreshAllRanges();
    }

    @Override
    public void onIndexRemoved(int range)
    {
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                Map<b, b> map = new HashMap<b, b>();

                g chart = entry.getKey();
                Iterator<b> i = entry.getValue().iterator();
                while (i.hasNext())
                {
                    b ref = i.next();
                    if (ref.g() == range)
                    {
                        // The removed range is recorded with a null value, which tells map
                        // listeners the range was destroyed rather than replaced.
                        map.put(new b(ref), null);
                        i.remove();
                    }
                }
                notifyRangeMapChanged(chart, map);
            }
        }
    }

    @Override
    public void onCopy(b value0, int value1)
    {
    }

    @Override
    public void onCellsCleared(int start, int end, int index)
    {
        // end is treated as a count minus one, so end = 0 clears one row starting at start.
        int count = end + 1;
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                Map<b, b> map = new HashMap<b, b>();

                Iterator<b> i = entry.getValue().iterator();
                while (i.hasNext())
                {
                    b range = i.next();

                    if (spansRowRange(range, index, start))
                    {
                        b old = new b(range);
                        int end2 = start + (count - 1);
                        // A range whose rows all fall inside the cleared block is removed from the
                        // chart entirely and reported with a null replacement.
                        if ((start <= range.b()) && (end2 >= range.f()))
                        {
                            i.remove();
                            map.put(old, null);
                        }
                        else
                        {
                            if (range.isSingleColumn()) {
                                range.g(count);}
                            else if (range.isSingleRow())
                            {
                                int startRow;
                                int endRow;
                                if ((start < range.b()) && (end2 < range.b())) {
                                    // A range wholly below the cleared block moves up by count;
                                    // one that overlaps starts at start.
                                    startRow = range.b() - count;}
                                else if (intersectsRow(range, start, end2)) {
                                    startRow = start;}
                                else {
                                    startRow = range.b();}

                                if (start <= range.f()) {
                                    // The end row drops by count but never by more than the rows
                                    // from start to the end. Example: rows 5 to 9, start 8, count
                                    // 5: the end becomes 9 - min(5, 2) = 7.
                                    endRow = range.f() - Math.min(count, 1 + (range.f() - start));}
                                else {
                                    endRow = range.f();}

                                range.d(startRow, endRow);
                            }
                            map.put(old, range);
                        }
                    }
                }
                notifyRangeMapChanged(entry.getKey(), map);
            }
        }
    }

    @Override
    public void onCellsMoved(int start, int end, int index)
    {
        // end is treated as a count minus one, and start is a column; this handler works on
        // columns even though its sibling handlers work on rows.
        int count = end + 1;
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                Map<b, b> map = new HashMap<b, b>();

                Iterator<b> i = entry.getValue().iterator();
                while (i.hasNext())
                {
                    b range = i.next();

                    if (spansColumnRange(range, index, start))
                    {
                        b old = new b(range);
                        if (range.isSingleRow()) {
                            range.h(count);}
                        else if (range.isSingleColumn())
                        {
                            int startColumn = range.a();
                            boolean shiftCols = (start < range.a()) && ((start + count - 1) < range.a());
                            // Same rule as shiftStartRow, applied to columns: a range starting at
                            // column 6 with count 2 inserted at column 3 starts at column 8.
                            int newStartColumn = shiftCols || intersectsColumn(range, start, start + count - 1) ? (startColumn + count) : startColumn;
                            int newEndColumn = start <= range.c() ? (count + range.c()) : range.c();

                            range.c(newStartColumn, newEndColumn);
                        }
                        map.put(old, range);
                    }
                }
                notifyRangeMapChanged(entry.getKey(), map);
            }
        }
    }

    @Override
    public void onSearchStart()
    {
    }

    @Override
    public void onSearchEnd()
    {
        refreshAllRanges();
    }

    @Override
    public void onCellsDeleted(int start, int end, int index)
    {
        int count = end + 1;
        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                Map<b, b> map = new HashMap<b, b>();

                Iterator<b> i = entry.getValue().iterator();
                while (i.hasNext())
                {
                    b range = i.next();

                    if (spansColumnRange(range, index, start))
                    {
                        b old = new b(range);
                        int end2 = start + (count - 1);
                        // A range whose columns all fall inside the deleted block is dropped and
                        // reported with a null replacement.
                        if ((start <= range.a()) && (end2 >= range.c()))
                        {
                            i.remove();
                            map.put(old, null);
                        }
                        else
                        {
                            if (range.isSingleRow()) {
                                range.f(count);}
                            else if (range.isSingleColumn())
                            {
                                int startCol;
                                int endCol;
                                if ((start < range.a()) && (end2 < range.a())) {
                                    startCol = range.a() - count;}
                                else if (intersectsColumn(range, start, start + (count - 1))) {
                                    startCol = start;}
                                else {
                                    startCol = range.a();}

                                if (start <= range.c()) {
                                    // Example: columns 2 to 6, start 5, count 4: the end becomes 6
                                    // - min(4, 2) = 4.
                                    endCol = range.c() - Math.min(count, 1 + (range.c() - start));}
                                else {
                                    endCol = range.c();}

                                range.c(startCol, endCol);
                            }
                            map.put(old, range);
                        }
                    }
                }
                notifyRangeMapChanged(entry.getKey(), map);
            }
        }
    }

    public void rebuildRanges()
    {
        // The map is cleared under its lock, but refilling happens chart by chart, so another
        // thread may briefly see a partly rebuilt map.
        synchronized (chartRanges) {
            chartRanges.clear();}

        int i = 0;
        // Every sheet index is visited, and null entries in a sheet's chart list are skipped.
        while (i < sheet.getWorkbook().getNumberOfSheets())
        {
            for (g chart : sheet.getChartsAt(i))
            {
                if (chart != null) {
                    updateChartRanges(chart);
                }
            }
            i++;
        }
        refreshAllRanges();
    }

    public void clearRanges()
    {
        synchronized (chartRanges) {
            chartRanges.clear();}
    }

    @Override
    public void onClear()
    {
        // Only ranges matching the current selection are resent, and only to range listeners;
        // nothing is removed from chartRanges on clear.
        b range = sheet.getSelection();

        synchronized (chartRanges)
        {
            Iterator<Entry<g, List<b>>> r = chartRanges.entrySet().iterator();
            while (r.hasNext())
            {
                Entry<g, List<b>> entry = r.next();
                List<b> old = new ArrayList<b>();

                Iterator<b> v = entry.getValue().iterator();
                while (v.hasNext())
                {
                    b ref = v.next();
                    if (ref.b(range)) {
                        old.add(ref);
                    }
                }
                notifyRangesChanged(entry.getKey(), old);
            }
        }
    }

    @Override
    public void onUpdateReset()
    {
    }

    @Override
    public void onSelectionRefresh()
    {
    }
}
