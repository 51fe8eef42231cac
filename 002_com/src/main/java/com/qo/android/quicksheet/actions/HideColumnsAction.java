/*
 * Hides a contiguous block of columns on one sheet as an undoable step that can be saved to JSON,
 * identified by sheet index and first and last column. redo and undo change the sheet through
 * SheetManager at once, then post a callback to the grid controller. That callback refreshes the
 * view and only then marks the action finished, so isExecuted stays false until it has run. An
 * action rebuilt from JSON hides without notification on its first redo.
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

public class HideColumnsAction implements Undoable, Redoable, HasActionCallback {
    /**
     * Both constructors fetch the SheetManager and controller from ActionsFactory, and neither is
     * serialized. dispatcher, actionsFactory and finished are visible within the package so the
     * posted callbacks can reach them.
     */
    private transient SheetManager sheetEditor;
    private int sheetIndex;
    private int firstCol;
    private int lastCol;
    protected transient ActionsFactory actionsFactory;
    transient QuicksheetGridController dispatcher;
    protected transient boolean finished = false;
    /**
     * False only between fromJson and the next redo; it is passed as the last argument of
     * hideColumns.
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
        HideColumnsAction other = (HideColumnsAction) obj;
        if (firstCol != other.firstCol)
            return false;
        if (lastCol != other.lastCol)
            return false;
        if (sheetIndex != other.sheetIndex)
            return false;
        return true;
    }

    /**
     * Worked example: firstCol 2, lastCol 4 and sheet 0 give ((31+2)*31+4)*31+0 = 31837.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + firstCol;
        result = prime * result + lastCol;
        result = prime * result + sheetIndex;
        return result;
    }

    public HideColumnsAction(int firstCol, int lastCol, int sheetIndex) {
        super();
        actionsFactory = ActionsFactory.getInstance();
        this.sheetIndex = sheetIndex;
        this.sheetEditor = actionsFactory.getSelection();
        this.dispatcher = actionsFactory.getSheetController();
        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    /**
     * Used when rebuilding from JSON; the indexes stay 0 until fromJson sets them.
     */
    public HideColumnsAction() {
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
        action.put("firstCol", firstCol);
        action.put("lastCol", lastCol);

        return action;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (json.has("sheetIndex")) {
                sheetIndex = json.getInt("sheetIndex");
            }
            if (json.has("firstCol")) {
                firstCol = json.getInt("firstCol");
            }
            if (json.has("lastCol")) {
                lastCol = json.getInt("lastCol");
            }
            // Set whenever json is non-null, even if none of the keys were present.
            shouldNotify = false;
        }

    }

    @Override
    public String getDescription(Resources res) {
        return AccessibilityAnnouncer.describeRowAction(false, firstCol, lastCol, res);
    }

    @Override
    public boolean isExecuted() {
        return finished;
    }

    @Override
    public boolean redo() {
        // Cleared before the change, so a waiting ComplexAction sees false until
        // HideColumnsRedoCallback has run.
        finished = false;
        sheetEditor.hideColumns(firstCol, lastCol, sheetIndex, shouldNotify);
        // From here on, later redos always notify.
        if (!shouldNotify) {
            shouldNotify = true;
        }
        dispatcher.post(new HideColumnsRedoCallback(this));
        return true;
    }

    @Override
    public String getUndoDescription(Resources res) {
        return AccessibilityAnnouncer.describeRowAction(true, firstCol, lastCol, res);
    }

    @Override
    public boolean undo() {
        finished = false;
        // undo always passes true, whether or not the action came from JSON.
        sheetEditor.unhideColumns(firstCol, lastCol, sheetIndex, true);
        dispatcher.post(new HideColumnsUndoCallback(this));
        return true;
    }

}
