/*
 * Undoable deletion of a chart drawing, identified by sheet index, drawing type and drawing key.
 * redo deletes the chart through the chart manager and only refreshes the drawing controller. undo
 * inserts it again and uses the base revertChange to switch sheet or bring the chart into view.
 * equals and hashCode use just those three fields, which are also the fields written to and read
 * from JSON.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.drawing.DrawingBounds;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDrawingAction extends BaseDrawingAction implements Undoable {
    private transient boolean completed = false;

    /**
     * Used when restoring from JSON. The identifying fields come from fromJson.
     */
    public DeleteDrawingAction() {
        sheetView = ActionsFactory.getInstance().getSheetController();
        workbook = ActionsFactory.getInstance().getSelection();
    }

    public DeleteDrawingAction(QuicksheetGridController sheetView, SheetManager workbook, DrawingBounds existingBounds) {
        this.sheetView = sheetView;
        this.workbook = workbook;
        // Following the code, the anchor column becomes the sheet index, the z-index becomes the
        // drawing type, and the anchor row becomes the drawing key.
        sheetIndex = existingBounds.getAnchorCol();
        drawingType = existingBounds.getZIndex();
        drawingKey = existingBounds.getAnchorRow();

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("actionId", getClass().getCanonicalName());
        result.put("sheetIndex", sheetIndex);
        result.put("drawingType", drawingType);
        result.put("drawingKey", drawingKey);
        return result;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (json.has("sheetIndex")) {
                sheetIndex = json.getInt("sheetIndex");
            }
            if (json.has("drawingType")) {
                drawingType = json.getInt("drawingType");
            }
            if (json.has("drawingKey")) {
                drawingKey = json.getInt("drawingKey");
            }
        }
    }

    /**
     * Types other than 1 leave the sheet untouched and still return true with completed set.
     */
    @Override
    public boolean redo() {
        completed = false;
        boolean result = true;
        switch (drawingType) {
            case 1:
                boolean successful;
                successful = workbook.getChartManager().deleteChart(sheetIndex, drawingKey);
                result = applyChange(successful);
                // The selection is cleared with -1 whether or not the delete succeeded.
                sheetView.onSelectionChangedAt(-1);
                break;
            default:
                break;
        }
        completed = true;
        return result;
    }

    @Override
    protected boolean applyChange(boolean shouldChange) {
        sheetView.getDrawingController().refresh();
        return shouldChange;
    }

    /**
     * Types other than 1 return false and leave completed unchanged.
     */
    @Override
    public boolean undo() {
        boolean result;
        switch (drawingType) {
            case 1:
                boolean successful;
                successful = workbook.getChartManager().insertDrawing(sheetIndex, drawingKey);
                // Uses the base revertChange, which switches sheets or refreshes the reinserted
                // chart.
                result = revertChange(successful);
                // Reads the type from the reinserted chart once the insert has succeeded.
                if (successful) {
                    int chartType = workbook.getChartManager().findChartById(sheetIndex, drawingKey).c();
                    sheetView.onSelectionChangedAt(chartType);
                }
                break;
            default:
                return false;
        }
        completed = true;
        return result;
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
        DeleteDrawingAction other = (DeleteDrawingAction) obj;
        if (drawingKey != other.drawingKey) {
            return false;
        }
        if (drawingType != other.drawingType) {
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
        result = prime * result + drawingKey;
        result = prime * result + drawingType;
        result = prime * result + sheetIndex;
        return result;
    }
}
