/*
 * An undo entry whose redo posts RestoreCleanUpRunnable for the sheet index and range taken from
 * the selection at construction time. Its undo posts nothing and only marks the action as
 * executed. The sheet and the four range bounds can be stored as JSON, and equality depends on
 * those two values only. isValidSheetIndex is a static bounds check against the sheet count of the
 * singleton factory's workbook.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quickcommon.undoredo.Undoable;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreCleanUpAction implements Undoable {

    /**
     * Transient. A restored instance gets the singleton factory through the empty constructor.
     */
    transient ActionsFactory actionsFactory;
    org.apache.poi.ss.util.b range;
    int                      sheetIndex;
    /**
     * redo sets it to false, and in this class only undo sets it to true.
     */
    protected transient boolean completed = false;
	
	
    public RestoreCleanUpAction() {

        actionsFactory = ActionsFactory.getInstance();
    }

    public RestoreCleanUpAction(final ActionsFactory actionsFactory) {
        this.actionsFactory = actionsFactory;

        // Both the sheet index and the range are read from the current selection. The action must
        // be built while the affected sheet and range are selected.
        sheetIndex = actionsFactory.getSelection().getSheetIndex();
        range = new org.apache.poi.ss.util.b(actionsFactory.getSelection().getSelection());
    }

    /**
     * Checks the sheet index against the workbook's bounds.
     */
    static boolean isValidSheetIndex(int index) {
        // The upper bound is exclusive, so an index equal to the workbook value does not pass.
        if (index >= 0 && index < ActionsFactory.getInstance().getSelection().getWorkbook().getNumberOfSheets()) {
            // With a workbook of 3 sheets, indexes 0, 1 and 2 pass, while -1 and 3 fail.
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // range must be non-null here, as it is after the main constructor or after fromJson with
        // a non-null object.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("actionId", this.getClass().getCanonicalName());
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
            if (jsonObj.has("sheetIndex")) {
                this.sheetIndex = jsonObj.getInt("sheetIndex");
            }

            // Each missing bound defaults to 0.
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

            // Built after sheetIndex has been parsed, so the range carries the restored sheet.
            this.range = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, this.sheetIndex);
        }
    }

    @Override
    public boolean redo() {

        completed = false;

        actionsFactory.getSheetController().post(new RestoreCleanUpRunnable(this));

        return true;
    }

    @Override
    public boolean undo() {

        // Nothing is posted here. isExecuted therefore reads true right after undo and false right
        // after redo.
        completed = true;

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

        RestoreCleanUpAction other = (RestoreCleanUpAction) obj;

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

    /**
     * Uses the same two fields as equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (range == null ? 0 : range.hashCode());
        result = prime * result + sheetIndex;
        return result;
    }

}
