/*
 * Hides a contiguous block of rows on one sheet as an undoable step that can be saved to JSON,
 * identified by sheet index and first and last row. redo and undo change the sheet through
 * SheetManager at once, then post HideRowsRedoCallback or HideRowsUndoCallback to the grid
 * controller. Those callbacks refresh the view and set finished, so isExecuted is false until the
 * posted callback has run. fromJson clears shouldNotify, so hideRows gets false on the first redo
 * after a rebuild.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class HideRowsAction implements Undoable, Redoable, HasActionCallback {
    /**
     * Fetched from ActionsFactory by both constructors and not serialized. dispatcher,
     * actionsFactory and finished are visible within the package so the posted callbacks can use
     * them.
     */
    private transient SheetManager sheetEditor;
    private int sheetIndex;
    private int firstRow;
    private int lastRow;
    protected transient ActionsFactory actionsFactory;
    transient QuicksheetGridController dispatcher;
    protected transient boolean finished = false;
    /**
     * False only between fromJson and the next redo.
     */
    private transient boolean shouldNotify = true;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HideRowsAction other = (HideRowsAction) obj;
        if (firstRow != other.firstRow)
            return false;
        if (lastRow != other.lastRow)
            return false;
        if (sheetIndex != other.sheetIndex)
            return false;
        return true;
    }

    /**
     * Worked example: firstRow 5, lastRow 5 and sheet 1 give ((31+5)*31+5)*31+1 = 34752.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + firstRow;
        result = prime * result + lastRow;
        result = prime * result + sheetIndex;
        return result;
    }

    public HideRowsAction(int firstRow, int lastRow, int sheetIndex) {
        super();
        actionsFactory = ActionsFactory.getInstance();
        this.sheetIndex = sheetIndex;
        this.sheetEditor = actionsFactory.getSelection();
        this.dispatcher = actionsFactory.getSheetController();
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    /**
     * Used when rebuilding from JSON; the indexes stay 0 until fromJson sets them, and the factory
     * must already hold the selection and controller.
     */
    public HideRowsAction() {
        actionsFactory = ActionsFactory.getInstance();
        this.sheetEditor = actionsFactory.getSelection();
        this.dispatcher = actionsFactory.getSheetController();
    }

    // No callback is registered for this action.
    static HasActionCallback.Callback getActionCallback() {
        return null;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject action = new JSONObject();
        action.put("actionId", this.getClass().getCanonicalName());
        action.put("sheetIndex", sheetIndex);
        action.put("firstRow", firstRow);
        action.put("lastRow", lastRow);

        return action;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (json.has("sheetIndex")) {
                sheetIndex = json.getInt("sheetIndex");
            }
            if (json.has("firstRow")) {
                firstRow = json.getInt("firstRow");
            }
            if (json.has("lastRow")) {
                lastRow = json.getInt("lastRow");
            }
            // Set whenever json is non-null, even if no keys were read.
            shouldNotify = false;
        }

    }

    @Override
    public String getDescription(Resources res) {
        return AccessibilityAnnouncer.describeColumnAction(false, firstRow, lastRow, res);
    }

    @Override
    public boolean isExecuted() {
        return finished;
    }

    @Override
    public boolean redo() {
        // Cleared before the change, so a ComplexAction waiting on isExecuted keeps waiting until
        // HideRowsRedoCallback runs.
        finished = false;
        // As in the column action, shouldNotify is reset here, so a replayed action stays
        // silent only on its first redo.
        sheetEditor.hideRows(firstRow, lastRow, sheetIndex, shouldNotify);
        shouldNotify = true;
        dispatcher.post(new HideRowsRedoCallback(this));
        return true;
    }

    @Override
    public String getUndoDescription(Resources res) {
        return AccessibilityAnnouncer.describeColumnAction(true, firstRow, lastRow, res);
    }

    @Override
    public boolean undo() {
        finished = false;
        // undo always notifies, whatever the source of the action.
        sheetEditor.unhideRows(firstRow, lastRow, sheetIndex, true);
        dispatcher.post(new HideRowsUndoCallback(this));
        return true;
    }

}
