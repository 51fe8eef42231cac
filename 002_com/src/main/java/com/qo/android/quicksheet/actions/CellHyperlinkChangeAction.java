/*
 * Records a hyperlink edit on one cell, covering both the display text and the link target, and
 * can apply it, revert it and save it as JSON. The cell is stored as sheet, row and column
 * indices. redo and undo each rebuild the address, re-fetch the cell through ensureCell and take
 * the sheet controller as their listener. An empty hyperlink string means the link is removed. A
 * non-empty target is passed to importer.c, and a false result makes the step write plain text
 * instead of a link. redo saves the cell's style index before editing, and undo puts that index
 * back at the end.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.listeners.OnActionListener;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class CellHyperlinkChangeAction implements Undoable, Redoable
{
	private int sheetIndex;
	private int rowIndex;
	private int columnIndex;
	private String newCellValue;
	private String originalCellValue;
	private String newHyperlink;
	private String originalHyperlink;
	/**
	 * Not serialized; filled only by redo, so on an instance that has not run redo it stays 0 when
	 * undo applies it.
	 */
	private int originalStyle;

	/**
	 * Transient working objects rebuilt or reused by redo and undo. After fromJson, hyperlink is
	 * null, so the first step takes the branch that creates the link.
	 */
	private transient org.apache.poi.ssf.b cell;
	private transient org.apache.poi.ssf.j hyperlink;
	private transient OnActionListener listener;
	private transient boolean executed = false;
	private transient ActionsFactory actionsFactory;

	public CellHyperlinkChangeAction()
	{
		actionsFactory = ActionsFactory.getInstance();
	}

	/**
	 * cell must be non-null, because its row and column are read here. The sheet is taken from the
	 * currently active sheet, not from the cell.
	 */
	public CellHyperlinkChangeAction(org.apache.poi.ssf.b cell, org.apache.poi.ssf.j hyperlink, String originalCellValue, String originalHyperlink, String newCellValue, String newHyperlink,
			OnActionListener listener)
	{
		this.cell = cell;
		actionsFactory = ActionsFactory.getInstance();
		this.rowIndex = cell.b();
		this.columnIndex = cell.d();
		this.sheetIndex = actionsFactory.getSelection().getActiveSheet();
		this.hyperlink = hyperlink;
		this.originalCellValue = originalCellValue;
		this.originalHyperlink = originalHyperlink;
		this.newCellValue = newCellValue;
		this.newHyperlink = newHyperlink;
		this.listener = listener;
	}

	@Override
	public String getDescription(Resources resources)
	{
		return AccessibilityAnnouncer.describeHyperlinkChange(resources, newHyperlink, originalHyperlink);
	}

	/** {@inheritDoc} */
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("actionId", this.getClass().getCanonicalName());
		jsonObj.put("sheetIndex", sheetIndex);
		// Uses the stored indices, so this works while cell is still null after fromJson.
		jsonObj.put("rowIndex", rowIndex);
		jsonObj.put("columnIndex", columnIndex);
		jsonObj.put("originalCellValue", originalCellValue);
		jsonObj.put("newCellValue", newCellValue);
		jsonObj.put("originalHyperlink", originalHyperlink);
		jsonObj.put("newHyperlink", newHyperlink);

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
			if (jsonObj.has("rowIndex"))
			{
				rowIndex = jsonObj.getInt("rowIndex");
			}
			if (jsonObj.has("columnIndex"))
			{
				columnIndex = jsonObj.getInt("columnIndex");
			}
			if (jsonObj.has("originalCellValue"))
			{
				originalCellValue = jsonObj.getString("originalCellValue");
			}
			if (jsonObj.has("newCellValue"))
			{
				newCellValue = jsonObj.getString("newCellValue");
			}
			if (jsonObj.has("originalHyperlink"))
			{
				originalHyperlink = jsonObj.getString("originalHyperlink");
			}
			if (jsonObj.has("newHyperlink"))
			{
				newHyperlink = jsonObj.getString("newHyperlink");
			}
		}
	}

	@Override
	public boolean redo()
	{
		executed = false;
		org.apache.poi.ss.util.a cellAdd = new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
		// Replaces any constructor-supplied listener, so both steps always notify the sheet
		// controller.
		listener = actionsFactory.getSheetController();
		cell = actionsFactory.getSelection().getCell(cellAdd, sheetIndex).ensureCell();
		if (cell != null)
		{

			// Saves the style index before any change. When the cell has no effective style, the
			// workbook default style's index is used instead.
			if (actionsFactory.getSelection().getCell(cellAdd).getEffectiveStyle() == null)
				originalStyle = actionsFactory.getSelection().getWorkbook().getDefaultStyle().getIndex();
			else
				originalStyle = actionsFactory.getSelection().getCell(cellAdd).getEffectiveStyle().getIndex();

			// If hyperlink has been removed
			if ("".equals(newHyperlink))
			{
				cell.b(true);

			}
			else if (hyperlink == null)
			// If hyperlink doesn't currently exist
			{
				// Derives a format from the cell's current effective style, registers it with
				// addFormat and applies it before the link is written.
				cell.c(actionsFactory.getSelection().getWorkbook().addFormat(actionsFactory.getSelection().getWorkbook().a(actionsFactory.getSelection().getCell(cellAdd).getEffectiveStyle()))); // set the style for the cell

				cell.a(newCellValue, newHyperlink);

				// Keeps the created link so later redo and undo calls edit it in place rather than
				// adding another.
				hyperlink = cell.getHyperlink();

			}
			else
			{

				// The link already exists, so its target and text are updated in place.
				hyperlink.c(newHyperlink);
				hyperlink.b(newCellValue);

			}

			org.apache.poi.ssf.utils.b importer = new org.apache.poi.ssf.utils.b();

			// If cell is no longer a hyperlink
			if ("".equals(newHyperlink))
			{
				cell.c(newCellValue);

			}
			else
			{
				// If the link isn't valid
				if (!importer.c(newHyperlink))
				{
					cell.b(true);

					cell.c(newCellValue);

				}
				else
				{

					// Accepted target: the text is written first and then written again with the
					// link through a(text, link).
					cell.a(newCellValue);

					cell.a(newCellValue, newHyperlink);

				}
			}

			if (listener != null)
			{
				listener.onAction();
			}
		}

		// Marked executed and returns true even when ensureCell gave null and nothing changed.
		executed = true;
		return true;
	}

	@Override
	public String getUndoDescription(Resources resources)
	{
		// Same call as getDescription with the two links swapped, so the announcement describes
		// the reverse change.
		return AccessibilityAnnouncer.describeHyperlinkChange(resources, originalHyperlink, newHyperlink);
	}

	@Override
	public boolean undo()
	{
		executed = false;
		org.apache.poi.ss.util.a cellAdd = new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
		listener = actionsFactory.getSheetController();
		cell = actionsFactory.getSelection().getCell(cellAdd, sheetIndex).ensureCell();
		if (cell != null)
		{
			// Mirrors redo using the original values. Unlike redo, the create branch applies no
			// new format, because the saved style is restored at the end.
			if ("".equals(originalHyperlink))
			{
				cell.b(true);

			}
			else if (hyperlink == null)
			{
				cell.a(originalCellValue, originalHyperlink);

				hyperlink = cell.getHyperlink();

			}
			else
			{

				hyperlink.c(originalHyperlink);
				hyperlink.b(originalCellValue);
			}

			org.apache.poi.ssf.utils.b importer = new org.apache.poi.ssf.utils.b();

			if ("".equals(originalHyperlink))
			{
				cell.c(originalCellValue);

			}
			else
			{
				// If the link isn't valid
				if (!importer.c(originalHyperlink))
				{
					cell.b(true);

					cell.c(originalCellValue);

				}
				else
				{

					cell.a(originalCellValue);

					cell.a(originalCellValue, originalHyperlink);

				}
			}

			// Runs after the text and link are restored, so the style captured by the latest redo
			// wins over anything set above.
			cell.c(originalStyle); // reset the cell's style

			if (listener != null)
			{
				listener.onAction();
			}
		}

		executed = true;
		return true;
	}

	@Override
	public boolean isExecuted()
	{
		return executed;
	}

	/**
	 * Ignores originalStyle and the transient cell, link, listener and executed state, matching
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
		CellHyperlinkChangeAction other = (CellHyperlinkChangeAction) obj;
		if (columnIndex != other.columnIndex)
		{
			return false;
		}
		if (newCellValue == null)
		{
			if (other.newCellValue != null)
			{
				return false;
			}
		}
		else if (!newCellValue.equals(other.newCellValue))
		{
			return false;
		}
		if (newHyperlink == null)
		{
			if (other.newHyperlink != null)
			{
				return false;
			}
		}
		else if (!newHyperlink.equals(other.newHyperlink))
		{
			return false;
		}
		if (originalCellValue == null)
		{
			if (other.originalCellValue != null)
			{
				return false;
			}
		}
		else if (!originalCellValue.equals(other.originalCellValue))
		{
			return false;
		}
		if (originalHyperlink == null)
		{
			if (other.originalHyperlink != null)
			{
				return false;
			}
		}
		else if (!originalHyperlink.equals(other.originalHyperlink))
		{
			return false;
		}
		if (rowIndex != other.rowIndex)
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
		result = prime * result + columnIndex;
		result = prime * result + ((newCellValue == null) ? 0 : newCellValue.hashCode());
		result = prime * result + ((newHyperlink == null) ? 0 : newHyperlink.hashCode());
		result = prime * result + ((originalCellValue == null) ? 0 : originalCellValue.hashCode());
		result = prime * result + ((originalHyperlink == null) ? 0 : originalHyperlink.hashCode());
		result = prime * result + rowIndex;
		result = prime * result + sheetIndex;
		return result;
	}

}
