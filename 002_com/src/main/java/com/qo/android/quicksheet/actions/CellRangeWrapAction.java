/*
 * Turns text wrapping on or off for every cell of a selected range as an undoable, redoable action
 * that serialises to JSON. The constructor records the wrap value, range and active sheet. redo
 * saves each cell's current effective wrap flag into wrapByCell, sets the new flag, invalidates
 * every changed cell and posts a CellRangeWrapUndoTask. undo restores the saved flags and posts a
 * CellRangeWrapRedoTask, so it relies on redo having filled wrapByCell first.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CellRangeWrapAction implements Undoable, Redoable
{

    protected ActionsFactory                     actionsFactory;

    /**
     * Returned by isExecuted; redo and undo both reset it to false.
     */
    protected transient boolean                  mergeable    = false;

    /**
     * Wrap flag of each cell before the last redo, keyed by location; null until redo runs.
     */
    private transient HashMap<org.apache.poi.ss.util.a, Boolean>    wrapByCell;
    org.apache.poi.ss.util.b                     range;

    private boolean                              wrap;

    int sheetIndex;
    

    public CellRangeWrapAction()
    {
        this.actionsFactory = ActionsFactory.getInstance();
    }

    public CellRangeWrapAction(ActionsFactory inputActionsFactory, boolean newWrap)
    {
        this.actionsFactory = inputActionsFactory;

        wrap = newWrap;
        range = new org.apache.poi.ss.util.b(actionsFactory.getSelection().getSelection());
        sheetIndex = inputActionsFactory.getSelection().getWorkbook().getActiveSheetIndex();
    }

    @Override
    public String getDescription(Resources res)
    {
        // Passes 1 with the saved flags here, while getUndoDescription passes 2 and null.
        return AccessibilityAnnouncer.describeTextWrap(1, wrapByCell, 
                AccessibilityAnnouncer.describeCellRange(actionsFactory.getSheetView().clampRange(range.getNormalized()), res),
                res,
                wrap);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject ret_obj = new JSONObject();
        ret_obj.put("actionId", this.getClass().getCanonicalName());
        // Bounds use the camel-case keys firstRow, firstCol, lastRow and lastCol, the same
        // spelling fromJson reads.
        ret_obj.put("newWrap", wrap);
        ret_obj.put("sheetIndex", sheetIndex);
        ret_obj.put("firstRow", range.a());
        ret_obj.put("firstCol", range.b());
        ret_obj.put("lastRow", range.c());
        ret_obj.put("lastCol", range.f());
        return ret_obj;
    }

    @Override
    public void fromJson(JSONObject actionObject) throws JSONException
    {
        // A null object leaves the action unchanged; a missing newWrap or sheetIndex keeps the
        // current value, and each missing bound becomes 0.
        if(actionObject != null)
        {
            if(actionObject.has("newWrap"))
            {
                wrap = actionObject.getBoolean("newWrap");
            }
            if(actionObject.has("sheetIndex"))
            {
                sheetIndex = actionObject.getInt("sheetIndex");
            }

            int firstrow = 0, firstcol = 0, lastrow = 0, lastcol = 0;

            if(actionObject.has("firstRow"))
            {
                firstrow = actionObject.getInt("firstRow");
            }
            if(actionObject.has("firstCol"))
            {
                firstcol = actionObject.getInt("firstCol");
            }

            if(actionObject.has("lastRow"))
            {
                lastrow = actionObject.getInt("lastRow");
            }
            if(actionObject.has("lastCol"))
            {
                lastcol = actionObject.getInt("lastCol");
            }

            // Rebuilt whenever actionObject is non-null, even from defaults, e.g. only lastRow 5
            // present gives (0, 0, 5, 0).
            range = new org.apache.poi.ss.util.b(firstrow, firstcol, lastrow, lastcol, sheetIndex);
        }

    }

    @Override
    public boolean redo()
    {
        mergeable = false;

        /* Remember the old values */
        wrapByCell = new HashMap<org.apache.poi.ss.util.a, Boolean>();

        int firstCol = range.b();
        int lastCol = range.f();
        int firstRow = range.a();
        int lastRow = range.c();

        // Snapshot pass before any change: getCell is called with false, and only cells with an
        // effective style get an entry.
        for(int i = firstRow; i <= lastRow; i++)
        {
            for(int j = firstCol; j <= lastCol; j++)
            {
                org.apache.poi.ss.util.a cellLocation = new org.apache.poi.ss.util.a(i, j, sheetIndex);
                SheetCell cell = actionsFactory.getSelection().getCell(cellLocation, false, sheetIndex);

                if(cell != null)
                {
                    if(cell.getEffectiveStyle() != null)
                    {
                        boolean wrapValue = cell.getEffectiveStyle().isWrapText();
                        wrapByCell.put(cellLocation, wrapValue);
                    }
                }
            }
        }

        for(int i = firstRow; i <= lastRow; i++)
        {
            for(int j = firstCol; j <= lastCol; j++)
            {

                org.apache.poi.ss.util.a cellLocation = new org.apache.poi.ss.util.a(i, j, sheetIndex);

                SheetCell cell = actionsFactory.getSelection().getCell(cellLocation, true, sheetIndex);

                if(cell != null)
                {
                    if(cell.getCell() != null)
                    {
                        // Skips a merged cell unless the range is a single cell or isCellInRange
                        // holds for it; undo uses the same test, so both touch the same cells.
                        if( !actionsFactory.getSheetView().isMergedCell(cellLocation) ||
                                range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(cellLocation, range))
                        {
                            cell.setWrapText(actionsFactory.getSelection(), wrap);
                            actionsFactory.getSheetView().invalidateCell(cellLocation);
                        }
                    }
                }
            }
        }
        actionsFactory.getSheetController().post(new CellRangeWrapUndoTask(this));

        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        return AccessibilityAnnouncer.describeTextWrap(2, null, 
                AccessibilityAnnouncer.describeCellRange(actionsFactory.getSheetView().clampRange(range.getNormalized()), res),
                res,
                wrap);
    }

    @Override
    public boolean undo()
    {
        mergeable = false;

        int firstCol = range.b();
        int lastCol = range.f();
        int firstRow = range.a();
        int lastRow = range.c();

        for(int i = firstRow; i <= lastRow; i++)
        {
            for(int j = firstCol; j <= lastCol; j++)
            {
                org.apache.poi.ss.util.a cellLocation = new org.apache.poi.ss.util.a(i, j, sheetIndex);
                SheetCell cell = actionsFactory.getSelection().getCell(cellLocation, true, sheetIndex);

                if(cell != null)
                {
                    if(cell.getCell() != null)
                    {
                        if( !actionsFactory.getSheetView().isMergedCell(cellLocation) ||
                                range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(cellLocation, range))
                        {
                            // A cell with no saved flag, e.g. one without an effective style
                            // during redo, is set to false. This local shadows the field, so the
                            // field wrap is left untouched.
                            Boolean wrap = false;
                            Boolean preserveWrap = wrapByCell.get(cellLocation);

                            if(preserveWrap != null)
                            {
                                wrap = preserveWrap;
                            }

                            cell.setWrapText(actionsFactory.getSelection(), wrap);
                            actionsFactory.getSheetView().invalidateCell(cellLocation);
                        }
                    }
                }
            }
        }

        actionsFactory.getSheetController().post(new CellRangeWrapRedoTask(this));

        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return mergeable;
    }

    /**
     * Compares only wrap, range and sheetIndex; mergeable and wrapByCell are ignored. hashCode
     * uses the same three fields, keeping the two consistent.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        CellRangeWrapAction other = (CellRangeWrapAction) obj;
        if(wrap != other.wrap)
            return false;
        if(range == null)
        {
            if(other.range != null)
                return false;
        }
        else if( !range.equals(other.range))
            return false;
        if(sheetIndex != other.sheetIndex)
            return false;
        return true;
    }

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Example: wrap true, range hash 10 and sheetIndex 2 give 31 * 1 + 1231 = 1262, then 31 *
		// 1262 + 10 = 39132, then 31 * 39132 + 2 = 1213094.
		result = prime * result + (wrap ? 1231 : 1237);
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		result = prime * result + sheetIndex;
		return result;
	}
    
    

}
