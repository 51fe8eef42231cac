/*
 * Records a change to one row's height as an old height plus a signed delta. It also keeps the
 * sheet, the selection range at construction time and whether listeners are to be notified. Undo
 * and redo can then replay it, store it as JSON and announce it. redo limits the delta so the
 * height cannot drop below zero, then posts ResizeRowRunnable to the sheet controller. undo posts
 * ResizeRowRedrawRunnable. The static readCustomHeight helper fills the transient customHeight
 * flag from the workbook row, a value JSON never carries.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class ResizeRowAction implements Undoable, Redoable {

    double               oldRowHeight;
  
    int                  rowIndex;
    double               rowHeightDelta;
    boolean              notifyListeners;
    org.apache.poi.ss.util.b range;
    protected ActionsFactory actionsFactory;
    /**
     * Transient and absent from JSON, so it holds only what readCustomHeight last found for this
     * instance.
     */
    transient boolean    customHeight;
    int                  sheetIndex;
    /**
     * redo and undo set this to false before they post. Nothing in this class sets it to true.
     */
    protected transient boolean completed = false;
	
    public ResizeRowAction() {
        actionsFactory = ActionsFactory.getInstance();
    }

	/**
	 * The range comes from the factory's current selection, not from the row argument.
	 */
	public ResizeRowAction(final ActionsFactory actionsFactory, final int sheet, final int row,
                           final double oldHeight, final double heightDelta, boolean notify) {
        this.actionsFactory = actionsFactory;
        rowIndex = row;
        oldRowHeight = oldHeight;
        rowHeightDelta = heightDelta;
        range = new org.apache.poi.ss.util.b(actionsFactory.getSelection().getSelection());
        sheetIndex = sheet;
        notifyListeners = notify;
    }

    /**
     * Reads whether the resized row currently has a custom height.
     */
    static void readCustomHeight(ResizeRowAction action) {
        // Looks up the row store for the action's own sheetIndex, not for the selected sheet, then
        // the row at rowIndex within it.
        org.apache.poi.ssf.o rowStore = action.actionsFactory.getSelection().getWorkbook()
            .a(action.sheetIndex);
        // If either the store or the row is missing, customHeight keeps its previous value, which
        // is false on a new instance.
        if (rowStore != null) {
            org.apache.poi.ssf.m row = rowStore.b(action.rowIndex);
            if (row != null) {
                action.customHeight = row.hasCustomHeight();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // range must be non-null here. The bounds use the same four keys that fromJson reads back,
        // and customHeight is not written.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("actionId", this.getClass().getCanonicalName());
        jsonObj.put("rowIndex", this.rowIndex);
        jsonObj.put("rowHeightDelta", this.rowHeightDelta);
        jsonObj.put("notifyListeners", this.notifyListeners);
        jsonObj.put("sheetIndex", this.sheetIndex);
        jsonObj.put("firstRow", this.range.a());
        jsonObj.put("firstCol", this.range.b());
        jsonObj.put("lastRow", this.range.c());
        jsonObj.put("lastCol", this.range.f());
        jsonObj.put("oldRowHeight", this.oldRowHeight);
        return jsonObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fromJson(JSONObject jsonObj) throws JSONException {
        // A null object leaves every field unchanged, range included. A missing key leaves only
        // its own field unchanged.
        if (jsonObj != null) {
            if (jsonObj.has("rowIndex")) {
                this.rowIndex = jsonObj.getInt("rowIndex");
            }
            if (jsonObj.has("rowHeightDelta")) {
                this.rowHeightDelta = jsonObj.getDouble("rowHeightDelta");
            }
            if (jsonObj.has("notifyListeners")) {
                this.notifyListeners = jsonObj.getBoolean("notifyListeners");
            }
            if (jsonObj.has("oldRowHeight")) {
               this.oldRowHeight= jsonObj.getDouble("oldRowHeight");
            }
            if (jsonObj.has("sheetIndex")) {
                this.sheetIndex = jsonObj.getInt("sheetIndex");
            }

            // Each missing bound defaults to 0, so a bare object gives a range at row 0, column 0.
            int firstRow = 0;
            if (jsonObj.has("firstRow")) {
                firstRow = jsonObj.getInt("firstRow");
            }
            int firstCol = 0;
            if (jsonObj.has("firstCol")) {
                firstCol = jsonObj.getInt("firstCol");
            }
            int lastRow = 0;
            if (jsonObj.has("lastRow")) {
                lastRow = jsonObj.getInt("lastRow");
            }
            int lastCol = 0;
            if (jsonObj.has("lastCol")) {
                lastCol = jsonObj.getInt("lastCol");
            }

            // Created after sheetIndex has been read, so the range belongs to the restored sheet.
            this.range = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, this.sheetIndex);

        }
    }

    @Override
    public boolean redo() {

        completed = false;

        // Unlike ResizeColumnAction, which keeps a width of 1, a height that would be zero or less
        // becomes exactly 0. For example, old 20 with delta -25 gives -5, so the delta becomes
        // -20. The field itself is rewritten, so descriptions, JSON and equals all see the new
        // delta afterwards.
        if (oldRowHeight + rowHeightDelta <= 0) {
            rowHeightDelta = -oldRowHeight;
        }

        actionsFactory.getSheetController().post(new ResizeRowRunnable(this));

        return true;
    }

    @Override
    public String getDescription(final Resources resources) {
        // Announces the height the row has after redo.
        return AccessibilityAnnouncer.describeRowWidth(oldRowHeight + rowHeightDelta, range, resources);
    }

    @Override
    public String getUndoDescription(final Resources resources) {
        // Announces the old height, which is the undo side of the change.
        return AccessibilityAnnouncer.describeRowWidth(oldRowHeight, range, resources);
    }

    @Override
    public boolean undo() {

        completed = false;

        actionsFactory.getSheetController().post(new ResizeRowRedrawRunnable(this));

        return true;
    }

    @Override
    public boolean isExecuted() {
        return completed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ResizeRowAction other = (ResizeRowAction) obj;
        if (notifyListeners != other.notifyListeners) {
            return false;
        }

        // Doubles are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0.
        if (Double.doubleToLongBits(oldRowHeight) != Double.doubleToLongBits(other.oldRowHeight)) {
            return false;
        }
        if (range == null) {
            if (other.range != null) {
                return false;
            }
        } else if (!range.equals(other.range)) {
            return false;
        }

        if (Double.doubleToLongBits(rowHeightDelta) != Double.doubleToLongBits(other.rowHeightDelta)) {
            return false;
        }

        if (rowIndex != other.rowIndex) {
            return false;
        }

        if (sheetIndex != other.sheetIndex) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in with prime 31. Booleans add 1231 or 1237, and each double folds
        // its 64-bit pattern into an int by xoring the two halves.
        final int prime = 31;
        int result = 1;
        result = prime * result + (notifyListeners ? 1231 : 1237);
        result = prime * result + (customHeight ? 1231 : 1237);

        long temp = 0;
        temp = Double.doubleToLongBits(oldRowHeight);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        result = prime * result + ((range == null) ? 0 : range.hashCode());

        temp = Double.doubleToLongBits(rowHeightDelta);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        result = prime * result + rowIndex;

        result = prime * result + sheetIndex;

        return result;
    }
}
