package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.charts.ChartSaveRestoreAction;
import com.qo.android.quicksheet.actions.tasks.AddRowsTask;
import com.qo.android.quicksheet.actions.tasks.RemoveRowsTask;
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
 * Class represents Undoable Remove Rows Action.
 * 
 */
public class RemoveRowsAction implements Undoable, Redoable
{
    /** The sheet index. */
    private int sheetIndex;

    /** The range affected. */
    private org.apache.poi.ss.util.b range;

    /** If rowAbove is set to TRUE, then the rows will be inserted above */
    private boolean rowAbove;

    /** Factory and util object for POI properties and functionnalities. */
    private ActionsFactory actionsFactory;

    /** The saved cells. */
    private HashMap<Integer, List<org.apache.poi.ssf.b>> savedRowCells;

    /** The saved row heights. */
    private HashMap<Integer, Integer> savedRowHeights;

    /** Holds all the current charts which will be effected by the action. */
    private final ChartSaveRestoreAction chartSaveRestoreAction;

    /** The affected ranges. */
    private List<org.apache.poi.ss.util.b> affectedRanges;

    /** The executed. */
    protected transient boolean executed = false;

    /** The saved formulas. */
    private HashMap<org.apache.poi.ss.util.a, String> savedFormulas;

    /** The anchor cell. */
    private org.apache.poi.ss.util.a anchorCell = null;

    /** The saved row styles. */
    private HashMap<Integer, Integer> savedRowStyles;

    /** The saved rows hyperlinks. */
    private List<org.apache.poi.ssf.j> savedHyperlinks;

    /**
     * Instantiates a new removes the rows action.
     */
    public RemoveRowsAction()
    {
        // Used when the action is rebuilt from JSON; range stays null until fromJson runs, and
        // anchorCell stays null for good, so undo skips restoring the active cell.
        actionsFactory = ActionsFactory.getInstance();
        chartSaveRestoreAction = new ChartSaveRestoreAction(actionsFactory);
    }

    /**
     * Instantiates a new removes the rows action.
     * 
     * @param factory
     *        the factory
     * @param range_p
     *        the range_p
     * @param sheetIndex_p
     *        the sheet index_p
     * @param rowAbove_p
     *        the row above PROPERTY.
     */
    public RemoveRowsAction(ActionsFactory factory, final org.apache.poi.ss.util.b range_p, int sheetIndex_p, boolean rowAbove_p)
    {
        actionsFactory = factory;
        // Copies the caller's range so later changes to the selection object do not alter what
        // this action removes or restores.
        range = new org.apache.poi.ss.util.b(range_p);
        sheetIndex = sheetIndex_p;
        rowAbove = rowAbove_p;
        chartSaveRestoreAction = new ChartSaveRestoreAction(actionsFactory);
        // Captured before removal because the active cell moves once rows shift.
        anchorCell = actionsFactory.getSelection().getActiveCell();
    }

    /**
     * Collects all hyperlinks which are affected by the current removal.
     * 
     * @param beginRow
     *        the index of the first row in the range
     * @param endRow
     *        the index of the last row in the range.
     */
    private void collectHyperlinks(int beginRow, int endRow)
    {
        // Hyperlinks are handled only for this spreadsheet format.
        if (org.apache.poi.ss.util.e.a.a() == SpreadSheetFormat.SSFormat.b)
        {
            final org.apache.poi.ssf.o sheet = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
            savedHyperlinks = new ArrayList<org.apache.poi.ssf.j>();
            // Save all current hyperlinks in the rows.
            final org.apache.poi.xssf.usermodel.l hyperlinkHelper = org.apache.poi.xssf.usermodel.l.a();
            Collection<org.apache.poi.ssf.j> sheetHyperlinks = (Collection<org.apache.poi.ssf.j>) (Collection) hyperlinkHelper.getHyperlinks();
            for (org.apache.poi.ssf.j hyperlink : sheetHyperlinks)
            {
                // Rows are compared one higher than the zero-based arguments; a link is kept when
                // it lies on this sheet and overlaps the removed rows.
                if (((XPOIHyperLink) hyperlink).f().equals(((XPOISheet) sheet).getPoiSheet().getSheetName())
                        && hyperlink.e_() <= (endRow + 1) && hyperlink.getFirstRow() >= (beginRow + 1))
                {
                    // A copy is stored so the later removal of rows cannot change the saved link.
                    savedHyperlinks.add(((XPOIHyperLink) hyperlink).copy());
                }
            }
        }
    }

    /**
     * Saves the row cells.
     * 
     * @param sheet
     *        the sheet
     * @param i
     *        the row to save.
     */
    private void saveRowCells(final org.apache.poi.ssf.o sheet, int i)
    {
        final org.apache.poi.ssf.m row = sheet.b(i);
        if (row != null)
        {
            List<org.apache.poi.ssf.b> cellList = new ArrayList<org.apache.poi.ssf.b>();
            // save value and formula
            int j = row.getFirstColumn();
            int k = row.getLastColumn();
            while (j <= k)
            {
                final org.apache.poi.ssf.b cell = row.b(j);
                if (cell != null)
                {
                    cellList.add(cell);
                }
                j++;
            }
            // Rows that do not exist get no entry, so undo has nothing to restore for them.
            savedRowCells.put(i, cellList);
        }
    }

    /**
     * Collect the all affected ranges, they might be affected by Remove Rows Action.
     * 
     * @param first_p
     *        the firstrow index in the range.
     * @param last_p
     *        the last row index in the range
     */
    private void collectAffectedRanges(int first_p, int last_p)
    {
        affectedRanges = new ArrayList<org.apache.poi.ss.util.b>();
        final List<org.apache.poi.ss.util.b> mergedRanges = actionsFactory.getSelection().getMergedRanges(sheetIndex);
        for (org.apache.poi.ss.util.b mergedRange : mergedRanges)
        {
            // A merged range counts as affected when its first or last row falls inside the
            // removed rows; the merged bounds are compared one higher than the zero-based
            // arguments.
            if (mergedRange.a() >= (first_p + 1) && mergedRange.a() <= (last_p + 1) ||
                    mergedRange.c() >= (first_p + 1) && mergedRange.c() <= (last_p + 1))
            {
                affectedRanges.add(mergedRange);
            }
        }
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        // The second flag is false, marking rows rather than columns.
        return AccessibilityAnnouncer.describeInsertAction(true, false, range, resources);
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
        jsonobj.put("rowAbove", rowAbove);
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
            if (jsonobj_p.has("rowAbove"))
            {
                rowAbove = jsonobj_p.getBoolean("rowAbove");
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
        executed = false;
        // Every saved map is rebuilt on each redo so a repeated redo/undo cycle never restores
        // stale cells.
        savedRowCells = new HashMap<Integer, List<org.apache.poi.ssf.b>>();
        savedRowHeights = new HashMap<Integer, Integer>();
        savedRowStyles = new HashMap<Integer, Integer>();
        final int first = range.a();
        final int last = range.c();
        org.apache.poi.ssf.o sheet = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        if (sheet != null)
        {
            int i = first;
            while (i <= last)
            {
                // Height, style and cells are each taken only from rows that exist.
                if (sheet.b(i) != null)
                {
                    // Saves the rows heights.
                    savedRowHeights.put(i, (int) sheet.b(i).b());
                }
                // Save the row styles.
                if (sheet.b(i) != null && sheet.b(i).a() != null)
                {
                    savedRowStyles.put(i, sheet.b(i).a().getIndex());
                }
                // Saves the rows data (contents and formulas).
                saveRowCells(sheet, i);
                i++;
            }
        }
        // Save all charts which are in the range.
        chartSaveRestoreAction.saveCharts(new org.apache.poi.ss.util.b(first, 0, last, org.apache.poi.ss.util.b.a, sheetIndex));
        // Save copy of all drawings which are in the region that is to be removed
        chartSaveRestoreAction.saveDrawingBounds(new org.apache.poi.ss.util.b(first, 0, last, org.apache.poi.ss.util.b.a, sheetIndex));
        // Saves the merged ranges.
        collectAffectedRanges(first, last);
        // Save the hyperlinks.
        collectHyperlinks(first, last);
        // Every piece of saved state has to be taken before this task shifts the rows.
        final RemoveRowsTask runnable = new RemoveRowsTask(actionsFactory, range, sheetIndex, this, rowAbove);
        runnable.execute();
        actionsFactory.getSheetController().post(new RemoveRowsRunnable2(this, runnable));
        return true;
    }

    @Override
    public String getDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeInsertAction(false, false, range, resources);
    }

    @Override
    public boolean undo()
    {
        if (actionsFactory.getSelection().isLocked())
        {
            return true;
        }
        executed = false;
        // The task is built before the selection is updated, but it runs only afterward.
        final AddRowsTask runnable = new AddRowsTask(actionsFactory, range, sheetIndex, savedRowCells, savedRowHeights, savedRowStyles,
                false, savedFormulas, rowAbove);
        actionsFactory.getSelection().updateSelection(range);
        runnable.execute();
        // Read after the rows are reinserted, so these are the merges as they stand after the
        // shift.
        List<org.apache.poi.ss.util.b> mergedRanges = actionsFactory.getSelection().getMergedRanges(sheetIndex);
        for (org.apache.poi.ss.util.b addr : affectedRanges)
        {
            if (!mergedRanges.contains(addr))
            {
                // If the range is no longer there check it's corrent size and reset
                for (org.apache.poi.ss.util.b currentAddr : mergedRanges)
                {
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
            for (org.apache.poi.ssf.j hyperlink : savedHyperlinks)
            {
                // Removing old.
                org.apache.poi.ssf.j oldHyperlink = hyperlinkHelper.a(((XPOIHyperLink) hyperlink).getCellRef(), ((XPOIHyperLink) hyperlink).f());
                if (oldHyperlink != null)
                {
                    hyperlinkHelper.b(oldHyperlink);
                }
                // Insert new, "old".
                hyperlinkHelper.a(hyperlink);
            }
        }
        // Restore all charts which are in the range.
        chartSaveRestoreAction.restoreCharts();
        // Apply saved chart and drawings bounds
        chartSaveRestoreAction.applyDrawingBounds();
        actionsFactory.getSheetController().post(new AddRowsRunnable(runnable));
        // Set active cell the anchor cell.
        if (anchorCell != null)
        {
            actionsFactory.getSelection().getWorkbook().a(sheetIndex).h(anchorCell.b(), anchorCell.a());
            actionsFactory.getSelection().reapplyRows();
        }
        // Set directly here; in the column action it is left to the posted runnable.
        executed = true;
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
        final RemoveRowsAction other = (RemoveRowsAction) obj;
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
