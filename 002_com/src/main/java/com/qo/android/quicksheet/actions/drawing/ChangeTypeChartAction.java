/*
 * Undoable and redoable change of a chart's type. redo replaces the chart whose hashCode matches
 * drawingKey with a copy of type newChartType, and undo swaps it back to oldChartType. Both
 * directions go through swapChartType. After each swap, drawingKey becomes the replacement's
 * hashCode, so the next undo or redo can find the chart. JSON keeps lastDrawingKey, the key before
 * the latest swap, and fromJson reads it back into drawingKey.
 */
package com.qo.android.quicksheet.actions.drawing;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.chart.factory.ChartFactoryProxy;
import com.qo.android.quicksheet.drawing.DrawingBounds;

import java.util.ListIterator;

import org.apache.poi.ssf.chart.g;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTypeChartAction extends BaseDrawingAction implements Undoable, Redoable {

    /**
     * Persisted to JSON. undo overwrites it with the type of the chart it replaces.
     */
    private int newChartType;
    private transient int oldChartType;
    /**
     * false while redo or undo runs and true once either returns, including when the swap fails.
     */
    private transient boolean completed = false;
    private transient int lastDrawingKey;

    /**
     * Used when restoring from JSON. The sheet, type, key and chart types come from fromJson.
     */
    public ChangeTypeChartAction() {
        sheetView = ActionsFactory.getInstance().getSheetController();
        workbook = ActionsFactory.getInstance().getSelection();
    }

    public ChangeTypeChartAction(int drawingKey, int chartType) {
        sheetView = ActionsFactory.getInstance().getSheetController();
        workbook = ActionsFactory.getInstance().getSelection();
        sheetIndex = workbook.getActiveSheet();
        drawingType = 1;
        newChartType = chartType;
        this.drawingKey = drawingKey;
    }

    /** Replaces the chart with the current drawing key by one of the given type and returns the replaced chart. */
    private g swapChartType(int newChartType) {
        g existingChart = null;
        // A ListIterator lets set() replace the chart at the same list position.
        ListIterator iter = workbook.getChartsAt(sheetIndex).listIterator();
        while (iter.hasNext()) {
            g drawing = (g) iter.next();
            if (drawing == null) {
                continue;
            }
            int chartKey = drawing.hashCode();
            if (chartKey == drawingKey) {
                // The old type and the pre-swap key are recorded before the factory call. They
                // change even if that call returns null.
                oldChartType = drawing.c();
                lastDrawingKey = chartKey;
                g newType = ChartFactoryProxy.getInstance().changeChartType(drawing, newChartType);
                // When the factory returns null, nothing is replaced and the method returns null,
                // which callers treat as failure.
                if (newType != null) {
                    if (sheetView.getGridView() != null) {
                        // The cached picture is dropped under the old key because the replacement
                        // has a different hashCode.
                        sheetView.getGridView().getRowHeaderView().removeChartPicture(chartKey);
                    }
                    iter.set(newType);
                    DrawingBounds selectedDrawing = sheetView.getDrawingController().getShape();
                    if (selectedDrawing != null) {
                        // The selected shape keeps the chart key in its anchor row, so it is moved
                        // to the new key.
                        selectedDrawing.setAnchorRow(newType.hashCode());
                    }
                    drawingKey = newType.hashCode();
                    existingChart = drawing;
                }
                // Stops at the first match, so at most one chart is swapped.
                break;
            }
        }
        return existingChart;
    }

    @Override
    public String getDescription(Resources resources) {
        // oldChartType is passed as the catalog id with type 1, which selects the "type changed
        // to" text.
        return describeChange(oldChartType, 1, 1);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("actionId", getClass().getCanonicalName());
        result.put("sheetIndex", sheetIndex);
        result.put("drawingType", drawingType);
        // This is the key before the latest swap, which is not the current drawingKey.
        result.put("drawingKey", lastDrawingKey);
        result.put("newTypeChart", newChartType);
        result.put("oldTypeChart", oldChartType);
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
            if (json.has("newTypeChart")) {
                newChartType = json.getInt("newTypeChart");
            }
            if (json.has("oldTypeChart")) {
                oldChartType = json.getInt("oldTypeChart");
            }
        }
    }

    @Override
    public boolean redo() {
        completed = false;
        switch (drawingType) {
            case 1:
                // The return value is false, and nothing is redrawn, when no chart on the sheet
                // has the current key.
                g existingChart = swapChartType(newChartType);
                if (existingChart == null) {
                    completed = true;
                    return false;
                }
                // Taken from the chart just replaced, so a following undo restores that type.
                oldChartType = existingChart.c();
                // Only redo clears the cell cache. undo just requests a redraw.
                workbook.clearCellCache();
                sheetView.requestRedraw();
                break;
            default:
                break;
        }
        completed = true;
        return true;
    }

    @Override
    public String getUndoDescription(Resources resources) {
        // newChartType with type 1 gives the "type changed to" text for the type being undone. The
        // action argument is ignored in that branch.
        return describeChange(newChartType, 2, 1);
    }

    @Override
    public boolean undo() {
        completed = false;
        switch (drawingType) {
            case 1:
                g existingChart = swapChartType(oldChartType);
                if (existingChart == null) {
                    completed = true;
                    return false;
                }
                // Records the type being undone so that a following redo swaps back to it.
                newChartType = existingChart.c();
                sheetView.requestRedraw();
                break;
            default:
                break;
        }
        completed = true;
        return true;
    }

    @Override
    public boolean isExecuted() {
        return completed;
    }

}
