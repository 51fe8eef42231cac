/*
 * Undo/redo record for inserting rows on one sheet. redo runs an AddRowsTask over the stored
 * range, then posts an AddRowsCompletion that finishes the task and sets executed. undo selects
 * the range, runs a RemoveRowsTask and posts a RemoveRowsRunnable. toJson and fromJson keep the
 * range bounds, sheet index and direction, so the no-argument constructor plus fromJson can
 * rebuild the action.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.tasks.AddRowsTask;
import com.qo.android.quicksheet.actions.tasks.RemoveRowsTask;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UNDOREDO ACTION
 */
public class InsertRowsAction implements Undoable, Redoable {

	private ActionsFactory actionsFactory;
	private org.apache.poi.ss.util.b range;
	private boolean rowAbove;
	private int sheetIndex;
	/**
	 * Read by isExecuted. redo and undo reset it to false before starting a task, and
	 * AddRowsCompletion sets it to true after the redo task has finished.
	 */
	protected transient boolean executed = false;

	/**
	 * Used when rebuilding from JSON: only the factory singleton is set here, and range stays null
	 * until fromJson runs.
	 */
	public InsertRowsAction() {
		actionsFactory = ActionsFactory.getInstance();
	}

	public InsertRowsAction(final ActionsFactory actionsFactory, final org.apache.poi.ss.util.b range,
			final int sheetIndex, final boolean rowAbove) {

		this.actionsFactory = actionsFactory;
		this.range = new org.apache.poi.ss.util.b(range);
		this.sheetIndex = sheetIndex;
		this.rowAbove = rowAbove;
	}

	@Override
	public String getDescription(Resources resources) {
		return AccessibilityAnnouncer.describeInsertAction(false, false, range, resources);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		final JSONObject obj = new JSONObject();
		obj.put("actionId", this.getClass().getCanonicalName());
		obj.put("sheetIndex", sheetIndex);
		obj.put("firstrow", range.a());
		obj.put("firstcol", range.b());
		obj.put("lastrow", range.c());
		obj.put("lastcol", range.f());
		obj.put("rowAbove", rowAbove);
		return obj;
	}

	@Override
	public void fromJson(JSONObject obj) throws JSONException {
		// A null object leaves every field unchanged. Missing bounds default to 0, and missing
		// sheetIndex or rowAbove keep their current values. Example: {"firstrow":2,"lastrow":4} on
		// a fresh action builds the range from 2, 0, 4, 0 and sheet 0.
		if (obj != null) {
			if (obj.has("sheetIndex")) {
				this.sheetIndex = (int) obj.getInt("sheetIndex");
			}
			int firstRow = 0;
			if (obj.has("firstrow")) {
				firstRow = (int) obj.getInt("firstrow");
			}
			int firstCol = 0;
			if (obj.has("firstcol")) {
				firstCol = (int) obj.getInt("firstcol");
			}
			int lastRow = 0;
			if (obj.has("lastrow")) {
				lastRow = (int) obj.getInt("lastrow");
			}
			int lastCol = 0;
			if (obj.has("lastcol")) {
				lastCol = (int) obj.getInt("lastcol");
			}
			if (obj.has("rowAbove")) {
				this.rowAbove = (boolean) obj.getBoolean("rowAbove");
			}
			this.range = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, sheetIndex);
		}
	}

	@Override
	public boolean redo() {

		// With no current selection, nothing runs and executed keeps its old value, but the step
		// is still reported as handled.
		if (actionsFactory.getSelection().getSelection() == null) {
			return true;
		}

		executed = false;
		// The task runs first; finishing it and setting executed happen later, in the runnable
		// posted to the sheet controller.
		AddRowsTask art = new AddRowsTask(actionsFactory, range, sheetIndex, null, null, null, true,
				null, rowAbove);
		art.execute();
		actionsFactory.getSheetController().post(new AddRowsCompletion(this, art));
		return true;
	}

	@Override
	public String getUndoDescription(Resources resources) {
		return AccessibilityAnnouncer.describeInsertAction(true, false, range, resources);
	}

	@Override
	public boolean undo() {

		if (actionsFactory.getSelection().getSelection() == null) {
			return true;
		}

		executed = false;
		RemoveRowsTask art = new RemoveRowsTask(actionsFactory, range, sheetIndex, null, rowAbove);
		// The selection is set to the recorded range before the remove task executes.
		actionsFactory.getSelection().updateSelection(range);
		art.execute();
		actionsFactory.getSheetController().post(new RemoveRowsRunnable(this, art));
		return true;
	}

	@Override
	public boolean isExecuted() {
		return executed;
	}

	/**
	 * Equality and hash use only sheetIndex and range; rowAbove is ignored, so an insert above and
	 * an insert below over the same range compare equal.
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
		InsertRowsAction other = (InsertRowsAction) obj;
		if (sheetIndex != other.sheetIndex) {
			return false;
		}
		if (range == null) {
			if (other.range != null) {
				return false;
			}
		} else if (!range.equals(other.range)) {
			return false;
		}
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
