/*
 * Shows again the hidden columns in firstCol..lastCol as an undoable, redoable action that can be
 * saved to JSON. Redo first records which columns in that span are hidden, as runs of consecutive
 * indices in hiddenRanges. It then unhides the whole span through SheetManager and posts a
 * runnable. Undo hides each recorded run again, so columns that were visible before the redo stay
 * visible. hiddenRanges is transient, so undo and getDescription rely on a redo having run in the
 * same session.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.R;
import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;
import com.qo.android.quicksheet.utils.AccessibilityStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UnhideColumnsAction implements Undoable, Redoable, HasActionCallback
{
    /**
     * Reset to false at the start of redo and undo; isExecuted reports it.
     */
    protected transient boolean done = false;
    transient QuicksheetGridController callbackRegistry;
    private transient List<ColumnRange> hiddenRanges;
    private transient SheetManager sheet;
    private int firstCol;
    private int lastCol;
    private int sheetIndex;
    /**
     * Passed to unhideColumns. It is false only for the first redo after fromJson.
     */
    private transient boolean shouldSync = true;

    private transient ActionsFactory actionsFactory;

    public UnhideColumnsAction()
    {
        actionsFactory = ActionsFactory.getInstance();
        sheet = actionsFactory.getSelection();
        callbackRegistry = actionsFactory.getSheetController();
    }

    public UnhideColumnsAction(int first, int last, int sheetIdx)
    {
        actionsFactory = ActionsFactory.getInstance();
        sheetIndex = sheetIdx;
        sheet = actionsFactory.getSelection();
        callbackRegistry = actionsFactory.getSheetController();
        firstCol = first;
        lastCol = last;
    }


    /**
     * A single run uses the shared row-action text. Otherwise the columns label is followed by
     * each run's indices. Each index is formatted by utils a.b from its 1-based value, and a run
     * wider than one column is joined with " to ". The hidden-action text comes last. An empty
     * list falls to the second branch and gives just the label and the action text.
     */
    @Override
    public String getDescription(Resources resources)
    {
        List<ColumnRange> snapshot = hiddenRanges;
        if (snapshot.size() == 1)
        {
            return AccessibilityAnnouncer.describeRowAction(true, snapshot.get(0).start, snapshot.get(0).end, resources);
        }
        StringBuilder adapted = new StringBuilder();
        AccessibilityStrings stringBundle = new AccessibilityStrings(resources);
        adapted.append(stringBundle.resources.getString(R.string.columns));
        for (ColumnRange range : snapshot)
        {
            if (range.start == range.end)
            {
                adapted.append(" ").append(org.apache.poi.ssf.utils.a.b(range.start + 1));
            } else
            {
                adapted.append(" ").append(
                        org.apache.poi.ssf.utils.a.b(range.start + 1) + " to "
                                + org.apache.poi.ssf.utils.a.b(range.end + 1));
            }
        }
        adapted.append(" ").append(AccessibilityStrings.getHiddenActionText(stringBundle));
        return adapted.toString();
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("actionId", getClass().getCanonicalName());
        jsonObject.put("sheetIndex", sheetIndex);
        jsonObject.put("firstCol", firstCol);
        jsonObject.put("lastCol", lastCol);
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException
    {
        if (object == null)
            return;
        if (object.has("sheetIndex"))
            sheetIndex = object.getInt("sheetIndex");
        if (object.has("firstCol"))
            firstCol = object.getInt("firstCol");
        if (object.has("lastCol"))
            lastCol = object.getInt("lastCol");
        // A restored action skips syncing on its first redo.
        shouldSync = false;
    }

    /**
     * Hidden columns within the bounds are sorted and split wherever the next index jumps by more
     * than 1. For example, hidden {2, 3, 5} with bounds 0 to 9 gives runs [2, 3] and [5, 5]. The
     * runs are built before the unhide call, because afterwards the columns no longer show as
     * hidden.
     */
    @Override
    public boolean redo()
    {
        done = false;
        List<ColumnRange> newRanges = new ArrayList<ColumnRange>();
        TreeSet<Integer> orderedColumns = new TreeSet<Integer>();
        // Hidden columns are read from the active sheet, while the unhide below uses sheetIndex.
        for (Integer i : sheet.getHiddenColumns(sheet.getActiveSheet()))
        {
            if (i >= firstCol && i <= lastCol)
            {
                orderedColumns.add(i);
            }
        }
        Integer prev = null;
        Integer startCol = null;
        Iterator<Integer> it = orderedColumns.iterator();
        while (it.hasNext())
        {
            Integer currCol = it.next();
            // A gap closes the current run at prev. Clearing startCol lets the current column
            // start the next run.
            if (prev != null && (currCol - prev) > 1)
            {
                newRanges.add(new ColumnRange(startCol, prev));
                startCol = null;
            }
            prev = currCol;
            if (startCol == null)
            {
                startCol = currCol;
            }
            // After the last column, the open run is closed with that column, so a single hidden
            // column becomes the run [c, c].
            if (startCol != null && !it.hasNext())
            {
                newRanges.add(new ColumnRange(startCol, currCol));
                startCol = null;
                break;
            }
        }
        hiddenRanges = newRanges;
        sheet.unhideColumns(firstCol, lastCol, sheetIndex, shouldSync);
        // Restores the flag so that later redos sync again.
        if (!shouldSync)
        {
            shouldSync = true;
        }
        callbackRegistry.post(new UnhideColumnsRunnable(this));
        return true;
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeRowAction(false, firstCol, lastCol, resources);
    }

    @Override
    public boolean undo()
    {
        done = false;
        // Only the recorded runs are hidden again, each with syncing turned on.
        for (ColumnRange r : hiddenRanges)
        {
            sheet.hideColumns(r.start, r.end, sheetIndex, true);
        }
        actionsFactory.getSheetController().post(new UnhideColumnsCopyRunnable(this));
        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return done;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UnhideColumnsAction other = (UnhideColumnsAction)obj;
        if (firstCol != other.firstCol)
            return false;
        if (lastCol != other.lastCol)
            return false;
        if (sheetIndex != other.sheetIndex)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + firstCol;
        result = prime * result + lastCol;
        result = prime * result + sheetIndex;
        return result;
    }

    /**
     * An inclusive run of column indices, with start not greater than end.
     */
    public static class ColumnRange
    {
        public final int end;
        public final int start;

        public ColumnRange(int i, int j)
        {
            start = i;
            end = j;
        }
    }
}
