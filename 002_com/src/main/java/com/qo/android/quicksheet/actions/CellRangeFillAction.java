/*
 * Applies one color to a cell range as an undoable, redoable action. redo walks the range twice:
 * first it records each address's current background color, using 0 when no backing cell exists,
 * then it writes fillColor to each cell it may touch. undo walks the same addresses and writes the
 * recorded values back. JSON carries only the fill color, sheet index and range corners;
 * originalColors is built by redo and read by undo.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRangeFillAction implements Undoable, Redoable
{
    /**
     * Maps each address to the background color redo read before writing; it is rebuilt from
     * scratch on every redo.
     */
    private transient HashMap<a, Integer> originalColors;

    private int fillColor;

    private int sheetIndex;

    private b range;

    private transient boolean executed = false;
    
    private ActionsFactory factory;

    public CellRangeFillAction()
    {
        factory = ActionsFactory.getInstance();
    }
    
    /**
     * Target range and sheet come from the selection at construction time, not when redo later
     * runs.
     */
    public CellRangeFillAction(ActionsFactory factory, int fillColor)
    {
        this.factory = factory;
        this.fillColor = fillColor;
        this.range = new b(factory.getSelection().getSelection());
        this.sheetIndex = factory.getSelection().getActiveSheet();
    }

    @Override
    public String getUndoDescription( Resources res )
    {
        // Includes the recorded colors so the undo text can describe what will come back.
        return AccessibilityAnnouncer.describeFillColor(1, fillColor, originalColors,
                AccessibilityAnnouncer.describeCellRange(factory.getSheetView().clampRange(range.getNormalized()), res), res);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("actionId", getClass().getCanonicalName());
        // newFillColor is the one key fromJson requires; without it, fromJson changes nothing.
        json.put("newFillColor", fillColor);
        json.put("sheetIndex", sheetIndex);
        json.put("firstRow", range.a());
        json.put("firstCol", range.b());
        json.put("lastRow", range.c());
        json.put("lastCol", range.f());

        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        // Returning here leaves every field as the constructor set it, so range stays null after
        // the no-argument constructor.
        if (json == null || !json.has("newFillColor"))
        {
            return;
        }
        fillColor = json.getInt("newFillColor");
        if (json.has("sheetIndex"))
        {
            this.sheetIndex = json.getInt("sheetIndex");
        }
        int firstRow = 0;
        if (json.has("firstRow"))
        {
            firstRow = json.getInt("firstRow");
        }
        int firstCol = 0;
        if (json.has("firstCol"))
        {
            firstCol = json.getInt("firstCol");
        }
        int lastRow = 0;
        if (json.has("lastRow"))
        {
            lastRow = json.getInt("lastRow");
        }
        int lastCol =0; 
        if (json.has("lastCol"))
        {
            lastCol = json.getInt("lastCol");
        }
        // Built last so it picks up the sheetIndex parsed above; absent corner keys default to 0.
        range = new b(firstRow, firstCol, lastRow, lastCol, this.sheetIndex);
    }

    @Override
    public boolean redo()
    {
        executed = false;
        // A fresh map on every redo, so a redo after an undo records the colors present at that
        // moment.
        originalColors = new HashMap<a, Integer>();
        int startCol, endCol, startRow, endRow;

        startCol = range.b();
        endCol = range.f();
        startRow = range.a();
        endRow = range.c();

        SheetCell cell;

        for (int r = startRow; r <= endRow; r++)
        {
            for (int c = startCol; c <= endCol; c++)
            {
                a cellAddress = new a(r, c, sheetIndex);
                // Looks up with false, unlike the write pass below, which passes true.
                cell = factory.getSelection().getCell(cellAddress, false, sheetIndex);
                Integer color;
                if (cell != null && cell.getCell() != null)
                {
                    color = cell.getBackgroundColor();

                    originalColors.put(cellAddress, color);
                }
                else
                {
                    // An address without a backing cell is recorded as 0, so every address in the
                    // inclusive range gets an entry; rows 1..2 by columns 0..2 give six entries.
                    originalColors.put(cellAddress, Integer.valueOf(0));
                }
            }
        }

        for (int r = startRow; r <= endRow; r++)
        {
            for (int c = startCol; c <= endCol; c++)
            {
                a cellAddress = new a(r, c, sheetIndex);
                // The write pass starts only after every color has been recorded, so no value
                // written here can be read back as an original.
                cell = factory.getSelection().getCell(cellAddress, true, sheetIndex);
                // Selected cells outside the range are skipped unless range.a() holds
                onceAgain: if (cell != null && cell.getCell() != null)
                {
                    // Merged cells that lie outside the range are left alone while
                    // range.a() is false.
                    if (factory.getSheetView().isMergedCell(cellAddress) && !range.isSingleCell())
                    {
                        // A merged cell is skipped only when the range covers more than one cell
                        // and isCellInRange rejects the address; a single-cell range always writes
                        // its cell.
                        if (!factory.getSheetController().isCellInRange(cellAddress, range))
                        {
                            // Leaving the labeled if block acts as a continue to the next column.
                            break onceAgain;
                        }
                    }

                    // fillColor goes through setBorderWidth, and undo writes the recorded value
                    // back through the same setter.
                    cell.setBorderWidth(fillColor);
                    factory.getSheetView().invalidateCell(cellAddress);
                }
            }
        }
        // Runs once after all per-cell invalidations: cached cell views are cleared, a deferred
        // update is posted for the range, and a redraw is requested.
        factory.getSheetView().clearCellViews();
        factory.postDeferredUpdate(range, sheetIndex);
        factory.getSheetController().requestRedraw();
        // Reached only when every step above completes; an exception leaves executed false.
        executed = true;
        return true;
    }

    @Override
    public String getDescription( Resources res )
    {
        return AccessibilityAnnouncer.describeFillColor(2, fillColor, null,
                AccessibilityAnnouncer.describeCellRange(factory.getSheetView().clampRange(range.getNormalized()), res), res);
    }

    @Override
    public boolean undo()
    {
        executed = false;
        int startCol, endCol, startRow, endRow;

        startCol = range.b();
        endCol = range.f();
        startRow = range.a();
        endRow = range.c();

        SheetCell cell;

        for (int r = startRow; r <= endRow; r++)
        {
            for (int c = startCol; c <= endCol; c++)
            {
                a ca = new a(r, c, sheetIndex);
                // Applies the same address set and merged-cell rule as redo, so undo writes the
                // same cells redo wrote as long as the merge layout and cell lookups are
                // unchanged.
                cell = factory.getSelection().getCell(ca, true, sheetIndex);
                onceAgain: if (cell != null && cell.getCell() != null)
                {
                    if (factory.getSheetView().isMergedCell(ca) && !range.isSingleCell())
                    {
                        if (!factory.getSheetController().isCellInRange(ca, range))
                        {
                            break onceAgain;
                        }
                    }
                    Integer originalColor = originalColors.get(ca);
                    // An address missing from the map falls back to 0.
                    int color = originalColor != null ? originalColor.intValue() : 0;

                    cell.setBorderWidth(color);
                    factory.getSheetView().invalidateCell(ca);
                }
            }
        }
        factory.getSheetView().clearCellViews();
        factory.postDeferredUpdate(range, sheetIndex);
        factory.getSheetController().requestRedraw();
        executed = true;
        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return executed;
    }

    /**
     * Equality rests on fillColor, range and sheetIndex; the recorded colors and executed are left
     * out, as they are in hashCode.
     */
    @Override
    public boolean equals( Object obj )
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
        CellRangeFillAction other = (CellRangeFillAction) obj;
        if (fillColor != other.fillColor)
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
        result = prime * result + fillColor;
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        result = prime * result + sheetIndex;
        return result;
    }

}
