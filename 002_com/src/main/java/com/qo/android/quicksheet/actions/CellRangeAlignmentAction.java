/*
 * Applies one horizontal and vertical alignment pair to a rectangular range on one sheet, and can
 * revert it. The range and sheet index come from the selection and active sheet at construction,
 * or from JSON. redo first saves each existing cell's current alignment in a map keyed by address,
 * then writes the new pair. undo writes the saved pairs back and uses a fallback pair for cells
 * that have no saved entry. Both steps then clear the cell views, post a deferred update for the
 * range and notify state listeners. The saved map is transient, so undo relies on a redo having
 * run on the same instance.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.util.Pair;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CellRangeAlignmentAction implements Undoable, Redoable
{
	private short horizontalAlign;
	private short verticalAlign;
	private org.apache.poi.ss.util.b range;
	private int sheetIndex;
	private transient boolean executed = false;
	/**
	 * Null until the first redo and rebuilt by each one. undo reads it without a null check, so
	 * redo must run first on any instance, including one rebuilt by fromJson.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>> previousAlignments;
	private ActionsFactory actionsFactory;

	public CellRangeAlignmentAction()
	{
		actionsFactory = ActionsFactory.getInstance();
	}

	public CellRangeAlignmentAction(ActionsFactory actionsFactory, short horizontalAlign, short verticalAlign)
	{
		this.actionsFactory = actionsFactory;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		// The range comes from the selection at construction, and the sheet from the workbook's
		// active sheet index.
		this.range = new org.apache.poi.ss.util.b(actionsFactory.getSelection().getSelection());
		this.sheetIndex = actionsFactory.getSelection().getWorkbook().getActiveSheetIndex();
	}

	@Override
	public String getDescription(Resources resources)
	{
		// Mode 1 includes the saved alignments. getUndoDescription passes mode 2 and null instead.
		return AccessibilityAnnouncer.describeAlignment(1, horizontalAlign, verticalAlign, previousAlignments, resources,
				actionsFactory.getSelection().getActiveCellData(), AccessibilityAnnouncer.describeCellRange(actionsFactory.getSheetView().clampRange(range.getNormalized()), resources));
	}

	/** {@inheritDoc} */
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("actionId", this.getClass().getCanonicalName());
		jsonObj.put("sheetIndex", sheetIndex);
		// a() and c() are saved as row bounds and b() and f() as column bounds; redo and undo loop
		// over the same pairs.
		jsonObj.put("firstRow", range.a());
		jsonObj.put("firstCol", range.b());
		jsonObj.put("lastRow", range.c());
		jsonObj.put("lastCol", range.f());
		jsonObj.put("horizontalAlign", horizontalAlign);
		jsonObj.put("verticalAlign", verticalAlign);
		return jsonObj;
	}

	/** {@inheritDoc} */
	@Override
	public void fromJson(JSONObject jsonObj) throws JSONException
	{
		if (jsonObj != null)
		{
			if (jsonObj.has("sheetIndex"))
			{
				sheetIndex = jsonObj.getInt("sheetIndex");
			}
			int firstRow = 0;
			if (jsonObj.has("firstRow"))
			{
				firstRow = jsonObj.getInt("firstRow");
			}
			int firstCol = 0;
			if (jsonObj.has("firstCol"))
			{
				firstCol = jsonObj.getInt("firstCol");
			}
			int lastRow = 0;
			if (jsonObj.has("lastRow"))
			{
				lastRow = jsonObj.getInt("lastRow");
			}
			int lastCol = 0;
			if (jsonObj.has("lastCol"))
			{
				lastCol = jsonObj.getInt("lastCol");
			}
			if (jsonObj.has("horizontalAlign"))
			{
				// The int is narrowed to short, so values outside the short range wrap.
				horizontalAlign = (short) jsonObj.getInt("horizontalAlign");
			}
			if (jsonObj.has("verticalAlign"))
			{
				verticalAlign = (short) jsonObj.getInt("verticalAlign");
			}
			// Absent bounds default to 0, so an object without range keys gives the single-cell
			// range at row 0, column 0 on the restored sheet.
			range = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, sheetIndex);
		}
	}

	@Override
	public boolean redo()
	{
		executed = false;

		// A fresh map on every redo, so after an undo the next redo saves the restored alignments.
		previousAlignments = new HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>>();

		int firstColumnIndex = range.b();
		int lastColumnIndex = range.f();
		int firstRowIndex = range.a();
		int lastRowIndex = range.c();

		for (int rowIndex = firstRowIndex; rowIndex <= lastRowIndex; rowIndex++)
		{
			for (int columnIndex = firstColumnIndex; columnIndex <= lastColumnIndex; columnIndex++)
			{
				org.apache.poi.ss.util.a cellAdd = new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
				// The saving pass calls getCell with false and skips null cells or cells without
				// an effective style, so those addresses get no entry.
				SheetCell cell = actionsFactory.getSelection().getCell(cellAdd, false, sheetIndex);

				if (cell != null && cell.getEffectiveStyle() != null)
				{
					short prevHorizontalAlign = cell.getEffectiveStyle().getHorizontalAlign();
					short prevVertiacalAlign = cell.getEffectiveStyle().getVerticalAlign();
					previousAlignments.put(cellAdd, new Pair<Short, Short>(prevHorizontalAlign, prevVertiacalAlign));
				}
			}
		}

		// A separate pass, so every alignment is saved before any cell is changed.
		for (int rowIndex = firstRowIndex; rowIndex <= lastRowIndex; rowIndex++)
		{
			for (int columnIndex = firstColumnIndex; columnIndex <= lastColumnIndex; columnIndex++)
			{
				org.apache.poi.ss.util.a cellAdd = new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
				SheetCell cell = actionsFactory.getSelection().getCell(cellAdd, true, sheetIndex);

				if (cell != null && cell.getCell() != null)
				{
					// A cell is changed if it is not merged, if the range is a single cell, or if
					// the controller reports the cell as inside the range. For example, a 1x1
					// range on a merged cell is always aligned.
					if ((!actionsFactory.getSheetView().isMergedCell(cellAdd)) || this.range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(cellAdd, this.range))
					{
						cell.setAlignment(horizontalAlign, verticalAlign);
						actionsFactory.getSheetView().invalidateCell(cellAdd);
					}
				}
			}
		}

		// Runs after all cells are written, so the deferred update covers the whole range at once.
		actionsFactory.getSheetView().clearCellViews();
		actionsFactory.postDeferredUpdate(range, sheetIndex);
		actionsFactory.getSheetController().notifyStateListeners();
		executed = true;
		return true;
	}

	@Override
	public String getUndoDescription(Resources resources)
	{
		return AccessibilityAnnouncer.describeAlignment(2, horizontalAlign, verticalAlign, null, resources,
				actionsFactory.getSelection().getActiveCellData(), AccessibilityAnnouncer.describeCellRange(actionsFactory.getSheetView().clampRange(range.getNormalized()), resources));
	}

	@Override
	public boolean undo()
	{
		executed = false;

		int firstColumnIndex = range.b();
		int lastColumnIndex = range.f();
		int firstRowIndex = range.a();
		int lastRowIndex = range.c();

		for (int rowIndex = firstRowIndex; rowIndex <= lastRowIndex; rowIndex++)
		{
			for (int columnIndex = firstColumnIndex; columnIndex <= lastColumnIndex; columnIndex++)
			{
				org.apache.poi.ss.util.a cellAdd = new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
				SheetCell cell = actionsFactory.getSelection().getCell(cellAdd, true, sheetIndex);
				if (cell != null && cell.getCell() != null)
				{
					// Uses the same filter as redo, so only cells that redo could have changed are
					// reverted.
					if ((!actionsFactory.getSheetView().isMergedCell(cellAdd)) || this.range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(cellAdd, this.range))
					{
						// Fallback alignment when none was recorded for this cell
						Pair<Short, Short> previousAlign = new Pair<Short, Short>((short) 1, (short) 2);
						Pair<Short, Short> prev = previousAlignments.get(cellAdd);
						if (prev != null)
						{
							previousAlign = prev;
						}
						// For example, a cell that had no effective style when redo ran has no
						// entry, so it gets the pair (1, 2).
						cell.setAlignment(previousAlign.first, previousAlign.second);
						actionsFactory.getSheetView().invalidateCell(cellAdd);
					}
				}
			}
		}

		actionsFactory.getSheetView().clearCellViews();
		actionsFactory.postDeferredUpdate(range, sheetIndex);
		actionsFactory.getSheetController().notifyStateListeners();
		executed = true;
		return true;
	}

	@Override
	public boolean isExecuted()
	{
		return executed;
	}

	/**
	 * Compares alignments, range and sheet; executed and the saved map are ignored, matching
	 * hashCode.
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
		CellRangeAlignmentAction other = (CellRangeAlignmentAction) obj;
		if (horizontalAlign != other.horizontalAlign)
		{
			return false;
		}
		if (verticalAlign != other.verticalAlign)
		{
			return false;
		}
		if (range == null)
		{
			if (other.range != null)
			{
				return false;
			}
		}
		else if (!range.equals(other.range))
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
		result = prime * result + horizontalAlign;
		result = prime * result + verticalAlign;
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		result = prime * result + sheetIndex;
		return result;
	}
}
