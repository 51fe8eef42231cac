/*
 * Inserts columns beside a stored range on one sheet as an undoable step. redo runs an
 * AddColumnsTask and posts AddColumnsCompletion to the sheet controller. undo removes the cells in
 * the range's columns through the selection manager, runs a RemoveColumnsTask and posts
 * RemoveColumnsCompletion. Both return early, doing nothing, when the selection manager reports it
 * is locked. The range, sheet index and side are written to JSON and rebuilt by fromJson.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.tasks.AddColumnsTask;
import com.qo.android.quicksheet.actions.tasks.RemoveColumnsTask;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertColumnsAction implements Undoable, Redoable {
    protected transient boolean finished = false;
    /**
     * Set by the parameterized constructor or by fromJson; toJson, redo, undo and both
     * descriptions need it to be non-null.
     */
    private org.apache.poi.ss.util.b range;
    private int sheetIndex;
    private ActionsFactory actionsFactory;
	/**
	 * Passed unchanged to both the add and the remove task, and saved under the key columnLeft.
	 */
	private boolean columnLeft;

    public InsertColumnsAction() {
        actionsFactory = ActionsFactory.getInstance();
    }

    public InsertColumnsAction(ActionsFactory actionsFactory, org.apache.poi.ss.util.b range,
            int sheetIndex, boolean insertToLeft) {
        this.actionsFactory = actionsFactory;
        // Stored as a new object built from the argument rather than as the caller's reference.
        this.range = new org.apache.poi.ss.util.b(range);
        this.sheetIndex = sheetIndex;
        this.columnLeft = insertToLeft;
    }

    @Override
    public String getDescription(Resources res) {
    	return AccessibilityAnnouncer.describeInsertAction(false, true, range, res);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject add = new JSONObject();
        add.put("actionId", this.getClass().getCanonicalName());
        add.put("sheetIndex", sheetIndex);
        // The keys hold range.a(), b(), c() and f(); fromJson passes them back to the constructor
        // in the same order, with sheetIndex last.
        add.put("firstrow", range.a());
        add.put("firstcol", range.b());
        add.put("lastrow", range.c());
        add.put("lastcol", range.f());
		add.put("columnLeft", columnLeft);
        return add;

    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (json.has("sheetIndex")) {
                sheetIndex = json.getInt("sheetIndex");
            }
            // Missing coordinates default to 0, while a missing columnLeft keeps the current
            // value.
            int firstrow = 0;
            if (json.has("firstrow")) {
                firstrow = json.getInt("firstrow");
            }
            int firstcol = 0;
            if (json.has("firstcol")) {
                firstcol = json.getInt("firstcol");
            }
            int lastrow = 0;
            if (json.has("lastrow")) {
                lastrow = json.getInt("lastrow");
            }
            int lastcol = 0;
            if (json.has("lastcol")) {
                lastcol = json.getInt("lastcol");
            }
			if (json.has("columnLeft")) {
				columnLeft = json.getBoolean("columnLeft");
			}
            range = new org.apache.poi.ss.util.b(firstrow, firstcol, lastrow, lastcol, sheetIndex);
        }

    }

    @Override
    public boolean redo() {
        // A locked selection turns redo into a no-op that still returns true and leaves finished
        // unchanged.
        if (actionsFactory.getSelection().isLocked()) {
            return true;
        }
        // isExecuted reports false from here on; nothing in this method sets finished back to
        // true.
        finished = false;

        AddColumnsTask t = new AddColumnsTask(actionsFactory,
                range,
                sheetIndex,
                null, null, null, true, null, columnLeft);
        t.execute();
        actionsFactory.getSheetController().post(new AddColumnsCompletion(this, t));

        return true;
    }

    @Override
    public String getUndoDescription(Resources res) {
    	return AccessibilityAnnouncer.describeInsertAction(true, true, range, res);
    }

    @Override
    public boolean undo() {
        if (actionsFactory.getSelection().isLocked()) {
            return true;
        }
        finished = false;

        RemoveColumnsTask t = new RemoveColumnsTask(actionsFactory, range, sheetIndex, null, columnLeft);
        // Runs before the removal task executes, with range.b() and range.f() as the column
        // bounds.
        actionsFactory.getSelection().removeCellsInColumns(range.b(), range.f());
        t.execute();
        actionsFactory.getSheetController().post(new RemoveColumnsCompletion(this, t));

        return true;
    }

    @Override
    public boolean isExecuted() {
        return finished;
    }

    /**
     * Equality and the hash use only sheetIndex and range, so two actions that differ only in
     * columnLeft compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InsertColumnsAction other = (InsertColumnsAction) obj;
        if (sheetIndex != other.sheetIndex)
            return false;
        if (range == null) {
            if (other.range != null)
                return false;
        } else if (!range.equals(other.range))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + sheetIndex;
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        return result;
    }
}
