/*
 * Records a move of one sheet from one tab position to another so that undo and redo can replay
 * it, store it as JSON and describe it for accessibility. redo and undo both post work to the
 * sheet controller and return true at once: redo posts ReorderSheetsRunnable and undo posts
 * ReorderSheetsSwapRunnable. The listeners list is not stored in JSON. fromJson takes it again
 * from the sheets bar. Equality and hashing depend only on the two indices.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reorder Sheets Action implementation.
 */
public class ReorderSheetsAction implements Undoable, Redoable {

    transient ActionsFactory actionsFactory;
    int newSheetIndex;
    /**
     * Transient. After a JSON restore it holds only what fromJson reads from the sheets bar.
     */
    transient ArrayList<OnSelectionListener> listeners;
    transient boolean restored;
    int oldSheetIndex;
    /**
     * redo and undo set this to false before they post. Nothing in this class sets it to true.
     */
    protected transient boolean             completed       = false;

	/**
	 * Not written to JSON, so an action rebuilt by fromJson keeps false here.
	 */
	private boolean notifyListeners = false;

    /**
     * Empty constructor.
     */
    public ReorderSheetsAction() {
        actionsFactory = ActionsFactory.getInstance();
    }

    /**
     * Instantiates a new ReorderSheetsAction
     *
     * @param factory
     *        The ActionsFactory instance
     * @param listeners
     *        The OnSelectionListener's that have been impacted
     * @param old_selected_sheet_id
     *        The sheet id before the move
     * @param new_selected_sheet_id
     *        The sheet id after the move
     */
    public ReorderSheetsAction(ActionsFactory factory, ArrayList<OnSelectionListener> listeners,
                               int old_selected_sheet_id, int new_selected_sheet_id) {
        actionsFactory = factory;
        oldSheetIndex = old_selected_sheet_id;
        newSheetIndex = new_selected_sheet_id;
        this.listeners = listeners;

    }

    /**
     * Tells the listeners that a sheet moved from one index to another.
     */
    static void notifySheetMoved(ReorderSheetsAction action, int fromIndex, int toIndex) {
        // No listener is called when the list is null or empty, or when the two indices match. For
        // example, a move from 2 to 2 calls nothing, while 2 to 5 calls onRangeSelected(2, 5) on
        // each listener in list order.
        if (action.listeners != null && action.listeners.size() > 0 && fromIndex != toIndex) {
            for (OnSelectionListener listener : action.listeners) {
                listener.onRangeSelected(fromIndex, toIndex);
            }
        }
    }

    @Override
    public String getDescription(Resources resources) {
        // Passes the new index before the old one. getUndoDescription passes them the other way
        // round, so the undo announcement describes the move back.
        return AccessibilityAnnouncer.describeSheetMove(resources, actionsFactory.getQuicksheet().getCurrentSheetName(),
                newSheetIndex, oldSheetIndex, isNotifyListeners());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the class name and the two indices are written. listeners, notifyListeners and the
        // state flags are left out.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("actionId", this.getClass().getCanonicalName());
        jsonObj.put("oldSheetIndex", this.oldSheetIndex);
        jsonObj.put("newSheetIndex", this.newSheetIndex);

        return jsonObj;
    }

    @Override
    public void fromJson(JSONObject jsonObj) throws JSONException {
        // A null object or a missing key leaves that index unchanged. On an instance from the
        // empty constructor, that value is 0.
        if (jsonObj != null) {
            if (jsonObj.has("oldSheetIndex")) {
                this.oldSheetIndex = jsonObj.getInt("oldSheetIndex");
            }
            if (jsonObj.has("newSheetIndex")) {
                this.newSheetIndex = jsonObj.getInt("newSheetIndex");
            }
        }

        restored = true;

        // This local variable shadows the field. The listeners come from the singleton factory,
        // and the field keeps the value the constructor set.
        ActionsFactory actionsFactory = ActionsFactory.getInstance();
        listeners = actionsFactory.getQuicksheet().getSheetsBar().getListeners();
    }

    public void setNotifyListeners(boolean notifyListeners) {
		this.notifyListeners = notifyListeners;
	}

    @Override
    public boolean redo() {

        // Set to false before posting, so isExecuted reads false while the move waits on the
        // controller.
        completed = false;

        actionsFactory.getSheetController().post(new ReorderSheetsRunnable(this));
        return true;
    }

    @Override
    public String getUndoDescription(Resources resources) {
        
        return AccessibilityAnnouncer.describeSheetMove(resources, actionsFactory.getQuicksheet().getCurrentSheetName(),
                oldSheetIndex, newSheetIndex, isNotifyListeners());
    }

    @Override
    public boolean undo() {

        completed = false;

        actionsFactory.getSheetController().post(new ReorderSheetsSwapRunnable(this));

        return true;
    }

    @Override
    public boolean isExecuted() {
        return completed;
    }

    public boolean isNotifyListeners() {
		return notifyListeners;
	}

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

        // Only the two indices are compared, the same fields hashCode uses.
        ReorderSheetsAction other = (ReorderSheetsAction) obj;
        if (newSheetIndex != other.newSheetIndex) {
            return false;
        }

        if (oldSheetIndex != other.oldSheetIndex) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // For example, new 3 and old 1 give 31*1+3 = 34, then 31*34+1 = 1055.
        final int prime = 31;
        int result = 1;
        result = prime * result + newSheetIndex;
        result = prime * result + oldSheetIndex;
        return result;
    }

}
