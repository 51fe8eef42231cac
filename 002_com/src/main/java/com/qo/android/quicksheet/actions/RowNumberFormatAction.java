/*
 * Sets one number format string on a range of rows of a sheet and reverses it. redo records each
 * existing cell's old format in cellNumberFormats and sets the new one. It then records each row's
 * old format in rowNumberFormats and writes the new format into the row's format, creating missing
 * rows. undo restores each cell's format from the cell map, falling back to the row map and then
 * "General", and restores the row formats. Only numberFormat is written to JSON, so undo relies on
 * maps filled by a redo of the same instance.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.json.JSONException;
import org.json.JSONObject;

public class RowNumberFormatAction extends BasicRowColumnFormatAction
{
	/**
	 * Persistant fields
	 */
	private String	numberFormat;
	
	/**
	 * Storage used in undo/redo process
	 */
	private HashMap<Integer, String>	rowNumberFormats;
	/**
	 * Old format per cell address, taken from the effective style, or "General" when there is none
	 * or no SheetCell; also handed to the description text.
	 */
	private HashMap<org.apache.poi.ss.util.a, String>	cellNumberFormats;
	
	final void postNumberFormatRefresh()
	{
		// The rows are drawn again with their new number formats.
		actionsFactory.getSheetController().post(new RowsRefreshRunnable());
	}
	
	/**
	 * Posts a RowNumberFormatRunnable; redo uses this when the action's sheet is the selected
	 * sheet.
	 */
	final void addRefreshListener()
	{
		actionsFactory.getSheetController().post(new RowNumberFormatRunnable(this));
	}
	
	@Override
	public String getDescription(final Resources res)
	{
		// Passes 1 and the recorded cell formats, while getUndoDescription passes 2 and null;
		// cellNumberFormats is null until the first redo.
		return AccessibilityAnnouncer.describeNumberFormat(1, AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), res), cellNumberFormats, numberFormat, actionsFactory.getSheetController().getGridView().getContext());
	}
	
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject obj = super.toJson();
		obj.put("actionId", this.getClass().getCanonicalName());
		obj.put("destinationNumberFormat", numberFormat);
		return obj;
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException
	{
		if(json != null)
		{
			super.fromJson(json);
			// Without the key, numberFormat keeps whatever value it already had.
			if(json.has("destinationNumberFormat"))
			{
				numberFormat = json.getString("destinationNumberFormat");
			}
		}
	}
	
	public RowNumberFormatAction()
	{
		super();
		this.actionsFactory = ActionsFactory.getInstance();
	}
	
	/**
	 * Range and sheet index are read from the current selection when the action is built.
	 */
	public RowNumberFormatAction(ActionsFactory actionsFactory, String numberFormat)
	{
		super(actionsFactory, actionsFactory.getSelection().getSelection(), actionsFactory.getSelection().getSheetIndex());
		this.numberFormat = numberFormat;
	}
	
	@Override
	public boolean redo()
	{
		done = false;
		applyFormatToColumns();
		int firstRow = range.a();
		int lastRow = range.c();
		org.apache.poi.ssf.b cellData;
		SheetCell c;
		int rowIndex, colIndex;
		o store = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
		cellNumberFormats = new HashMap<org.apache.poi.ss.util.a, String>();
		if (store != null)
		{
			@SuppressWarnings("unchecked")
			Iterator<m> storeIter = store.a();
			while (storeIter.hasNext())
			{
				m row = storeIter.next();
				// Rows are compared by f_() against the inclusive bounds, and the first non-null
				// row past lastRow ends the loop, which relies on rows coming in ascending f_()
				// order. For example, with range 2 to 4 and rows 1, 3 and 7, row 1 is skipped, row
				// 3 is handled and row 7 stops the scan.
				if (row != null && row.f_() <= lastRow)
				{
					if (row.f_() < firstRow || row.f_() > lastRow)
						continue;
					@SuppressWarnings("unchecked")
					Iterator<org.apache.poi.ssf.b> cells = row.cellIterator();
					while (cells.hasNext())
					{
						cellData = cells.next();
						rowIndex = cellData.b();
						colIndex = cellData.d();
						org.apache.poi.ss.util.a addr = new org.apache.poi.ss.util.a(rowIndex, colIndex, sheetIndex);
						c = actionsFactory.getSelection().getCell(addr, false, sheetIndex);
						if (c != null)
						{
							if (actionsFactory.getSheetView().isMergedCell(addr))
							{
								// When the range starts at row 0, merged cells outside the range
								// are left untouched and not recorded.
								if (range.a() == 0 && !actionsFactory.getSheetController().isCellInRange(addr, range))
									continue;
							}
							if (c.getEffectiveStyle() != null)
							{
								cellNumberFormats.put(addr, c.getEffectiveStyle().a());
							}
							else
							{
								cellNumberFormats.put(addr, "General");
							}
							// The old format is stored before setNumberFormat so undo can put it
							// back.
							c.setNumberFormat(numberFormat);
							actionsFactory.getSheetView().invalidateCell(addr);
						}
						else
						{
							// A cell with no SheetCell is left unchanged but recorded as
							// "General", so undo sets "General" on it.
							cellNumberFormats.put(addr, "General");
						}
					}
				}
				else if (row != null)
				{
					break;
				}
			}
		}
		rowNumberFormats = new HashMap<Integer, String>();
		final p fontKey = actionsFactory.getSelection().getWorkbook();
		o rowStore = fontKey.a(sheetIndex);
		// Every row index of the range is handled, and missing rows are created, so each index
		// gets a rowNumberFormats entry; a newly created row records "General".
		for (int i = range.a(); i <= range.c(); i++)
		{
			actionsFactory.getSelection().removeCellsInRow(i);
			m row = rowStore.b(i);
			boolean isNotNull = true;
			if (row == null)
			{
				row = rowStore.createRow(i);
				isNotNull = false;
			}
			d rFormat = row.a();
			String rowNumberFormat = "General";
			if (isNotNull && rFormat != null)
			{
				rowNumberFormat = rFormat.a();
			}
			rowNumberFormats.put(i, rowNumberFormat);
			// The row's format goes through the workbook's a() and gets the new number format. It
			// is passed through a() again before row.d() stores it; a null from the first call
			// leaves the row as it is.
			d internFormat = fontKey.a(rFormat);
			if (internFormat != null)
			{
				internFormat.a(numberFormat);
				row.d(fontKey.a(internFormat));
			}
		}
		// For a sheet other than the selected one, a RowNumberFormatListener is added to the
		// Quicksheet and an update for the range is deferred instead of posting the runnable.
		if(sheetIndex != actionsFactory.getSelection().getSheetIndex()){
			RowNumberFormatListener listener = new RowNumberFormatListener(this);
			actionsFactory.getQuicksheet().addRefreshListener(listener);
			actionsFactory.postDeferredUpdate(range, range.g());
			return true;
		}
		addRefreshListener();
		return true;
	}
	
	@Override
	public String getUndoDescription(final Resources res)
	{
		return AccessibilityAnnouncer.describeNumberFormat(2, AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), res), null, numberFormat, actionsFactory.getSheetController().getGridView().getContext());
	}
	
	@Override
	public boolean undo()
	{
		done = false;
		o rStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
		int startRow = range.a();
		int endRow = range.c();
		if (rStore != null)
		{
			@SuppressWarnings("unchecked")
			Iterator<m> iter = rStore.a();
			while (iter.hasNext())
			{
				m row = iter.next();
				if (row.f_() < startRow || row.f_() > endRow)
					continue;
				@SuppressWarnings("unchecked")
				Iterator<org.apache.poi.ssf.b> cdIter = row.cellIterator();
				while (cdIter.hasNext())
				{
					org.apache.poi.ssf.b cd = cdIter.next();
					org.apache.poi.ss.util.a cAddress = new org.apache.poi.ss.util.a(row.f_(), cd.d(), sheetIndex);
					String nFormat;
					// A cell with no saved entry takes its row's saved format, or "General" if the
					// row has none.
					if (cellNumberFormats.containsKey(cAddress))
					{
						nFormat = cellNumberFormats.get(cAddress);
					}
					else
					{
						int currentRow = row.f_();
						nFormat = rowNumberFormats.get(currentRow);
						if (nFormat == null)
						{
							nFormat = "General";
						}
					}
					SheetCell currentCell = actionsFactory.getSelection().getCell(cAddress, true, sheetIndex);
					if (actionsFactory.getSheetView().isMergedCell(cAddress))
					{
						if (range.a() == 0 && !actionsFactory.getSheetController().isCellInRange(cAddress, range))
							continue;
					}
					currentCell.setNumberFormat(nFormat);
					actionsFactory.getSheetView().invalidateCell(cAddress);
				}
			}
		}
		final p fontKey = actionsFactory.getSelection().getWorkbook();
		// The row store comes from sheetIndex, as in execute().
		final o rowStore = fontKey.a(sheetIndex);
		// Row formats are restored in the same pass order redo used; rows created by redo remain,
		// with their recorded "General".
		for (int i = range.a(); i <= range.c(); i++)
		{
			actionsFactory.getSelection().removeCellsInRow(i);
			m row = rowStore.b(i);
			if (row == null)
			{
				row = rowStore.createRow(i);
			}
			d internFormat = fontKey.a(row.a());
			// A row with no saved entry keeps its current format.
			if (internFormat != null && rowNumberFormats.get(i) != null)
			{
				internFormat.a(rowNumberFormats.get(i));
				row.d(fontKey.a(internFormat));
			}
		}
		RowNumberFormatApplyRunnable numberFormatRunnable = new RowNumberFormatApplyRunnable(this);
		actionsFactory.getSheetController().post(numberFormatRunnable);
		return true;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// Equality needs both super.equals and an equal numberFormat; hashCode mixes the same two
		// parts with prime 31.
		if (!super.equals(obj))
			return false;

		if (getClass() != obj.getClass())
			return false;
		RowNumberFormatAction other = (RowNumberFormatAction) obj;
		if (numberFormat == null)
		{
			if (other.numberFormat != null)
				return false;
		}
		else if (!numberFormat.equals(other.numberFormat))
			return false;
		return super.equals(other);
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((numberFormat == null) ? 0 : numberFormat.hashCode());
		return result;
	}


}
