/*
 * Applies a chosen set of border settings to a range of rows on one sheet and reverses it. redo
 * first saves the old borders: those of every formatted cell in the range go into cellBorders, and
 * those of every row go into rowBorders. It then hands borderInfos to the selection's border
 * formatter, invalidates the affected cells, calls removeCellsInRow for each row and posts a
 * RowBordersChangeRunnable. undo replays the row snapshots over whole rows, then the cell
 * snapshots over single cells, and refreshes the same way. Only borderInfos goes to and from JSON,
 * so undo needs a prior redo on the same instance.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.graphics.Color;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.actions.util.JSONUtilityClass;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a full undoable action for change borders in row(s)
 */
public class RowBordersChangeAction extends BasicRowColumnFormatAction
{
	/**
	 * Persistant data
	 */
	private Set<BorderSettings>	borderInfos;
	/**
	 * Old LEFT, RIGHT, TOP and BOTTOM borders of each cell in the range whose a() is not null,
	 * keyed by address. The map is rebuilt by every redo and read by undo after the row snapshots.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, Set<BorderSettings>>	cellBorders;
	/**
	 * Old TOP, BOTTOM and VERTICAL borders for each row index of the range, including indexes with
	 * no row, which get style 0 and color 0.
	 */
	private transient HashMap<Integer, Set<BorderSettings>>	rowBorders;
	
	/**
	 * Color components read when there is no format; Color.argb(0, 0, 0, 0) gives 0, the same
	 * value used when a format returns a null color array.
	 */
	private static final short[] zeroArgb = {0, 0, 0, 0};
	
	/**
	 * Records the current row-level borders for every row from range.a() to range.c() inclusive;
	 * for example, rows 3 to 5 give three entries, keyed 3, 4 and 5. It must run before
	 * applyBorders in redo so the old values are kept.
	 */
	private void buildRowBorders()
	{
		rowBorders = new HashMap<Integer, Set<BorderSettings>>();
		o rStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
		int startRow = range.a();
		int endRow = range.c();
		for (int i = startRow; i <= endRow; i++)
		{
			m r = rStore.b(i);
			d rFormat = null;
			if(r != null){
				rFormat = r.a();
			}
			short[] rLeftColor;
			short[] rRightColor;
			short[] rVertColor;
			// A missing row leaves rFormat null, so every style below is 0 and every color is 0.
			boolean cF = rFormat != null;
			// The format's h() color and i() style become TOP, getBottomBorderColor() and j()
			// become BOTTOM, and f() color with getBorderLeft() style become VERTICAL.
			rLeftColor = cF ? rFormat.h() : zeroArgb;
			int leftColor = rLeftColor != null ? Color.argb(rLeftColor[0], rLeftColor[1], rLeftColor[2], rLeftColor[3]) : 0;
			rRightColor = cF ? rFormat.getBottomBorderColor() : zeroArgb;
			int rightColor = rRightColor != null ? Color.argb(rRightColor[0], rRightColor[1], rRightColor[2], rRightColor[3]) : 0;
			rVertColor = cF ? rFormat.f() : zeroArgb;
			int vertColor = rVertColor != null ? Color.argb(rVertColor[0], rVertColor[1], rVertColor[2], rVertColor[3]) : 0;
			short leftStyle = cF ? rFormat.i() : 0;
			short rightStyle = cF ? rFormat.j() : 0;
			short vertStyle = cF ? rFormat.getBorderLeft() : 0;
			
			Set<BorderSettings> rBorders = new HashSet<BorderSettings>();
			rBorders.add(new BorderSettings(AFFECTED_BORDERS.TOP, leftStyle, leftColor));
			rBorders.add(new BorderSettings(AFFECTED_BORDERS.BOTTOM, rightStyle, rightColor));
			rBorders.add(new BorderSettings(AFFECTED_BORDERS.VERTICAL, vertStyle, vertColor));
			rowBorders.put(i, rBorders);
		}
	}
	
	/**
	 * Invalidates each existing cell of the range that getCell returns with its false argument, so
	 * the view redraws it. Unlike buildRowBorders, it returns early when the sheet has no row
	 * store and skips missing rows.
	 */
	private void refreshCellBorders()
	{
		o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
		if(rowStore==null){
			return;
		}
		int firstRow = range.a();
		int lastRow = range.c();
		for (int i = firstRow; i <= lastRow; i++)
		{
			m r = rowStore.b(i);
			if(r==null){
				continue;
			}
			@SuppressWarnings("unchecked")
			Iterator<org.apache.poi.ssf.b> cells = r.cellIterator();
			while (cells.hasNext())
			{
				org.apache.poi.ssf.b cData = cells.next();
				int column = cData.d();
				int row = cData.b();
				org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row, column, sheetIndex);
				SheetCell currCell = actionsFactory.getSelection().getCell(address, false, sheetIndex);
				if (currCell != null)
				{
					// When the range starts at row 0 and the cell is merged but its area lies outside the
					// range, the cell is not redrawn here.
					boolean selectionInRange = actionsFactory.getSheetView().isMergedCell(address) && range.a() == 0
							&& !actionsFactory.getSheetController().isCellInRange(address, range);
					if (selectionInRange)
					{
						continue;
					}
					actionsFactory.getSheetView().invalidateCell(address);
				}
			}
		}
	}
	
	/**
	 * Calls removeCellsInRow on the selection for every row of the range, both ends included; redo
	 * and undo call it right after refreshCellBorders.
	 */
	private void refreshRows()
	{
		int firstRow = range.a();
		int lastRow = range.c();
		for (int i = firstRow; i <= lastRow; i++)
		{
			actionsFactory.getSelection().removeCellsInRow(i);
		}
	}
	
	@Override
	public String getDescription(final Resources res)
	{
		// No description text is provided for this action; null is returned.
		return null;
	}
	
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject obj = super.toJson();
		obj.put("actionId", this.getClass().getCanonicalName());
		// Each setting becomes an object with its color, the ordinal of its affected border and
		// its width stored under "style"; fromJson reads the same three keys back.
		Iterator<BorderSettings> iter = borderInfos.iterator();
		JSONArray bArray = new JSONArray();
		while (iter.hasNext())
		{
			JSONObject rBor = new JSONObject();
			BorderSettings bInfo = iter.next();
			rBor.put("color", bInfo.getColor());
			rBor.put("affectedBorder", bInfo.getBorders().ordinal());
			rBor.put("style", bInfo.getWidth());
			bArray.put(rBor);
		}
		obj.put("borderInfoArray", bArray);
		return obj;
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException
	{
		if(json != null)
		{
			super.fromJson(json);
			// getJSONArray throws JSONException when "borderInfoArray" is absent, so saved JSON
			// must carry the array even when it is empty.
			JSONArray bArray = json.getJSONArray("borderInfoArray");
			for (int i = 0; i < bArray.length(); i++)
			{
				JSONObject rBor = bArray.getJSONObject(i);
				if(rBor != null)
				{
					// Missing keys fall back to 0, so an entry without "affectedBorder" is mapped
					// from ordinal 0 through affectedBordersFromOrdinal.
					int color = rBor.has("color") ? rBor.getInt("color") : 0;
					int affectedBorders = rBor.has("affectedBorder") ? rBor.getInt("affectedBorder") : 0;
					int style = rBor.has("style") ? rBor.getInt("style") : 0;
					BorderSettings bInfo = new BorderSettings(JSONUtilityClass.affectedBordersFromOrdinal(affectedBorders), style, color);
					// The set is created on first use as a LinkedHashSet, keeping array order; an
					// empty array leaves borderInfos as it was.
					if(borderInfos == null){
						borderInfos = new LinkedHashSet<BorderSettings>();
					}
					borderInfos.add(bInfo);
				}
			}
		}
	}
	
	/**
	 * Passes the borders to the selection's border formatter for the given range and sheet, and
	 * does nothing when the selection or its formatter is null.
	 */
	private void applyBorders(Set<BorderSettings> borders, org.apache.poi.ss.util.b range, int sheetIndex)
	{
		if(actionsFactory.getSelection() != null)
		{
			if (actionsFactory.getSelection().getBorderFormatter() != null)
			{
				actionsFactory.getSelection().getBorderFormatter().addRangeBorders(borders, range, sheetIndex);
			}
		}
	}
	
	/**
	 * The factory comes from ActionsFactory.getInstance(); range, sheet index and borderInfos are
	 * left for fromJson to fill.
	 */
	public RowBordersChangeAction()
	{
		super();
		this.actionsFactory = ActionsFactory.getInstance();
	}
	
	/**
	 * Range and sheet index are read from the current selection when the action is built;
	 * borderInfos is kept as given.
	 */
	public RowBordersChangeAction(ActionsFactory actionsFactory, Set<BorderSettings> borderInfos)
	{
		super(actionsFactory, actionsFactory.getSelection().getSelection(), actionsFactory.getSelection().getSheetIndex());
		this.borderInfos = borderInfos;
	}
	
	@Override
	public boolean redo()
	{
		done = false;
		applyFormatToColumns();
		// A fresh map on each redo, so a repeated redo saves the borders as they stand at that
		// moment.
		cellBorders = new HashMap<org.apache.poi.ss.util.a, Set<BorderSettings>>();
		o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
		if (rowStore != null)
		{
			int firstRow = range.a();
			int lastRow = range.c();
			for (int i = firstRow; i <= lastRow; i++){
				m row = rowStore.b(i);
				if(row == null){
					continue;
				}
				@SuppressWarnings("unchecked")
				Iterator<org.apache.poi.ssf.b> cells = row.cellIterator();
				while (cells.hasNext())
				{
					org.apache.poi.ssf.b cData = cells.next();
					if(cData == null){
						continue;
					}
					int column = cData.d();
					int rowIndex = cData.b();
					org.apache.poi.ss.util.a tempAddr = new org.apache.poi.ss.util.a(rowIndex, column, sheetIndex);
					// Cells whose a() returns null get no entry, so undo restores them only
					// through their row's snapshot.
					if (cData.a() != null){
						d cFormat = cData.a();
						short[] cLeftColor;
						short[] cRightColor;
						short[] cTopColor;
						short[] cBottomColor;
						boolean cF = cFormat != null;
						// f() and getBorderLeft() give LEFT, g() and getBorderRight() give RIGHT,
						// h() and i() give TOP, and getBottomBorderColor() and j() give BOTTOM.
						cLeftColor = cF ? cFormat.f() : zeroArgb;
						int leftColor = cLeftColor != null ? Color.argb(cLeftColor[0], cLeftColor[1], cLeftColor[2], cLeftColor[3]) : 0;
						cRightColor = cF ? cFormat.g() : zeroArgb;
						int rightColor = cRightColor != null ? Color.argb(cRightColor[0], cRightColor[1], cRightColor[2], cRightColor[3]) : 0;
						cTopColor = cF ? cFormat.h() : zeroArgb;
						int topColor = cTopColor != null ? Color.argb(cTopColor[0], cTopColor[1], cTopColor[2], cTopColor[3]) : 0;
						cBottomColor = cF ? cFormat.getBottomBorderColor() : zeroArgb;
						int bottomColor = cBottomColor != null ? Color.argb(cBottomColor[0], cBottomColor[1], cBottomColor[2], cBottomColor[3]) : 0;
						short leftStyle = cF ? cFormat.getBorderLeft() : 0;
						short rightStyle = cF ? cFormat.getBorderRight() : 0;
						short topStyle = cF ? cFormat.i() : 0;
						short bottomStyle = cF ? cFormat.j() : 0;
						
						Set<BorderSettings> bool = new HashSet<BorderSettings>();
						bool.add(new BorderSettings(AFFECTED_BORDERS.LEFT, leftStyle, leftColor));
						bool.add(new BorderSettings(AFFECTED_BORDERS.RIGHT, rightStyle, rightColor));
						bool.add(new BorderSettings(AFFECTED_BORDERS.TOP, topStyle, topColor));
						bool.add(new BorderSettings(AFFECTED_BORDERS.BOTTOM, bottomStyle, bottomColor));
						cellBorders.put(tempAddr, bool);
					}
				}
			}
		}
		
		// Both snapshots are taken before applyBorders changes anything; in the other order undo
		// would restore the new borders.
		buildRowBorders();
		applyBorders(borderInfos, range, sheetIndex);
		refreshCellBorders();
		refreshRows();
		actionsFactory.getSheetController().post(new RowBordersChangeRunnable(this));
		return true;
	}
	
	@Override
	public String getUndoDescription(final Resources res)
	{
		return null;
	}
	
	@Override
	public boolean undo()
	{
		done = false;
		// Row snapshots are applied first over whole rows via wholeRow, then cell snapshots, so a
		// cell's own old borders win over its row's. Both maps are set only in redo, so undo needs
		// a prior redo on this instance.
		Iterator<Map.Entry<Integer, Set<BorderSettings>>> iter = rowBorders.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<Integer, Set<BorderSettings>> entry = iter.next();
			applyBorders(entry.getValue(), org.apache.poi.ss.util.b.wholeRow(entry.getKey(), sheetIndex), sheetIndex);
		}
		Iterator<Map.Entry<org.apache.poi.ss.util.a, Set<BorderSettings>>> iter2 = cellBorders.entrySet().iterator();
		while (iter2.hasNext())
		{
			Map.Entry<org.apache.poi.ss.util.a, Set<BorderSettings>> entry = iter2.next();
			applyBorders(entry.getValue(), entry.getKey().toRange(), sheetIndex);
		}
		refreshCellBorders();
		refreshRows();
		actionsFactory.getSheetController().post(new RowBordersChangeApplyRunnable(this));
		return true;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// Equality needs both super.equals and equal borderInfos; hashCode mixes the same two
		// parts with prime 31.
		if (!super.equals(obj))
			return false;

		if (getClass() != obj.getClass())
			return false;
		RowBordersChangeAction other = (RowBordersChangeAction) obj;
		if (borderInfos == null)
		{
			if (other.borderInfos != null)
				return false;
		}
		else if (!borderInfos.equals(other.borderInfos))
			return false;
		return super.equals(other);
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((borderInfos == null) ? 0 : borderInfos.hashCode());
		return result;
	}	 
}
