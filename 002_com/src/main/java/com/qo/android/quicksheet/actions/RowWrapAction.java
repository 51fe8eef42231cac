/*
 * Toggles text wrapping on every row in the selected range as an undoable action, serialized to
 * JSON with only the target wrap flag. redo records each existing cell's wrap in previousCellWrap
 * and each row's style wrap in previousRowWrap, applies newWrap to both, and auto-fits each row.
 * undo reads those two maps back, so it depends on an earlier redo on the same instance.
 * Afterwards, follow-up work is posted to the sheet controller, or handed to a refresh listener
 * when the action's sheet is not the active one.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;
import com.qo.android.quicksheet.utils.AutoFitUtils;

public class RowWrapAction extends BasicRowColumnFormatAction
{
    /**
     * Target wrap state; it is the only field toJson adds to the base class output, so it alone
     * survives a JSON round trip.
     */
    private boolean newWrap;

    /**
     * Keyed by cell address; filled by redo and read by undo and getDescription. It is transient
     * and not written by toJson, so it stays null on a fresh or deserialized instance until redo
     * runs.
     */
    private transient HashMap<org.apache.poi.ss.util.a, Boolean> previousCellWrap;
    /**
     * Per row index, the wrap flag of the row's style before redo; undo falls back to it for cells
     * missing from previousCellWrap.
     */
    private transient HashMap<Integer, Boolean> previousRowWrap;

    /**
     * Only the factory is set here; newWrap stays false until fromJson reads it.
     */
    public RowWrapAction()
    {
        actionsFactory = ActionsFactory.getInstance();
    }

    /**
     * Passes the selection and active sheet as they are at construction to the base constructor.
     */
    public RowWrapAction(ActionsFactory actionsFactory, boolean newWrap)
    {
        super(actionsFactory, actionsFactory.getSelection().getSelection(),
              actionsFactory.getSelection().getActiveSheet());
        this.newWrap = newWrap;
    }

    /**
     * Posts a rows refresh on the sheet controller; the action is used only to reach its factory.
     */
    static void scheduleRefresh(RowWrapAction action)
    {
        action.actionsFactory.getSheetController().post(new RowsRefreshRunnable());
    }

    /**
     * Posts a RowWrapRunnable instead of running it inline; redo calls this only when the action's
     * sheet is the active sheet.
     */
    final void addUndoCommand()
    {
        actionsFactory.getSheetController().post(new RowWrapRunnable(this));
    }

    @Override
    public String getDescription(Resources res)
    {
        // range.a() and range.c() are the same values redo and undo use as inclusive loop bounds.
        String rowModifier = AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), res);

        // Mode 1 with the recorded previousCellWrap, which is null before the first redo;
        // getUndoDescription passes 2 and null instead.
        String title = AccessibilityAnnouncer.describeTextWrap(1, previousCellWrap,
                                                               rowModifier, res, newWrap);

        return title;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("actionId", getClass().getCanonicalName());
        jsonObject.put("newWrap", newWrap);
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException
    {
        // A null object leaves the action unchanged, and a missing newWrap key keeps the current
        // value.
        if (null != jsonObject)
        {
            super.fromJson(jsonObject);
            if (jsonObject.has("newWrap"))
            {
                newWrap = jsonObject.getBoolean("newWrap");
            }
        }
    }

    @Override
    public boolean redo()
    {
        // done is cleared before any change and is not set back within this method.
        done = false;
        applyFormatToColumns();
        int first = range.a();
        int last = range.c();

        // For the undo, we need to store for each cell in the range its previous
        // wrap state
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);

        // Rebuilt on each redo, so a repeated redo replaces the earlier record with the state it
        // finds now.
        previousCellWrap = new HashMap<>();
        if (rowStore != null)
        {
            // Pass 1 covers cells that already exist in rows first..last: null rows are skipped,
            // the scan stops at the first row past last, and rows before first are skipped.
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
                    // This address is the key stored in previousCellWrap for the cell.
                    org.apache.poi.ss.util.a cellAddress = new org.apache.poi.ss.util.a(cellData.b(), cellData.d(), sheetIndex);
                    // false is passed here and the result may be null; undo passes true.
                    SheetCell sheetCell = actionsFactory.getSelection().getCell(cellAddress, false, sheetIndex);
                    if (sheetCell != null)
                    {
                        // A merged cell outside the range is skipped only when the range spans
                        // more than one cell, and is then neither recorded nor changed.
                        if (actionsFactory.getSheetView().isMergedCell(cellAddress) && !range.isSingleCell() &&
                                        !actionsFactory.getSheetController().isCellInRange(cellAddress, range))
                        {
                            continue;
                        }
                        // With no effective style, the previous state is recorded as false.
                        if (sheetCell.getEffectiveStyle() != null)
                        {
                            previousCellWrap.put(cellAddress, sheetCell.getEffectiveStyle().isWrapText());
                        }
                        else
                        {
                            previousCellWrap.put(cellAddress, false);
                        }
                        sheetCell.setWrapText(actionsFactory.getSelection(), newWrap);
                        actionsFactory.getSheetView().invalidateCell(cellAddress);
                    }
                    else
                    {
                        // With no SheetCell, false is recorded and nothing is changed for that
                        // address.
                        previousCellWrap.put(cellAddress, false);
                    }
                }
            }
        }

        // Pass 2 visits every row index in first..last, including rows with no data, so each index
        // gets a previousRowWrap entry.
        previousRowWrap = new HashMap<>();
        org.apache.poi.ssf.p fk = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rs = fk.a(this.sheetIndex);

        int firstRow = range.a();
        int lastRow = range.c();
        for (int i = firstRow; i <= lastRow; ++i)
        {
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rs.b(i);
            // created marks a row made just now; its previous wrap is recorded as false, as when
            // its style is null.
            boolean created = false;
            if (row == null)
            {
                row = rs.createRow(i);
                created = true;
            }
            org.apache.poi.ssf.d cellF = row.a();

            boolean wrap = false;
            if (created || cellF == null)
            {
                wrap = false;
            }
            else
            {
                wrap = cellF.isWrapText();
            }
            previousRowWrap.put(i, wrap);

            // Wrap is set on the style returned by fk.a(cellF) and fk.a(style) is passed to row.d;
            // when that style is null the row is still auto-fitted.
            org.apache.poi.ssf.d style = fk.a(cellF);
            if (style != null)
            {
                style.a(newWrap);
                row.d(fk.a(style));
            }

            // Auto-fit uses the current zoom, so it runs after the row's wrap has been updated.
            AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, row, actionsFactory.getSelection().getZoomManager()
                                                                                                  .getCurrentZoom());
        }

        // For a sheet that is not active, the follow-up goes to a RowWrapListener on the next
        // refresh instead of being posted now.
        if (sheetIndex != actionsFactory.getSelection().getActiveSheet())
        {
            actionsFactory.getQuicksheet().addRefreshListener(new RowWrapListener(this));
        }
        else
        {
            addUndoCommand();
        }

        // Posted after both passes, for the whole range.
        actionsFactory.postDeferredUpdate(range, range.g());
        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        String rowModifier = AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), res);

        String title = AccessibilityAnnouncer.describeTextWrap(2, null, rowModifier, res,
                                                               newWrap);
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
            // Pass 1 visits every cell in rows first..last, with no null-row check or early stop;
            // each cell takes its recorded value, else its row's recorded value, else false.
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
                    org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(), cellData.d(), sheetIndex);
                    Boolean cellWrap = false;
                    // Example: a cell added to row 4 after redo has no entry, so it takes
                    // previousRowWrap.get(4), which is false if redo had created row 4.
                    if (previousCellWrap.containsKey(address))
                    {
                        cellWrap = previousCellWrap.get(address);
                    }
                    else
                    {
                        int rwI = row.f_();

                        if (previousRowWrap.get(rwI) == null)
                        {
                            cellWrap = false;
                        }
                        else
                        {
                            cellWrap = previousRowWrap.get(rwI);
                        }
                    }

                    // true is passed here, unlike the false in redo.
                    SheetCell sheetCell = actionsFactory.getSelection().getCell(address, true, sheetIndex);
                    // The same merged-cell skip as in redo, checked after the value lookup.
                    if (actionsFactory.getSheetView().isMergedCell(address) && !range.isSingleCell() &&
                                    !actionsFactory.getSheetController().isCellInRange(address, range))
                    {
                        continue;
                    }
                    sheetCell.setWrapText(actionsFactory.getSelection(), cellWrap);
                    actionsFactory.getSheetView().invalidateCell(address);
                }
            }
        }

        org.apache.poi.ssf.p fk = actionsFactory.getSelection().getWorkbook();
        // The row store here comes from sheetIndex, as in apply.
        org.apache.poi.ssf.o rs = fk.a(this.sheetIndex);

        int firstRow = range.a();
        int lastRow = range.c();
        // Pass 2 restores row styles; rows missing now are created, and rows with no recorded
        // entry or a null style only get auto-fitted.
        for (int i = firstRow; i <= lastRow; ++i)
        {
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rs.b(i);
            if (row == null)
            {
                row = rs.createRow(i);
            }
            org.apache.poi.ssf.d style = fk.a(row.a());
            if (style != null && previousRowWrap.get(i) != null)
            {
                // Restore the row's previous wrap state
                style.a(previousRowWrap.get(i));
                row.d(fk.a(style));
            }

            AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, row, actionsFactory.getSelection().getZoomManager()
                                                                                                  .getCurrentZoom());
        }

        // Posted whichever sheet is active; unlike redo, no postDeferredUpdate follows.
        actionsFactory.getSheetController().post(new RowWrapApplyRunnable(this));
        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The getClass check rejects subclasses, super.equals runs before the cast, and newWrap
        // must match too.
        if (super.equals(o) && getClass() == o.getClass())
        {
            RowWrapAction that = (RowWrapAction) o;
            return newWrap == that.newWrap && super.equals(that);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Same constants as Boolean.hashCode; example: a base hash of 7 with newWrap true gives
        // 31*7+1231 = 1448.
        result = 31 * result + (newWrap ? 1231 : 1237);
        return result;
    }

}
