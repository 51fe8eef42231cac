/*
 * Records a pane position as row, column and sheet, and reverses or reapplies it on that sheet's
 * row store as an undoable, redoable action that can be saved to JSON. Redo calls B_() on the row
 * store and reports progress. It then reads the frozen row and column counts from the freeze-pane
 * controller and posts an UnfreezePaneRunnable with offsets derived from them. Undo hands the
 * stored column and row back to the row store through h. The accessibility text describes frozen
 * panes.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnfreezePaneAction implements Undoable, Redoable
{
    /**
     * This is set at field initialisation, so both constructors and JSON-restored instances use
     * the factory instance that exists at creation time.
     */
    transient ActionsFactory actionsFactory = ActionsFactory.getInstance();

    private int rowIndex;
    private int columnIndex;
    int sheetIndex;

    public UnfreezePaneAction()
    {
    }

    /**
     * Copies a(), b() and c() of the address into the row, column and sheet fields.
     */
    public UnfreezePaneAction(org.apache.poi.ss.util.a paneAdd)
    {
        this.rowIndex = paneAdd.a();
        this.columnIndex = paneAdd.b();
        this.sheetIndex = paneAdd.c();
    }

    @Override
    public String getDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeFrozenPanes(true, rowIndex, columnIndex, resources);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("actionId", getClass().getCanonicalName());
        jsonObject.put("sheetIndex", sheetIndex);
        jsonObject.put("rowIndex", rowIndex);
        jsonObject.put("columnIndex", columnIndex);
        return jsonObject;
    }

    /**
     * Keys that are missing leave their fields unchanged, and a null object is ignored.
     */
    @Override
    public void fromJson(JSONObject object) throws JSONException
    {
        if (object == null)
            return;
        if (object.has("sheetIndex"))
            sheetIndex = object.getInt("sheetIndex");
        if (object.has("rowIndex"))
            rowIndex = object.getInt("rowIndex");
        if (object.has("columnIndex"))
            columnIndex = object.getInt("columnIndex");
    }

    @Override
    public boolean redo()
    {
        SheetManager sh = actionsFactory.getSelection();
        org.apache.poi.ssf.o rs = sh.getWorkbook().a(sheetIndex);
        rs.B_();
        sh.notifyProgress(sheetIndex);
        // The counts are read after the row store change and the progress notice.
        int fRow = actionsFactory.getSheetController().getFreezePaneController().getFrozenRowCount();
        int fColumn = actionsFactory.getSheetController().getFreezePaneController().getFrozenColumnCount();
        int newDeltaX = actionsFactory.getSelection().getRowStart(fRow);
        int newDeltaY = actionsFactory.getSelection().getColumnStart(fColumn);
        // The row-based start goes in as the last argument and the column-based start as the
        // middle one.
        actionsFactory.getSheetController().post(new UnfreezePaneRunnable(this, newDeltaY, newDeltaX));
        return true;
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeFrozenPanes(false, rowIndex, columnIndex, resources);
    }

    @Override
    public boolean undo()
    {
        SheetManager sh = actionsFactory.getSelection();
        org.apache.poi.ssf.o rs = sh.getWorkbook().a(sheetIndex);
        org.apache.poi.ss.util.a pane = new org.apache.poi.ss.util.a(rowIndex, columnIndex, sheetIndex);
        // Column is passed before row here.
        rs.h(columnIndex, rowIndex);
        sh.notifyComplete();
        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return false;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UnfreezePaneAction other = (UnfreezePaneAction)obj;
        if (columnIndex != other.columnIndex)
            return false;
        if (rowIndex != other.rowIndex)
            return false;
        if (sheetIndex != other.sheetIndex)
            return false;
        return true;
    }

    /**
     * The hash starts from 0 and folds in sheet, row and column, the same fields that equals
     * compares.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 0;
        result = prime * result + sheetIndex;
        result = prime * result + rowIndex;
        result = prime * result + columnIndex;
        return result;
    }
}
