/*
 * Applies one number format string to every cell of a range as an undoable, redoable action. redo
 * first records each existing cell's current format string, then sets the new format and refreshes
 * the cell's text. undo walks the range again and puts each recorded format back, using "General"
 * where nothing was recorded. Serialization carries the sheet index, the range corners and the
 * target format, but not the recorded formats.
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
import org.apache.poi.ssf.d;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRangeNumberFormatAction implements Undoable, Redoable
{
    private String numberFormat;

    /**
     * Maps each address to the format string captured by redo; only cells with a backing cell and
     * a non-null style get an entry.
     */
    private HashMap<a, String> originalFormats;

    private b range;

    private int sheetIndex;

    private transient boolean executed = false;
    
    private ActionsFactory factory;

    public CellRangeNumberFormatAction()
    {
        factory = ActionsFactory.getInstance();
    }
    
    /**
     * Range and sheet come from the selection at construction time; the sheet comes from
     * getSheetIndex, whereas CellRangeFillAction uses getActiveSheet.
     */
    public CellRangeNumberFormatAction(ActionsFactory factory,String numberFormat)
    {
        this.factory = factory;
        this.numberFormat = numberFormat;
        this.range = new b(factory.getSelection().getSelection());
        this.sheetIndex = factory.getSelection().getSheetIndex();
    }

    @Override
    public String getUndoDescription( Resources res )
    {
        // res is used only for the range text; the rest of the description uses the grid view's
        // context, the recorded formats and the new format.
        return AccessibilityAnnouncer.describeNumberFormat(1,
                AccessibilityAnnouncer.describeCellRange(factory.getSheetView().clampRange(range.getNormalized()), res), originalFormats, numberFormat,
                factory.getSheetController().getGridView().getContext());
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("actionId", this.getClass().getCanonicalName());
        json.put("sheetIndex", sheetIndex);
        json.put("firstRow", range.a());
        json.put("firstCol", range.b());
        json.put("lastRow", range.c());
        json.put("lastCol", range.f());
        // The only key beyond the shared range keys; fromJson reads it back only when it is
        // present.
        json.put("destinationNumberFormat", numberFormat);
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        // Unlike CellRangeFillAction.fromJson, this carries on without the format key, leaving
        // numberFormat unchanged and still rebuilding range from whatever corners are present.
        if (json == null)
        {
            return;
        }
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
        int lastCol = 0;
        if (json.has("lastCol"))
        {
            lastCol = json.getInt("lastCol");
        }
        if (json.has("destinationNumberFormat"))
        {
            numberFormat = json.getString("destinationNumberFormat");
        }
        // Built last so it uses the sheetIndex read above; missing corners default to 0.
        range = new b(firstRow, firstCol, lastRow, lastCol, this.sheetIndex);
    }

    @Override
    public boolean redo()
    {
        executed = false;
        // Recreated on each redo, so undo restores the formats present just before the latest
        // redo.
        originalFormats = new HashMap<a, String>();
        int startCol, endCol, startRow, endRow;

        startCol = range.b();
        endCol = range.f();
        startRow = range.a();
        endRow = range.c();

        SheetCell cell;
        d cf;
        String template;

        for (int r = startRow; r <= endRow; r++)
        {
            for (int c = startCol; c <= endCol; c++)
            {
                a cellAddress = new a(r, c, sheetIndex);
                // Read-only lookup with false; the apply pass below passes true.
                cell = factory.getSelection().getCell(cellAddress, false, sheetIndex);
                if (cell != null && cell.getCell() != null)
                {
                    cf = cell.getCellStyle();
                    if (cf != null)
                    {
                        // Stores the string from cf.a(); a cell with a null style gets no entry,
                        // and undo later treats it as General.
                        template = cf.a();
                        originalFormats.put(cellAddress, template);
                    }
                }
            }
        }

        // The apply pass begins only after the snapshot of the whole range is complete.
        for (int r = startRow; r <= endRow; r++)
        {
            for (int c = startCol; c <= endCol; c++)
            {
                a cellAddress = new a(r, c, sheetIndex);
                cell = factory.getSelection().getCell(cellAddress, true, sheetIndex);
                // Merged cells outside the range are skipped unless range.a() holds
                if (cell != null && cell.getCell() != null)
                {
                    // In a multi-cell range, a merged cell whose address isCellInRange rejects is
                    // skipped; a single-cell range always formats its cell.
                    if (factory.getSheetView().isMergedCell(cellAddress) && (!range.isSingleCell()))
                    {
                        if (!factory.getSheetController().isCellInRange(cellAddress, range))
                        {
                            continue;
                        }
                    }
                    // setText with getDisplayText runs after setNumberFormat, so the stored text
                    // is taken once the new format is in place.
                    cell.setNumberFormat(numberFormat);
                    cell.setText(cell.getDisplayText());
                    factory.getSheetView().invalidateCell(cellAddress);
                }
            }
        }
        // Once all per-cell invalidations are done, cached views are cleared, a deferred update is
        // posted for the range, and a redraw is requested.
        factory.getSheetView().clearCellViews();
        factory.postDeferredUpdate(range, sheetIndex);
        factory.getSheetController().requestRedraw();
        executed = true;
        return true;
    }

    @Override
    public String getDescription( Resources res )
    {
        return AccessibilityAnnouncer.describeNumberFormat(2,
                AccessibilityAnnouncer.describeCellRange(factory.getSheetView().clampRange(range.getNormalized()), res), null, numberFormat, factory
                        .getSheetController().getGridView().getContext());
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
                cell = factory.getSelection().getCell(ca, true, sheetIndex);
                if (cell != null && cell.getCell() != null)
                {
                    if (factory.getSheetView().isMergedCell(ca) && (!range.isSingleCell()))
                    {
                        if (!factory.getSheetController().isCellInRange(ca, range))
                        {
                            continue;
                        }
                    }
                    // A cell with no entry, because it had no backing cell or no style during
                    // redo, is set to General, so undo can change the format of a cell that redo
                    // never recorded.
                    String format = originalFormats.get(ca);
                    if (format == null)
                    {
                        format = "General";
                    }

                    cell.setNumberFormat(format);
                    cell.setText(cell.getDisplayText());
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
     * Compares numberFormat, range and sheetIndex; originalFormats and executed are ignored,
     * matching hashCode.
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
        CellRangeNumberFormatAction other = (CellRangeNumberFormatAction) obj;
        if (numberFormat == null)
        {
            if (other.numberFormat != null)
            {
                return false;
            }
        }
        else if (!numberFormat.equals(other.numberFormat))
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
        result = prime * result + ((numberFormat == null) ? 0 : numberFormat.hashCode());
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        result = prime * result + sheetIndex;
        return result;
    }

}
