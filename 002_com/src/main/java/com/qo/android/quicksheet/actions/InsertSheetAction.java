/*
 * Undo/redo record for adding a sheet. redo clears undone and posts an InsertSheetRunnable to the
 * grid controller. undo only sets undone and changes no sheet data here. isExecuted returns
 * undone, so it reads true after undo and false after redo. The JSON holds only the class name,
 * and fromJson only marks the action as loaded.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertSheetAction implements Undoable, Redoable {

	protected transient boolean undone = false;
	transient Quicksheet quicksheet;
	transient boolean loaded;

	/**
	 * Used when rebuilding from JSON; the Quicksheet comes from the factory singleton.
	 */
	public InsertSheetAction() {
		this.quicksheet = ActionsFactory.getInstance().getQuicksheet();
	}

	public InsertSheetAction(Quicksheet quicksheet) {
		super();
		this.quicksheet = quicksheet;
	}

	@Override
	public String getDescription(Resources resources) {
		// The announcement is built from the current sheet name when asked, not from a name stored
		// with the action.
		return AccessibilityAnnouncer.describeToggleState(1, quicksheet.getCurrentSheetName(), resources);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		final JSONObject obj = new JSONObject();
		obj.put("actionId", this.getClass().getCanonicalName());
		return obj;
	}

	@Override
	public void fromJson(JSONObject obj) {
		loaded = true;
	}

	@Override
	public boolean redo() {
		undone = false;
		quicksheet.getGridController().post(new InsertSheetRunnable(this));
		return true;
	}

	@Override
	public String getUndoDescription(Resources resources) {
		return AccessibilityAnnouncer.describeToggleState(2, quicksheet.getCurrentSheetName(), resources);
	}

	@Override
	public boolean undo() {
		undone = true;
		return true;
	}

	@Override
	public boolean isExecuted() {
		return undone;
	}

}
