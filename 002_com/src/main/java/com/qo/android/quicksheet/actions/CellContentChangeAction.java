/*
 * Records one cell's text change so it can be applied, reverted and saved as JSON. redo writes
 * newValue into the cell found by cellAddress and sheetIndex, refreshes the sheet view and refits
 * wrapped rows. undo writes oldValue back the same way. Whichever value is still null is filled
 * from the cell's display text by the first opposite step, so a caller may supply only one side.
 * Each step then either posts a task to the sheet controller or, when the action came from a
 * macro, marks itself executed directly.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;
import com.qo.android.quicksheet.utils.AutoFitUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CellContentChangeAction implements Undoable, Redoable
{
	/**
	 * Set by redo from importer.c on the new text. undo reads it and calls ensureCell().b(true)
	 * after restoring the old text. toJson does not write it, so a rebuilt action keeps false
	 * until a redo runs.
	 */
	private boolean textFormat = false;
	private String oldValue;

	private String newValue;

	org.apache.poi.ss.util.a cellAddress;
	int sheetIndex;
	/**
	 * Cleared at the start of redo and undo. Within this class it is set back to true only for
	 * macro actions; otherwise the step hands this action to a posted task instead.
	 */
	protected transient boolean executed = false;
	private boolean fromMacroCommand;

	transient boolean active = true;

	transient ActionsFactory actionsFactory;

	/**
	 * Used together with fromJson: cellAddress stays null until fromJson builds it, so fromJson
	 * must run before toJson, redo or undo.
	 */
	public CellContentChangeAction()
	{
		actionsFactory = ActionsFactory.getInstance();
	}

	public CellContentChangeAction(ActionsFactory actionsFactory, org.apache.poi.ss.util.a cellAddress, int sheetIndex, boolean fromMacroCommand)
	{
		this.actionsFactory = actionsFactory;
		this.cellAddress = cellAddress;
		this.fromMacroCommand = fromMacroCommand;
		this.sheetIndex = sheetIndex;
	}

	@Override
	public String getDescription(Resources resources)
	{
		// Mode 1 describes the forward change; getUndoDescription passes 2 with the same values.
		return AccessibilityAnnouncer.describeTextInsert(1, oldValue, newValue, cellAddress, resources);
	}

	/** {@inheritDoc} */
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("actionId", this.getClass().getCanonicalName());
		jsonObj.put("sheetIndex", sheetIndex);
		jsonObj.put("row", cellAddress.a());
		jsonObj.put("col", cellAddress.b());
		jsonObj.put("oldValue", oldValue);
		jsonObj.put("newValue", newValue);
		jsonObj.put("fromMacroCommand", fromMacroCommand);
		return jsonObj;
	}

	public void setOldValue(String oldValue)
	{
		this.oldValue = oldValue;
	}

	/** {@inheritDoc} */
	@Override
	public void fromJson(JSONObject jsonObj) throws JSONException
	{
		// A null object leaves every field as it was. An absent sheetIndex keeps the current
		// value, while absent row or col fall back to 0, so {"newValue":"x"} targets row 0, col 0.
		if (jsonObj != null)
		{
			if (jsonObj.has("sheetIndex"))
			{
				sheetIndex = jsonObj.getInt("sheetIndex");
			}
			int row = 0;
			if (jsonObj.has("row"))
			{
				row = jsonObj.getInt("row");
			}
			int col = 0;
			if (jsonObj.has("col"))
			{
				col = jsonObj.getInt("col");
			}
			if (jsonObj.has("oldValue"))
			{
				oldValue = jsonObj.getString("oldValue");
			}
			if (jsonObj.has("newValue"))
			{
				newValue = jsonObj.getString("newValue");
			}
			if (jsonObj.has("fromMacroCommand"))
			{
				fromMacroCommand = jsonObj.getBoolean("fromMacroCommand");
			}
			// Rebuilt on every non-null call, using the possibly restored sheetIndex as its third
			// argument.
			this.cellAddress = new org.apache.poi.ss.util.a(row, col, sheetIndex);
		}
	}

	public void setFromMacroCommand(boolean fromMacroCommand)
	{
		this.fromMacroCommand = fromMacroCommand;
	}

	@Override
	public boolean redo()
	{
		executed = false;
		final SheetCell cell = actionsFactory.getSelection().getCell(cellAddress, sheetIndex);
		// Captures the pre-edit text on the first redo when setOldValue was never called, so undo
		// has something to restore.
		if (oldValue == null)
		{
			oldValue = cell.getDisplayText();
		}

		// A null newValue clears the cell to "", and the empty string skips the format check
		// below.
		String newStr = newValue == null ? "" : newValue;

		if (!newStr.isEmpty())
		{
			final org.apache.poi.ssf.b cellData = cell.getCell();
			org.apache.poi.ssf.j cellHyperlink = null;
			if (cellData != null)
			{
				cellHyperlink = cell.getCell().getHyperlink();
			}

			// Only checked when the cell carries no hyperlink yet
			if (cellHyperlink == null || cellHyperlink.a() == null || cellHyperlink.a().isEmpty())
			{
				org.apache.poi.ssf.utils.b importer = new org.apache.poi.ssf.utils.b();
				textFormat = importer.c(newStr);
			}
		}
		// Set the new value
		cell.setText(newStr);
		actionsFactory.getSheetView().invalidateCell(cellAddress);

		// When the workbook returns no row store for this sheet, auto-fit is skipped.
		org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
		if (rowStore != null)
		{
			// Only wrap-text cells get their row refit, because wrapped text can change the row's
			// height.
			if (cell.getCellStyle().isWrapText())
			{
				AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, rowStore.b(cell.getRow()), cell.getScale());
			}
		}

		actionsFactory.getSheetView().refreshSheetView();
		// Non-macro actions post a CellContentUndoTask; macro actions finish synchronously and
		// report executed at once.
		if (!fromMacroCommand)
		{
			actionsFactory.getSheetController().post(new CellContentUndoTask(this));
		}
		else
		{
			executed = true;
		}
		return true;
	}

	@Override
	public String getUndoDescription(Resources resources)
	{
		return AccessibilityAnnouncer.describeTextInsert(2, oldValue, newValue, cellAddress, resources);
	}

	public void setNewValue(String newValue)
	{
		this.newValue = newValue;
	}

	@Override
	public boolean undo()
	{
		executed = false;
		final SheetCell cell = actionsFactory.getSelection().getCell(cellAddress, sheetIndex);
		if (newValue == null)
		{
			newValue = cell.getDisplayText();
		}
		// A null oldValue restores an empty cell.
		String oldStr = oldValue != null ? oldValue : "";
		cell.setText(oldStr);
		actionsFactory.getSheetView().invalidateCell(cellAddress);
		actionsFactory.getSheetView().refreshSheetView();
		// Applied after the text and view refresh, and only when an earlier redo on this instance
		// set the flag.
		if (textFormat)
		{
			cell.ensureCell().b(true);
		}
		if (!fromMacroCommand)
		{
			actionsFactory.getSheetController().post(new CellContentRedoTask(this));
		}
		else
		{
			executed = true;
		}
		return true;
	}

	@Override
	public boolean isExecuted()
	{
		return executed;
	}

	/**
	 * Compares address, macro flag, both texts and sheet index; executed, textFormat and the
	 * factory are ignored, matching hashCode.
	 */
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
		CellContentChangeAction other = (CellContentChangeAction) obj;
		if (cellAddress == null)
		{
			if (other.cellAddress != null)
			{
				return false;
			}
		}
		else if (!cellAddress.equals(other.cellAddress))
		{
			return false;
		}
		if (fromMacroCommand != other.fromMacroCommand)
		{
			return false;
		}
		if (newValue == null)
		{
			if (other.newValue != null)
			{
				return false;
			}
		}
		else if (!newValue.equals(other.newValue))
		{
			return false;
		}
		if (oldValue == null)
		{
			if (other.oldValue != null)
			{
				return false;
			}
		}
		else if (!oldValue.equals(other.oldValue))
		{
			return false;
		}
		if (sheetIndex != other.sheetIndex)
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
		result = prime * result + ((cellAddress == null) ? 0 : cellAddress.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (fromMacroCommand ? 1231 : 1237);
		result = prime * result + ((newValue == null) ? 0 : newValue.hashCode());
		result = prime * result + ((oldValue == null) ? 0 : oldValue.hashCode());
		result = prime * result + sheetIndex;
		return result;
	}

}
