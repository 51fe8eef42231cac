/*
 * Undoable action that unhides rows firstRow to lastRow on a sheet. Redo first records which rows
 * in that span are hidden, as runs of consecutive rows, then unhides the span and posts
 * UnhideRowsRunnable. Undo hides each recorded run again and posts UnhideRowsCopyRunnable. Only
 * the sheet index and the two row bounds go to JSON; the recorded runs and flags are transient. So
 * undo and getDescription need a redo on this instance first.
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

/**
 * The Class UnhideRowsAction.
 *
 */
public class UnhideRowsAction implements Undoable, Redoable, HasActionCallback {

    /** The ranges. */
    private transient List<RowRange> rowRanges;

    /** The sheet controller. */
    private transient SheetManager   sheetController;

    /** The listener hub. */
    transient QuicksheetGridController       listenerHub;

    /** The actions factory. */
    transient private ActionsFactory actionsFactory;

    /**
     * Index of the sheet to unhide rows in
     */
    private int                      sheetIndex;

    /**
     * Index of the first row.
     */
    private int                      firstRow;

    /**
     * Index of the last row.
     */
    private int                      lastRow;

    /** The execution flag. */
    protected transient boolean      finished        = false;

    /**
     * Whether this action must trigger a spreadsheet refresh.
     */
    private transient boolean        refreshPending  = true;

    /** Default constructor called by the Json serialization module. */
    public UnhideRowsAction() {
        // Used when the action is rebuilt from JSON; row bounds and sheet index stay 0 until
        // fromJson fills them.
        actionsFactory = ActionsFactory.getInstance();
        sheetController = actionsFactory.getSelection();
        listenerHub = actionsFactory.getSheetController();
    }

    /**
     * Constructor.
     *
     * @param firstRow
     *            The index of the first row to unhide
     * @param lastRow
     *            The index of the last row to unhide
     * @param sheetIndex
     *            The sheet to apply this layout change to
     */
    public UnhideRowsAction(int firstRow, int lastRow, int sheetIndex) {
        actionsFactory = ActionsFactory.getInstance();
        this.sheetIndex = sheetIndex;
        sheetController = actionsFactory.getSelection();
        listenerHub = actionsFactory.getSheetController();
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    /**
     * Reads rowRanges, so redo must have run first. One run uses describeColumnAction. Otherwise
     * each run is listed one-based, so runs (2,2) and (4,6) produce the rows label, " 3 5 to 7",
     * then the hidden-action text. If there are no runs, only the label and that text remain.
     */
    @Override
    public String getDescription(Resources res) {
        List<RowRange> ranges = rowRanges;
        if (ranges.size() == 1) {
            return AccessibilityAnnouncer.describeColumnAction(true, ranges.get(0).start, ranges.get(0).end, res);
        } else {
            StringBuilder builder = new StringBuilder();
            AccessibilityStrings strings = new AccessibilityStrings(res);

            builder.append(strings.resources.getString(R.string.rows));
            for (RowRange range : ranges) {
                if (range.start == range.end) {
                    builder.append(" ").append(range.start + 1); //$NON-NLS-1$
                } else {
                    builder.append(" ").append(range.start + 1).append(" to ").append(range.end + 1); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            builder.append(" ").append(AccessibilityStrings.getHiddenActionText(strings)); //$NON-NLS-1$

            return builder.toString();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The canonical class name is saved with the fields as the action's identifier.
        json.put("actionId", getClass().getCanonicalName()); //$NON-NLS-1$
        json.put("sheetIndex", sheetIndex); //$NON-NLS-1$
        json.put("firstRow", firstRow); //$NON-NLS-1$
        json.put("lastRow", lastRow); //$NON-NLS-1$
        return json;
    }

    /**
     * Keys that are absent keep their current values. refreshPending becomes false only when a
     * JSON object is given, so the first redo after a restore passes false to unhideRows.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (json.has("sheetIndex")) { //$NON-NLS-1$
                sheetIndex = json.getInt("sheetIndex"); //$NON-NLS-1$
            }
            if (json.has("firstRow")) { //$NON-NLS-1$
                firstRow = json.getInt("firstRow"); //$NON-NLS-1$
            }
            if (json.has("lastRow")) { //$NON-NLS-1$
                lastRow = json.getInt("lastRow"); //$NON-NLS-1$
            }
            refreshPending = false;
        }
    }

    /**
     * Resets finished and nothing in this method sets it back.
     */
    @Override
    public boolean redo() {
        finished = false;

        // Calculate the hidden ranges, before they change
        List<RowRange> ranges = new ArrayList<RowRange>();
        // The TreeSet removes duplicates and keeps only rows within firstRow..lastRow, taken from
        // the active sheet's hidden rows.
        TreeSet<Integer> rows = new TreeSet<Integer>();
        for (Integer row : (sheetController.getHiddenRows(sheetController.getActiveSheet()))) {
            if (((row >= firstRow) && (row <= lastRow))) {
                rows.add(row);
            }
        }

        // The indices are already sorted by TreeSet's iterator
        Iterator<Integer> iter = rows.iterator();
        Integer start = null;
        Integer current = null;
        Integer previous = null;
        // Groups the sorted rows into runs. For {2,3,5}: 2 opens a run; 3 follows it; 5 jumps by
        // 2, which closes (2,3) and opens 5; the loop then ends, adding (5,5). An empty set adds
        // no runs.
        while (iter.hasNext()) {
            current = iter.next();
            if (previous != null) {
                if ((current.intValue() - previous.intValue()) > 1) {
                    ranges.add(new RowRange(start, previous));
                    // reset the "start" index
                    start = null;
                }
            }
            if (start == null) {
                start = current;
            }
            // Cover the last range, if the iteration ends here
            if ((start != null) && !iter.hasNext()) {
                ranges.add(new RowRange(start, current));
                // reset the "start" index
                start = null;
            }
            previous = current;
        }
        // The runs must be recorded before unhideRows, because afterwards those rows are no longer
        // reported as hidden.
        rowRanges = ranges;
        sheetController.unhideRows(firstRow, lastRow, sheetIndex, refreshPending);
        // After the one refresh-free pass following fromJson, later redos refresh again.
        if (!refreshPending) {
            refreshPending = true;
        }

        // change spreadsheet inside UI Thread
        listenerHub.post(new UnhideRowsRunnable(this));

        return true;
    }

    @Override
    public String getUndoDescription(Resources res) {
        // Describes the whole requested span, not the recorded runs.
        return AccessibilityAnnouncer.describeColumnAction(false, firstRow, lastRow, res);
    }

    @Override
    public boolean undo() {
        finished = false;

        // Only rows that were hidden before the last redo are hidden again; other rows in the span
        // stay visible.
        for (RowRange range : rowRanges) {
            // Hide the previously hidden ranges again
            sheetController.hideRows(range.start, range.end, sheetIndex, true);
        }
        actionsFactory.getSheetController().post(new UnhideRowsCopyRunnable(this));
        return true;
    }

    @Override
    public boolean isExecuted() {
        return finished;
    }

    /**
     * Equality uses only the first row, last row and sheet index, matching hashCode; recorded runs
     * and flags are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;

        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        UnhideRowsAction other = (UnhideRowsAction) obj;
        if (firstRow != other.firstRow) {
            return false;
        }
        if (lastRow != other.lastRow) {
            return false;
        }
        if (sheetIndex != other.sheetIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: firstRow 2, lastRow 5, sheetIndex 0 gives 31*1+2=33, then 33*31+5=1028, then
        // 1028*31+0=31868.
        final int prime = 31;
        int result = 1;
        result = prime * result + firstRow;
        result = prime * result + lastRow;
        result = prime * result + sheetIndex;
        return result;
    }

    /**
     * Value object.
     */
    public static class RowRange {

        /**
         * Both bounds are inclusive: redo builds a run from its first and last hidden row, so a
         * single row has start equal to end.
         */
        public final int start;

        public final int end;

        public RowRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

    }
}
