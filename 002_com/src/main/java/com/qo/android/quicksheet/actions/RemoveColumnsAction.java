package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.charts.ChartSaveRestoreAction;
import com.qo.android.quicksheet.actions.tasks.AddColumnsTask;
import com.qo.android.quicksheet.actions.tasks.RemoveColumnsTask;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.ss.util.SpreadSheetFormat;
import org.apache.poi.xssf.usermodel.XPOIHyperLink;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class represents Undoable Remove Columns Action.
 * 
 */
public class RemoveColumnsAction implements Undoable, Redoable
{
    /** The sheet index. */
    private int sheetIndex;

    /** The range affected. */
    private org.apache.poi.ss.util.b range;

    /** shiftLeft is set to TRUE if the columns are being added/deleted from left */
    private boolean shiftLeft;

    /** Factory and util object for POI properties and functionnalities. */
    private final ActionsFactory actionsFactory;

    /** The saved cells. */
    private HashMap<org.apache.poi.ss.util.a, org.apache.poi.ssf.b> savedCells;

    /** The saved column widths. */
    private HashMap<Integer, Integer> savedColumnWidths;

    /** The saved column formats. */
    private HashMap<Integer, Integer> savedColumnFormats;

    /** The affected ranges. */
    private List<org.apache.poi.ss.util.b> affectedRanges;

    /** Holds all the current charts which will be effected by the action. */
    private final ChartSaveRestoreAction chartSaveRestoreAction;

    /**
     * Formulas are handed in from outside through setSavedFormulas and passed unchanged to the add
     * task on undo; redo never fills this map.
     */
    private HashMap<org.apache.poi.ss.util.a, String> savedFormulas;

    /**
     * The active cell captured at construction, restored on undo so the cursor returns to where it
     * was before the removal.
     */
    private org.apache.poi.ss.util.a anchorCell;

    /** The executed. */
    protected transient boolean executed;

    /**
     * Filled only by collectHyperlinks and only for one spreadsheet format; undo iterates it under
     * the same format check, so both checks must stay in step.
     */
    private List<org.apache.poi.ssf.j> savedHyperlinks;

    /**
     * Instantiates a new removes the columns action.
     */
    public RemoveColumnsAction()
    {
        // Used when the action is rebuilt from JSON; range stays null until fromJson runs, and
        // anchorCell stays null for good, so undo skips restoring the active cell.
        actionsFactory = ActionsFactory.getInstance();
        chartSaveRestoreAction = new ChartSaveRestoreAction(actionsFactory);
    }

    /**
     * Instantiates a new removes the columns action.
     * 
     * @param factory
     *        the factory
     * @param range_p
     *        the range_p
     * @param sheetIndex_p
     *        the sheet index_p
     * @param shiftLeft_p
     *        whether the columns are shifted left
     */
    public RemoveColumnsAction(ActionsFactory factory, final org.apache.poi.ss.util.b range_p, int sheetIndex_p, boolean shiftLeft_p)
    {
        actionsFactory = factory;
        // Copies the caller's range so later changes to the selection object do not alter what
        // this action removes or restores.
        range = new org.apache.poi.ss.util.b(range_p);
        sheetIndex = sheetIndex_p;
        shiftLeft = shiftLeft_p;
        chartSaveRestoreAction = new ChartSaveRestoreAction(actionsFactory);
        // Taken now, before any removal, because the active cell moves once columns shift.
        anchorCell = actionsFactory.getSelection().getActiveCell();
    }

    /**
     * Collects all hyperlinks which are affected by the current removal.
     * 
     * @param beginCol
     *        the index of the first column in the range
     * @param endCol
     *        the index of the last column in the range.
     */
    private void collectHyperlinks(int beginCol, int endCol)
    {
        // Hyperlinks are handled only for this spreadsheet format.
        if (org.apache.poi.ss.util.e.a.a() == SpreadSheetFormat.SSFormat.b)
        {
            final org.apache.poi.ssf.o sheet = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
            savedHyperlinks = new ArrayList<org.apache.poi.ssf.j>();
            final org.apache.poi.xssf.usermodel.l hyperlinkHelper = org.apache.poi.xssf.usermodel.l.a();
            Collection<org.apache.poi.ssf.j> sheetHyperlinks = (Collection<org.apache.poi.ssf.j>) (Collection) hyperlinkHelper.getHyperlinks();
            for (org.apache.poi.ssf.j hyperlink : sheetHyperlinks)
            {
                // Hyperlink bounds are compared one higher than the zero-based column arguments;
                // for columns 2..4 a link spanning 3..5 in these units matches. Only links on this
                // sheet that overlap the range are kept.
                if (((XPOIHyperLink) hyperlink).f().equals(((XPOISheet) sheet).getPoiSheet().getSheetName()) && hyperlink.c() <= (endCol + 1)
                        && hyperlink.d() >= (beginCol + 1))
                {
                    // A copy is stored rather than the live link, so the removal cannot change
                    // what undo puts back.
                    savedHyperlinks.add(((XPOIHyperLink) hyperlink).copy());
                }
            }
        }
    }

    /**
     * Save the widths for each column.
     * 
     * @param beginCol
     *        the beginCol
     * @param endCol
     *        the endCol
     * @param sheet
     *        the sheet
     */
    private void saveColumnWidths(int beginCol, int endCol, final org.apache.poi.ssf.o sheet)
    {
        // Columns with no format entry get no saved width, so undo leaves those at their default.
        int savedIndex = beginCol;
        while (savedIndex <= endCol)
        {
            final org.apache.poi.ssf.d format = sheet.a(savedIndex);
            if (format != null)
            {
                savedColumnWidths.put(savedIndex, format.getIndex());
            }
            savedIndex++;
        }
    }

    /**
     * Saves the column cells.
     * 
     * @param sheet
     *        the sheet
     * @param i
     *        the column index to be saved
     */
    private void saveColumnCells(final org.apache.poi.ssf.o sheet, int i)
    {
        // we need to iterate over all cells to find cells in this column
        int rowIterator = 0;
        // The loop runs up to and including this value, so it is treated as the last row index,
        // not a row count.
        final int sheetImpl = sheet.b();
        while (rowIterator <= sheetImpl)
        {
            final org.apache.poi.ssf.m row = sheet.b(rowIterator);
            if (row != null)
            {
                final org.apache.poi.ssf.b cell = row.b(i);
                if (cell != null)
                {
                    // Keyed by row, column and sheet so undo can put each cell back at its exact
                    // position.
                    savedCells.put(new org.apache.poi.ss.util.a(rowIterator, i, sheetIndex), cell);
                    // The cell is detached from its row as soon as it is saved, so cells of
                    // removed columns live only in savedCells until undo.
                    row.a(cell);
                }
            }
            rowIterator++;
        }
    }

    /**
     * Collect the all affected ranges, they might be affected by Remove Columns Action.
     * 
     * @param firstCol
     *        the firstcolumn index in the range.
     * @param lastCol
     *        the last column index in the range
     */
    private void collectAffectedRanges(int firstCol, int lastCol)
    {
        affectedRanges = new ArrayList<org.apache.poi.ss.util.b>();
        final List<org.apache.poi.ss.util.b> mergedRanges = actionsFactory.getSelection().getMergedRanges(sheetIndex);
        for (org.apache.poi.ss.util.b mergedRange : mergedRanges)
        {
            // If first or last column of the merged range is inside current range
            // add to affected ranges for correction
            if (mergedRange.b() >= (firstCol + 1) && mergedRange.b() <= (lastCol + 1) ||
                    mergedRange.f() >= (firstCol + 1) && mergedRange.f() <= (lastCol + 1))
            {
                affectedRanges.add(mergedRange);
            }
        }
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        // The first flag marks this as the undo description and the second marks columns rather
        // than rows.
        return AccessibilityAnnouncer.describeInsertAction(true, true, range, resources);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject jsonobj = new JSONObject();
        jsonobj.put("actionId", getClass().getCanonicalName());
        jsonobj.put("sheetIndex", sheetIndex);
        jsonobj.put("firstrow", range.a());
        jsonobj.put("firstcol", range.b());
        jsonobj.put("lastrow", range.c());
        jsonobj.put("lastcol", range.f());
        jsonobj.put("columnLeft", shiftLeft);
        return jsonobj;
    }

    public void setSavedFormulas(HashMap<org.apache.poi.ss.util.a, String> savedFormulas_p)
    {
        savedFormulas = savedFormulas_p;
    }

    @Override
    public void fromJson(final JSONObject jsonobj_p) throws JSONException
    {
        if (jsonobj_p != null)
        {
            if (jsonobj_p.has("sheetIndex"))
            {
                sheetIndex = jsonobj_p.getInt("sheetIndex");
            }
            int firstRow = 0;
            if (jsonobj_p.has("firstrow"))
            {
                firstRow = jsonobj_p.getInt("firstrow");
            }
            int firstColumn = 0;
            if (jsonobj_p.has("firstcol"))
            {
                firstColumn = jsonobj_p.getInt("firstcol");
            }
            int lastRow = 0;
            if (jsonobj_p.has("lastrow"))
            {
                lastRow = jsonobj_p.getInt("lastrow");
            }
            int lastColumn = 0;
            if (jsonobj_p.has("lastcol"))
            {
                lastColumn = jsonobj_p.getInt("lastcol");
            }
            if (jsonobj_p.has("columnLeft"))
            {
                shiftLeft = jsonobj_p.getBoolean("columnLeft");
            }
            // Missing keys default to zero, so a partial JSON object yields a range anchored at
            // row and column 0.
            range = new org.apache.poi.ss.util.b(firstRow, firstColumn, lastRow, lastColumn, sheetIndex);
        }
    }

    @Override
    public boolean redo()
    {
        // Returns true even when editing is not allowed, so the caller cannot tell a skipped redo
        // from one that ran.
        if (actionsFactory.getSelection().isLocked())
        {
            return true;
        }
        // Every saved map is rebuilt on each redo so a repeated redo/undo cycle never restores
        // stale cells.
        executed = false;
        savedCells = new HashMap<org.apache.poi.ss.util.a, org.apache.poi.ssf.b>();
        // For saving the column widths
        savedColumnWidths = new HashMap<Integer, Integer>();
        // For saving the column styles
        savedColumnFormats = new HashMap<Integer, Integer>();
        final int first = range.b();
        final int last = range.f();
        // If the sheet is missing nothing is saved, but merges, hyperlinks and charts are still
        // collected and the task still runs.
        org.apache.poi.ssf.o sheet = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        if (sheet != null)
        {
            // Saving the column styles.
            int i = first;
            while (i <= last)
            {
                // The style is recorded before saveColumnCells detaches that column's cells.
                savedColumnFormats.put(i, sheet.getColumnWidth(i));
                saveColumnCells(sheet, i);
                i++;
            }
            // Widths, merges, hyperlinks, charts and drawings must all be captured before the
            // removal task below moves the columns.
            saveColumnWidths(first, last, sheet);
        }
        // Saves the merged ranges.
        collectAffectedRanges(first, last);
        // Save all hyperlinks from the range.
        collectHyperlinks(first, last);
        // Save all charts which are in the range.
        chartSaveRestoreAction.saveCharts(new org.apache.poi.ss.util.b(0, first, org.apache.poi.ss.util.b.b, last, sheetIndex));
        // Save copy of all drawings which are in the range
        chartSaveRestoreAction.saveDrawingBounds(new org.apache.poi.ss.util.b(0, first, org.apache.poi.ss.util.b.b, last, sheetIndex));
        final RemoveColumnsTask runnable = new RemoveColumnsTask(actionsFactory, range, sheetIndex, this, shiftLeft);
        // The task runs right away; the posted runnable handles follow-up work.
        runnable.execute();
        actionsFactory.getSheetController().post(new RemoveColumnsRunnable(this, runnable));
        return true;
    }

    @Override
    public String getDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeInsertAction(false, true, range, resources);
    }

    @Override
    public boolean undo()
    {
        if (!actionsFactory.getSelection().isLocked())
        {
            executed = false;
            // The selection is reset to the removed range before the columns are reinserted.
            actionsFactory.getSelection().updateSelection(range);
            final AddColumnsTask runnable = new AddColumnsTask(actionsFactory, range, sheetIndex, savedCells, savedColumnFormats,
                    savedColumnWidths, false, savedFormulas, shiftLeft);
            runnable.execute();
            actionsFactory.getSelection().clearCellCache();
            // Read after the columns are reinserted, so these are the merges as they stand after
            // the shift.
            List<org.apache.poi.ss.util.b> mergedRanges = actionsFactory.getSelection().getMergedRanges(sheetIndex);
            // Check sizes of merged ranges when executing the action
            for (org.apache.poi.ss.util.b addr : affectedRanges)
            {
                if (!mergedRanges.contains(addr))
                {
                    for (org.apache.poi.ss.util.b currentAddr : mergedRanges)
                    {
                        // A current merge that matches a saved one has drifted; it is replaced
                        // with all its bounds moved back by one.
                        if (addr.a(currentAddr))
                        {
                            actionsFactory.getSelection().removeRange(
                                    new org.apache.poi.ss.util.b(currentAddr.a() - 1, currentAddr.b() - 1, currentAddr.c() - 1, currentAddr
                                            .f() - 1, currentAddr.g()), sheetIndex);
                            break;
                        }
                    }
                    // Saved merge bounds are one-based, so one is taken off each before adding; a
                    // saved merge at 3..5 is added back at 2..4.
                    actionsFactory.getSelection().applyRange(
                            new org.apache.poi.ss.util.b(addr.a() - 1, addr.b() - 1, addr.c() - 1, addr.f() - 1, addr.g()),
                            sheetIndex);
                }
            }
            if (org.apache.poi.ss.util.e.a.a() == SpreadSheetFormat.SSFormat.b)
            {
                final org.apache.poi.xssf.usermodel.l hyperlinkHelper = org.apache.poi.xssf.usermodel.l.a();
                // Any link now at the saved link's position is removed first so the restored copy
                // does not leave a duplicate.
                for (org.apache.poi.ssf.j hyperlink : savedHyperlinks)
                {
                    // Removing old.
                    org.apache.poi.ssf.j oldHyperlink = hyperlinkHelper.a(((XPOIHyperLink) hyperlink).getCellRef(), ((XPOIHyperLink) hyperlink).f());
                    if (oldHyperlink != null)
                    {
                        hyperlinkHelper.b(oldHyperlink);
                    }
                    // Inserting new.
                    hyperlinkHelper.a(hyperlink);
                }
            }
            chartSaveRestoreAction.restoreCharts();
            chartSaveRestoreAction.applyDrawingBounds();
            // Unlike RemoveRowsAction.undo, executed is not set to true here; any change to it is
            // left to the posted runnable.
            actionsFactory.getSheetController().post(new AddColumnsFinishRunnable(this, runnable));
            // Set active cell the anchor cell.
            if (anchorCell != null)
            {
                // The active cell is set through the sheet by column then row, the reverse of how
                // anchorCell stores them.
                actionsFactory.getSelection().getWorkbook().a(sheetIndex).h(anchorCell.b(), anchorCell.a());
                actionsFactory.getSelection().reapplyRows();
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return executed;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final RemoveColumnsAction other = (RemoveColumnsAction) obj;
        if (sheetIndex != other.sheetIndex)
        {
            return false;
        }
        if (range == null)
        {
            if (other.range != null)
            {
                return false;
            }
        }
        else if (!range.equals(other.range))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + sheetIndex;
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        return result;
    }
}
