/*
 * Records a change to one column's width as an old width plus a signed delta, along with the sheet
 * and the selection range at construction time. Undo and redo can then replay it and announce it.
 * redo limits the delta so the resulting width stays positive, then posts ResizeColumnRunnable to
 * the sheet controller. undo posts ResizeColumnRedrawRunnable. The redo announcement uses old plus
 * delta, and the undo announcement uses the old width alone. Every non-final field except
 * completed goes to JSON and back, and equals and hashCode compare those same fields.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

public class ResizeColumnAction implements Undoable, Redoable {

    int columnIndex;
    double columnWidthDelta;
    final ActionsFactory actionsFactory;
    boolean notifyListeners;
    double oldColumnWidth;
    /**
     * The main constructor sets it from the current selection, and fromJson rebuilds it from four
     * bounds and sheetIndex. On an instance from the empty constructor it stays null until
     * fromJson gets a non-null object.
     */
    org.apache.poi.ss.util.b range;

    int sheetIndex;
  
	/**
	 * redo and undo set this to false before they post. Nothing in this class sets it to true.
	 */
	protected transient boolean completed       = false;
	public ResizeColumnAction() {
        actionsFactory = ActionsFactory.getInstance();
    }

    public ResizeColumnAction(final ActionsFactory actionsFactory, final int sheet, final int column,
                              final double oldWidth, final double widthDelta, boolean notify) {
        this.actionsFactory = actionsFactory;
        columnIndex = column;
        oldColumnWidth = oldWidth;
        columnWidthDelta = widthDelta;
        // The range comes from the factory's selection, not from the column argument.
        range = new org.apache.poi.ss.util.b(actionsFactory.getSelection().getSelection());
        sheetIndex = sheet;
        notifyListeners = notify;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // range must be non-null here. The four bounds are written under the same keys that
        // fromJson reads back.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("actionId", this.getClass().getCanonicalName());
        jsonObj.put("columnIndex", this.columnIndex);
        jsonObj.put("columnWidthDelta", this.columnWidthDelta);
        jsonObj.put("notifyListeners", this.notifyListeners);
        jsonObj.put("oldColumnWidth", this.oldColumnWidth);
        jsonObj.put("sheetIndex", this.sheetIndex);
        jsonObj.put("firstRow", this.range.a());
        jsonObj.put("firstCol", this.range.b());
        jsonObj.put("lastRow", this.range.c());
        jsonObj.put("lastCol", this.range.f());

        return jsonObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fromJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj != null) {
            if (jsonObj.has("columnIndex")) {
                // The value is narrowed through shortValue before it is stored in the int field.
                this.columnIndex = ((Number) jsonObj.getInt("columnIndex")).shortValue();
            }
            if (jsonObj.has("columnWidthDelta")) {
                this.columnWidthDelta = jsonObj.getDouble("columnWidthDelta");
            }
            if (jsonObj.has("notifyListeners")) {
                this.notifyListeners = jsonObj.getBoolean("notifyListeners");
            }
            if (jsonObj.has("oldColumnWidth")) {
                this.oldColumnWidth = jsonObj.getDouble("oldColumnWidth");
            }
            if (jsonObj.has("sheetIndex")) {
                this.sheetIndex = jsonObj.getInt("sheetIndex");
            }

            // Each missing bound defaults to 0. An object with no bounds therefore gives a range
            // from row 0, column 0 to row 0, column 0.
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

            // Built after sheetIndex has been parsed above, so the range carries the restored
            // sheet and not the earlier value.
            this.range = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, this.sheetIndex);
        }
    }

    @Override
    public boolean redo() {

        completed = false;

        // A delta that would leave a width of zero or less is replaced so that the width becomes
        // exactly 1. For example, old 40 with delta -50 gives -10, so the delta becomes -39 and
        // the width 1. The field itself changes, so later JSON, equals and descriptions all see
        // the limited delta.
        if (oldColumnWidth + columnWidthDelta <= 0) {
            columnWidthDelta = -oldColumnWidth + 1;
        }
        actionsFactory.getSheetController().post(new ResizeColumnRunnable(this));

        return true;
    }

    @Override
    public String getDescription(final Resources resources) {
        // Announces the width the column has after redo.
        return AccessibilityAnnouncer.describeColumnWidth(oldColumnWidth + columnWidthDelta,
                range, resources);
    }

    @Override
    public String getUndoDescription(final Resources resources) {
        return AccessibilityAnnouncer.describeColumnWidth(oldColumnWidth, range, resources);
    }

    @Override
    public boolean undo() {

        completed = false;

        actionsFactory.getSheetController().post(new ResizeColumnRedrawRunnable(this));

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

        ResizeColumnAction other = (ResizeColumnAction) obj;
        if (columnIndex != other.columnIndex) {
            return false;
        }

        // Doubles are compared by bit pattern, which matches the folding in hashCode. NaN equals
        // NaN, and 0.0 differs from -0.0.
        if (Double.doubleToLongBits(columnWidthDelta) != Double
            .doubleToLongBits(other.columnWidthDelta)) {
            return false;
        }

        if (notifyListeners != other.notifyListeners) {
            return false;
        }

        if (Double.doubleToLongBits(oldColumnWidth) != Double.doubleToLongBits(other.oldColumnWidth)) {
            return false;
        }
        if (range == null) {
            if (other.range != null) {
                return false;
            }
        } else if (!range.equals(other.range)) {
            return false;
        }

        if (sheetIndex != other.sheetIndex) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + columnIndex;

        long temp = 0;
        temp = Double.doubleToLongBits(columnWidthDelta);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        // 1231 and 1237 are the hash values Boolean uses for true and false.
        result = prime * result + (notifyListeners ? 1231 : 1237);

        temp = Double.doubleToLongBits(oldColumnWidth);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (range == null ? 0 : range.hashCode());
        result = prime * result + sheetIndex;
        return result;
    }

}
