/*
 * Records one freeze-pane operation by its sheet, row and column indexes, which are also the only
 * values saved to JSON. redo calls h on the sheet fetched by sheetIndex and then calls
 * notifyComplete. undo calls B_ on that sheet and reports progress for the sheet index. isExecuted
 * always returns false.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class FreezePaneAction implements Undoable, Redoable {
	private int sheetIndex;
	private int rowIndex;
	private int columnIndex;
	/**
	 * Looked up from the singleton when the object is created, so the factory must be ready before
	 * construction, including for the no-arg constructor used when reading JSON.
	 */
	private transient ActionsFactory actionsFactory = ActionsFactory.getInstance();

	public FreezePaneAction() {
	}

	/**
	 * Takes the row from cell.a(), the column from cell.b() and the sheet from cell.c().
	 */
	public FreezePaneAction(org.apache.poi.ss.util.a cell) {
		this.rowIndex = cell.a();
		this.columnIndex = cell.b();
		this.sheetIndex = cell.c();
	}

	@Override
	public String getDescription(Resources res) {
		return AccessibilityAnnouncer.describeFrozenPanes(false, rowIndex, columnIndex, res);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject action = new JSONObject();
		action.put("actionId", this.getClass().getCanonicalName());
		action.put("sheetIndex", sheetIndex);
		action.put("rowIndex", rowIndex);
		action.put("columnIndex", columnIndex);
		return action;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// Keys missing from json leave the current values in place; these are 0 for an object
		// built with the no-arg constructor.
		if (json != null) {
			if (json.has("sheetIndex")) {
				sheetIndex = json.getInt("sheetIndex");
			}
			if (json.has("rowIndex")) {
				rowIndex = json.getInt("rowIndex");
			}
			if (json.has("columnIndex")) {
				columnIndex = json.getInt("columnIndex");
			}
		}
	}

	@Override
	public boolean redo() {
		SheetManager s = actionsFactory.getSelection();
		// The column index is passed before the row index.
		s.getWorkbook().a(sheetIndex).h(columnIndex, rowIndex);
		new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
		s.notifyComplete();
		return true;
	}

	@Override
	public String getUndoDescription(Resources res) {
		return AccessibilityAnnouncer.describeFrozenPanes(true, rowIndex, columnIndex, res);
	}

	@Override
	public boolean undo() {
		SheetManager s = actionsFactory.getSelection();
		s.getWorkbook().a(sheetIndex).B_();
		s.notifyProgress(sheetIndex);
		return true;
	}

	@Override
	public boolean isExecuted() {
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FreezePaneAction other = (FreezePaneAction) obj;
		if (columnIndex != other.columnIndex)
			return false;
		if (rowIndex != other.rowIndex)
			return false;
		if (sheetIndex != other.sheetIndex)
			return false;
		return true;
	}

	/**
	 * Worked example: sheet 1, row 2 and column 3 give ((0*31+1)*31+2)*31+3 = 1026.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		result = prime * result + sheetIndex;
		result = prime * result + rowIndex;
		result = prime * result + columnIndex;
		return result;
	}
}
