/*
 * Changes the number format string of a span of columns on one sheet and undoes that change; only
 * the target format is serialized to JSON. redo records each column's format string first. Then
 * collectFormats records each existing cell's format in the range, sets numberFormat on the cell
 * and invalidates it. Finally redo rewrites the column style for every index with the new format.
 * undo puts back the per-cell record where one exists, else the column record, else "General",
 * then restores each column style. Both paths post a selection update and a column repaint to the
 * sheet controller.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnNumberFormatAction
    extends BasicRowColumnFormatAction
{

    /**
     * Format string per column index as it stood before redo; "General" when a column has no style
     * or its a() is null. Filled only by redo.
     */
    private HashMap<Integer, String> originalFormats;

    /**
     * Per-cell format recorded by collectFormats just before the cell receives numberFormat; read
     * by undo and by getDescription.
     */
    private HashMap<org.apache.poi.ss.util.a, String> formatsByCell;

    /**
     * Target format; the only field in JSON, and the field equals and hashCode compare.
     */
    private String numberFormat;

    /**
     * Sets only actionsFactory; numberFormat stays null until fromJson finds
     * destinationNumberFormat.
     */
    public ColumnNumberFormatAction()
    {
        actionsFactory = ActionsFactory.getInstance();
    }

    public ColumnNumberFormatAction(ActionsFactory actionsFactory, String destinationNumberFormat)
    {
        super(actionsFactory, actionsFactory.getSelection().getSelection(), actionsFactory.getSelection().getWorkbook().getActiveSheetIndex());
        this.numberFormat = destinationNumberFormat;
    }

    private void collectFormats()
    {
        // Rebuilt on each call, so it holds only cells changed by the latest redo.
        formatsByCell = new HashMap<org.apache.poi.ss.util.a, String>();

        org.apache.poi.ssf.o rs = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        SheetCell cell;
        org.apache.poi.ss.util.a address;
        int startX = range.b();
        int endX = range.f();

        if (rs != null)
        {
            Iterator<org.apache.poi.ssf.m> rows = rs.a();
            while (rows.hasNext())
            {
                org.apache.poi.ssf.m row = rows.next();
                if (row != null)
                {
                    Iterator<org.apache.poi.ssf.b> cellsIterator = row.cellIterator();
                    while (cellsIterator.hasNext())
                    {
                        org.apache.poi.ssf.b cell1 = cellsIterator.next();
                        // Only cells whose d() lies from range.b() through range.f() inclusive are
                        // changed; with range.b() = 2 and range.f() = 4, a cell with d() = 5 is
                        // skipped.
                        if (cell1.d() >= startX && cell1.d() <= endX)
                        {
                            address = new org.apache.poi.ss.util.a(row.f_(), cell1.d(), sheetIndex);

                            cell = actionsFactory.getSelection().getCell(address, true, sheetIndex);
                            boolean mergedCellContains = actionsFactory.getSheetView().isMergedCell(address);

                            // Skips cells with no SheetCell and merged cells outside a multi-cell
                            // range; these keep their format and get no entry in formatsByCell.
                            if ((mergedCellContains && !range.isSingleCell() && !actionsFactory.getSheetController()
                                .isCellInRange(address, range)) || cell == null)
                            {
                                continue;
                            }
                            // A cell without a style is recorded as "General", so undo writes
                            // "General" back to it.
                            if (cell.getCellStyle() != null)
                            {
                                org.apache.poi.ssf.d style = cell.getCellStyle();
                                if (style != null)
                                {
                                    formatsByCell.put(address, style.a());
                                }
                                else
                                {
                                    formatsByCell.put(address, "General");
                                }
                            }
                            else
                            {
                                formatsByCell.put(address, "General");
                            }
                            // The old format must already be recorded above, because undo has no
                            // other per-cell source for it.
                            cell.setNumberFormat(numberFormat);
                            actionsFactory.getSheetView().invalidateCell(address);
                        }
                    }

                }
            }
        }
        // One deferred update covers the whole range after all cells are changed.
        actionsFactory.postDeferredUpdate(range, sheetIndex);
    }

    @Override
    public String getDescription(Resources res)
    {
        // Passes 1 and formatsByCell from the last redo; formatsByCell is still null if redo has
        // not run on this instance.
        return AccessibilityAnnouncer.describeNumberFormat(1,
            AccessibilityAnnouncer.describeColumnRange(range.b(), range.f(), res), formatsByCell, numberFormat,
            actionsFactory.getSheetController().getGridView().getContext());
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = super.toJson();

        // Adds actionId and destinationNumberFormat only when the base class returned an object.
        if (json != null)
        {
            json.put("actionId", getClass().getCanonicalName());
            json.put("destinationNumberFormat", numberFormat);
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        if (json != null)
        {
            super.fromJson(json);
            // Without the key, numberFormat keeps its earlier value.
            if (json.has("destinationNumberFormat"))
            {
                numberFormat = json.getString("destinationNumberFormat");
            }
        }
    }

    @Override
    public boolean redo()
    {
        done = false;
        // Column formats are read before applyFormatToRange and collectFormats, so they hold the
        // state from before this action.
        originalFormats = new HashMap<Integer, String>();
        int startX = range.b();
        int endX = range.f();
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rs = fontKey.a(sheetIndex);
        for (int i = startX; i <= endX; i++)
        {
            // Default when rs.a(i) gives no style or its a() is null; for example, an unstyled
            // index 3 stores "General" under key 3.
            String format = "General";
            org.apache.poi.ssf.d style = rs.a(i);
            if (style != null)
            {
                if (style.a() != null)
                {
                    format = style.a();
                }
            }
            originalFormats.put(i, format);
        }
        applyFormatToRange();
        collectFormats();
        // After the cells change, each column's style goes through fontKey.a, receives
        // numberFormat via a(numberFormat), and is written back with rs.g; a null result leaves
        // that column untouched.
        for (int i = startX; i <= endX; i++)
        {
            actionsFactory.getSelection().removeCellsInColumn(i);
            org.apache.poi.ssf.d style = rs.a(i);
            style = fontKey.a(style);
            if (style != null)
            {
                style.a(numberFormat);
                rs.g(i, fontKey.a(style));
            }
        }
        // Selection update and repaint are posted so they run through the sheet controller after
        // all model changes.
        actionsFactory.getSheetController().post(new Runnable()
        {
            public void run()
            {
                actionsFactory.getSelection().updateSelection(range);
                actionsFactory.getSheetController().repaintColumns(sheetIndex, range.b(), range.f());
            }
        });
        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        // Passes 2 and no cell map, unlike getDescription.
        return AccessibilityAnnouncer.describeNumberFormat(2,
            AccessibilityAnnouncer.describeColumnRange(range.b(), range.f(), res), null, numberFormat,
            actionsFactory.getSheetController().getGridView().getContext());
    }

    @Override
    public boolean undo()
    {
        done = false;
        SheetCell cell;

        org.apache.poi.ssf.o rs = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        int startX = range.b();
        int endX = range.f();
        String format = null;
        org.apache.poi.ss.util.a address;

        if (rs != null)
        {
            Iterator<org.apache.poi.ssf.m> rows = rs.a();
            while (rows.hasNext())
            {
                org.apache.poi.ssf.m row = rows.next();
                if (row != null)
                {
                    Iterator<org.apache.poi.ssf.b> cellsIterator = row.cellIterator();

                    while (cellsIterator.hasNext())
                    {
                        org.apache.poi.ssf.b cell1 = cellsIterator.next();
                        address = new org.apache.poi.ss.util.a(row.f_(), cell1.d(), sheetIndex);

                        // Cells outside range.b() through range.f() keep their current format.
                        if (cell1.d() >= startX && cell1.d() <= endX)
                        {

                            // Priority order is the cell's own recorded format, then its column's
                            // original format, then "General"; a cell that has no record from redo
                            // therefore gets its column's old format.
                            if (formatsByCell.containsKey(address))
                            {
                                format = formatsByCell.get(address);
                            }

                            else
                            {

                                Integer columnIndex = cell1.d();
                                format = originalFormats.get(columnIndex);
                                if (format == null)
                                {
                                    format = "General";
                                }
                            }

                            cell = actionsFactory.getSelection().getCell(address, true, sheetIndex);
                            boolean mergedCellContains = actionsFactory.getSheetView().isMergedCell(address);

                            // Same merged-cell rule as collectFormats, so merged cells skipped
                            // there are skipped here too.
                            if ((!mergedCellContains || range.isSingleCell() || actionsFactory.getSheetController()
                                .isCellInRange(address, range)))
                            {
                                cell.setNumberFormat(format);
                                actionsFactory.getSheetView().invalidateCell(address);
                            }
                        }
                    }
                }
            }
        }

        // Column styles are reset to originalFormats after the cells, the reverse of redo's order.
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);
        for (int i = range.b(), lastX = range.f(); i <= lastX; ++i)
        {
            actionsFactory.getSelection().removeCellsInColumn(i);
            actionsFactory.getSheetView().invalidateColumn(i);
            org.apache.poi.ssf.d style = rowStore.a(i);
            style = fontKey.a(style);
            if (style != null)
            {
                // originalFormats has a value for every index from range.b() through range.f(), so
                // get(i) finds the format redo recorded.
                style.a(originalFormats.get(i));
                rowStore.g(i, fontKey.a(style));
            }
        }
        actionsFactory.getSelection().removeCellsInColumns(range.b(), range.f());
        actionsFactory.getSheetController().post(new Runnable()
        {
            public void run()
            {
                actionsFactory.getSelection().updateSelection(range);
                // The selection refresh runs only on the undo path.
                actionsFactory.getSelection().refresh();
                actionsFactory.getSheetController().repaintColumns(sheetIndex, range.b(), range.f());
            }
        });

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ColumnNumberFormatAction other = (ColumnNumberFormatAction) obj;
        // Two actions are equal when the base state matches and both target the same format, with
        // two null formats counted as equal.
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
        return super.equals(other);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Combines the base hash with numberFormat using multiplier 31, matching the field equals
        // compares.
        result = prime * result + ((numberFormat == null) ? 0 : numberFormat.hashCode());
        return result;
    }

}
