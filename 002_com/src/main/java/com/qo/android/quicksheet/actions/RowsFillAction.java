/*
 * Applies a fill color to every row in the selected range as an undoable action, serialized to
 * JSON with only the target color. redo records each existing cell's color in previousCellColors
 * and each row's style color in previousRowColors, then applies the ARGB components of
 * newFillColor to the row styles. It then hands follow-up work to the sheet controller or a
 * refresh listener. undo writes the recorded colors back from those maps, so it depends on an
 * earlier redo on the same instance. Rows are not auto-fitted in either direction.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

public class RowsFillAction extends BasicRowColumnFormatAction
{
    /**
     * ARGB int in android.graphics.Color form; redo splits it into four components.
     */
    private int newFillColor;

    /**
     * Per cell address, the color recorded by redo, 0 when there was no SheetCell or getCell() was
     * null. It is transient and not written by toJson.
     */
    private transient HashMap<org.apache.poi.ss.util.a, Integer> previousCellColors;
    /**
     * Per row index, the row style's color before redo. It is created in both constructors and in
     * fromJson, and redo does not clear it; a repeated redo overwrites entries for the same
     * indices.
     */
    private transient HashMap<Integer, Integer> previousRowColors;

    /**
     * newFillColor stays 0 until fromJson reads it.
     */
    public RowsFillAction()
    {
        actionsFactory = ActionsFactory.getInstance();
        previousRowColors = new HashMap<Integer, Integer>();
    }

    public RowsFillAction(ActionsFactory actionsFactory, int newFillColor)
    {
        super(actionsFactory, actionsFactory.getSelection().getSelection(),
              actionsFactory.getSelection().getActiveSheet());
        this.newFillColor = newFillColor;
        previousRowColors = new HashMap<Integer, Integer>();
    }

    /**
     * Posts a rows refresh on the sheet controller; the action is used only to reach its factory.
     */
    static void scheduleRefresh(RowsFillAction action)
    {
        action.actionsFactory.getSheetController().post(new RowsRefreshRunnable());
    }

    /**
     * Posts a RowsFillRunnable; redo calls this only when the action's sheet is active.
     */
    final void addUndoCommand()
    {
        actionsFactory.getSheetController().post(new RowsFillRunnable(this));
    }

    @Override
    public String getDescription(Resources res)
    {
        String rowModifier = AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), res);

        // Mode 1 with the recorded cell colors, which are null before the first redo;
        // getUndoDescription passes 2 and null.
        String title = AccessibilityAnnouncer.describeFillColor(1, newFillColor, previousCellColors, rowModifier, res);
        return title;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("actionId", getClass().getCanonicalName());
        jsonObject.put("newFillColor", newFillColor);
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException
    {
        if (null != jsonObject)
        {
            super.fromJson(jsonObject);
            // A missing key keeps the current color; for any non-null object previousRowColors is
            // reset, dropping entries from earlier redo calls.
            if (jsonObject.has("newFillColor"))
            {
                newFillColor = jsonObject.getInt("newFillColor");
            }
            previousRowColors = new HashMap<Integer, Integer>();
        }
    }

    @Override
    public boolean redo()
    {
        done = false;
        // Example: 0x80FF0000 splits into alpha 128, red 255, green 0, blue 0; these four values
        // are applied to each row style in pass 2.
        int alpha = Color.alpha(newFillColor);
        int red = Color.red(newFillColor);
        int green = Color.green(newFillColor);
        int blue = Color.blue(newFillColor);
        applyFormatToColumns();
        int first = range.a();
        int last = range.c();

        // For the undo, we need to store for each cell in the range its previous
        // fill color
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        // Rebuilt on every redo, so only the latest redo's cell state is kept.
        previousCellColors = new HashMap<org.apache.poi.ss.util.a, Integer>();
        if (rowStore != null)
        {
            // Pass 1 covers cells that exist in rows first..last: null rows are skipped, the scan
            // stops at the first row past last, and earlier rows are skipped.
            for (Iterator<org.apache.poi.ssf.m> iter = rowStore.a(); iter.hasNext();)
            {
                org.apache.poi.ssf.m row = iter.next();
                if (row == null)
                {
                    continue;
                }
                if (row.f_() > last)
                {
                    break;
                }
                if (row.f_() < first || row.f_() > last)
                {
                    continue;
                }
                for (Iterator<org.apache.poi.ssf.b> cellIter = row.cellIterator(); cellIter.hasNext();)
                {
                    org.apache.poi.ssf.b cellData = cellIter.next();
                    org.apache.poi.ss.util.a cellAddress = new org.apache.poi.ss.util.a(cellData.b(), cellData.d(), sheetIndex);
                    SheetCell sheetCell = actionsFactory.getSelection().getCell(cellAddress, false, sheetIndex);
                    if (sheetCell != null)
                    {
                        // A merged cell outside a multi-cell range is skipped and not recorded.
                        if (actionsFactory.getSheetView().isMergedCell(cellAddress) && !range.isSingleCell() &&
                                        !actionsFactory.getSheetController().isCellInRange(cellAddress, range))
                        {
                            continue;
                        }
                        // 0 is recorded when getCell() is null.
                        Integer color = Integer.valueOf(0);
                        if (sheetCell.getCell() != null)
                        {
                            color = sheetCell.getBackgroundColor();
                        }
                        previousCellColors.put(cellAddress, color);
                        sheetCell.setBorderWidth(newFillColor);
                        actionsFactory.getSheetView().invalidateCell(cellAddress);
                    }
                    else
                    {
                        Integer color = Integer.valueOf(0);
                        previousCellColors.put(cellAddress, color);
                    }
                }
            }
        }

        org.apache.poi.ssf.p fk = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rs = fk.a(this.sheetIndex);

        int firstRow = range.a();
        int lastRow = range.c();
        // Pass 2 visits every row index in first..last, creating rows that do not exist yet, so
        // each index gets a previousRowColors entry.
        for (int i = firstRow; i <= lastRow; ++i)
        {
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rs.b(i);
            boolean created = false;
            if (row == null)
            {
                row = rs.createRow(i);
                created = true;
            }
            org.apache.poi.ssf.d cellF = row.a();

            Integer color = Integer.valueOf(0);
            // A new row, a null style or a null fill records 0.
            if (created || cellF == null || cellF.getFillColor() == null)
            {
                color = 0;
            }
            else
            {
                // Color.rgb sets full alpha, so a recorded row color is opaque unless an automatic
                // fill replaces it with 0.
                color = Color.rgb(cellF.getFillColor().a()[0], cellF.getFillColor().a()[1], cellF.getFillColor().a()[2]);
                if (cellF.getFillColor().isAuto())
                {
                    color = 0;
                }
            }
            previousRowColors.put(i, color);

            // When the style returned here is null, no color is applied and the row keeps what it
            // had.
            org.apache.poi.ssf.d style = fk.a(cellF);
            if (style != null)
            {
                style.a(fk, alpha, red, green, blue);
                row.d(fk.a(style));
            }
        }

        // For a sheet that is not active, the follow-up goes to a RowsFillListener on the next
        // refresh.
        if (sheetIndex != actionsFactory.getSelection().getActiveSheet())
        {
            actionsFactory.getQuicksheet().addRefreshListener(new RowsFillListener(this));
        }
        else
        {
            addUndoCommand();
        }

        actionsFactory.postDeferredUpdate(range, range.g());
        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        String rowModifier = AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), res);

        String title = AccessibilityAnnouncer.describeFillColor(2, newFillColor, null, rowModifier, res);
        return title;
    }

    @Override
    public boolean undo()
    {
        done = false;
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        int first = range.a();
        int last = range.c();
        if (rowStore != null)
        {
            // Pass 1 visits every cell in rows first..last; each cell takes its recorded color,
            // else its row's recorded color, else 0.
            for (Iterator<org.apache.poi.ssf.m> cellIter = rowStore.a(); cellIter.hasNext();)
            {
                org.apache.poi.ssf.m row = cellIter.next();
                if (row.f_() < first || row.f_() > last)
                {
                    continue;
                }
                for (Iterator<org.apache.poi.ssf.b> rowIter = row.cellIterator(); rowIter.hasNext();)
                {
                    org.apache.poi.ssf.b cellData = rowIter.next();
                    org.apache.poi.ss.util.a cellAddress = new org.apache.poi.ss.util.a(cellData.b(), cellData.d(), sheetIndex);

                    // Example: a cell in a row that redo created has no cell entry, and the row
                    // entry is 0, so 0 is used.
                    int color = 0;
                    if (previousCellColors.containsKey(cellAddress))
                    {
                        color = previousCellColors.get(cellAddress);
                    }
                    else
                    {
                        int rowI = row.f_();
                        Integer rowColor = previousRowColors.get(rowI);
                        if (rowColor != null)
                        {
                            color = rowColor;
                        }
                    }

                    // true is passed here, unlike the false in redo.
                    SheetCell sheetCell = actionsFactory.getSelection().getCell(cellAddress, true, sheetIndex);
                    if (actionsFactory.getSheetView().isMergedCell(cellAddress) && !range.isSingleCell() &&
                                    !actionsFactory.getSheetController().isCellInRange(cellAddress, range))
                    {
                        continue;
                    }
                    sheetCell.setBorderWidth(color);
                    actionsFactory.getSheetView().invalidateCell(cellAddress);
                }
            }
        }

        org.apache.poi.ssf.p fk = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rs = fk.a(sheetIndex);

        int firstRow = range.a();
        int lastRow = range.c();
        // Pass 2 restores row styles; rows with no recorded color or a null style are left as they
        // are.
        for (int i = firstRow; i <= lastRow; ++i)
        {
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rs.b(i);
            if (row == null)
            {
                row = rs.createRow(i);
            }
            org.apache.poi.ssf.d style = fk.a(row.a());
            if (style != null && previousRowColors.get(i) != null)
            {
                // Restore the row's previous fill color
                int color = previousRowColors.get(i);
                // A stored 0 passes alpha, red, green and blue all as 0.
                style.a(fk, Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
                row.d(fk.a(style));
            }
        }

        // Posted whichever sheet is active; unlike redo, no postDeferredUpdate follows.
        actionsFactory.getSheetController().post(new RowsFillApplyRunnable(this));

        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The getClass check rejects subclasses, super.equals runs before the cast, and
        // newFillColor must match too.
        if (super.equals(o) && getClass() == o.getClass())
        {
            RowsFillAction that = (RowsFillAction) o;
            return newFillColor == that.newFillColor && super.equals(that);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Example: a base hash of 7 with newFillColor 5 gives 31*7+5 = 222; int overflow wraps
        // silently for large ARGB values.
        result = 31 * result + newFillColor;
        return result;
    }
}
