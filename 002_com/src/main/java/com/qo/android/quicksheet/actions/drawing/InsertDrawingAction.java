/*
 * Undoable and redoable insertion of a new chart built from a cell range. The chartId constructor
 * captures the current selection and immediately creates the chart and adds it to the chart
 * manager. redo then inserts the drawing by key, and undo deletes it. applyChange is overridden to
 * call the base revertChange, which switches sheet or refreshes the new chart into view.
 * revertChange is overridden to only refresh the drawing controller and clear the selection. JSON
 * keeps the chart id and anchor corners, so an action restored from JSON rebuilds the chart on its
 * first redo.
 */
package com.qo.android.quicksheet.actions.drawing;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.chart.factory.ChartFactoryProxy;

import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.chart.g;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertDrawingAction extends BaseDrawingAction implements Undoable, Redoable {

    /**
     * null after fromJson until redo calls createChart.
     */
    private g chart;
    private b anchor;
    private transient boolean completed = false;
    private int chartId;

    /**
     * Used when restoring from JSON. The sheet index starts as the active sheet and is replaced if
     * the JSON has one.
     */
    public InsertDrawingAction() {
        sheetView = ActionsFactory.getInstance().getSheetController();
        workbook = ActionsFactory.getInstance().getSelection();
        sheetIndex = workbook.getActiveSheet();
        drawingType = 1;
    }

    public InsertDrawingAction(int chartId) {
        sheetView = ActionsFactory.getInstance().getSheetController();
        workbook = ActionsFactory.getInstance().getSelection();
        sheetIndex = workbook.getActiveSheet();
        drawingType = 1;
        this.chartId = chartId;
        // The chart is anchored to the range selected when the action is created.
        anchor = workbook.getSelection();
        createChart();
    }

    /**
     * A null result from the factory adds nothing and leaves drawingKey unchanged.
     */
    private void createChart() {
        chart = ChartFactoryProxy.getInstance().createChart(chartId, anchor);

        if (chart != null) {
            workbook.getChartManager().addChart(sheetIndex, chart);
            if (sheetView.getGridView() != null) {
                sheetView.getGridView().getRowHeaderView().markInvalidated();
            }
            // The key is the new chart's hashCode. A chart rebuilt after fromJson has a new
            // hashCode, so this replaces any key read from JSON.
            drawingKey = chart.hashCode();
        }
    }

    @Override
    public String getDescription(Resources resources) {
        // The chart's c() value is used as the catalog id, and type 2 gives the name, chart text
        // and action wording.
        return describeChange(chart.c(), 1, 2);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("actionId", getClass().getCanonicalName());
        result.put("sheetIndex", sheetIndex);
        result.put("drawingType", drawingType);
        result.put("drawingKey", drawingKey);
        result.put("chartId", chartId);
        if (anchor != null) {
            // The corners are written as b/a/f/c, which go to firstCol/firstRow/lastCol/lastRow.
            // They are omitted when there is no anchor.
            result.put("firstCol", anchor.b());
            result.put("firstRow", anchor.a());
            result.put("lastCol", anchor.f());
            result.put("lastRow", anchor.c());
        }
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
            if (json.has("chartId")) {
                chartId = json.getInt("chartId");
            }
            // Missing corners default to 0, and an anchor is built either way. With no corners
            // saved, the range is the single cell at row 0, column 0.
            int firstCol = json.has("firstCol") ? json.getInt("firstCol") : 0;
            int firstRow = json.has("firstRow") ? json.getInt("firstRow") : 0;
            int lastCol = json.has("lastCol") ? json.getInt("lastCol") : 0;
            int lastRow = json.has("lastRow") ? json.getInt("lastRow") : 0;
            anchor = new b(firstRow, firstCol, lastRow, lastCol, sheetIndex);
        }
    }

    @Override
    public boolean redo() {
        completed = false;
        boolean result = true;
        switch (drawingType) {
            case 1:
                // After a JSON restore, the chart is created lazily here from chartId and anchor.
                if (chart == null) {
                    createChart();
                }
                // If creation fails, redo returns true but completed stays false.
                if (chart != null) {
                    workbook.clearCellCache();
                    boolean successful;
                    successful = workbook.getChartManager().insertDrawing(sheetIndex, drawingKey);
                    result = applyChange(successful);
                    // The chart id, not -1, is passed on, so the new chart's type is reported as
                    // selected.
                    sheetView.onSelectionChangedAt(chartId);
                    completed = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected boolean applyChange(boolean shouldChange) {
        return super.revertChange(shouldChange);
    }

    @Override
    public String getUndoDescription(Resources resources) {
        // Action 2 with type 2 selects the inserted wording in describeChange.
        return describeChange(chart.c(), 2, 2);
    }

    @Override
    public boolean undo() {
        boolean result = true;
        switch (drawingType) {
            case 1:
                boolean successful;
                // Deletes by the current drawingKey. undo does not change completed.
                successful = workbook.getChartManager().deleteChart(sheetIndex, drawingKey);
                result = revertChange(successful);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected boolean revertChange(boolean shouldChange) {
        sheetView.getDrawingController().refresh();
        sheetView.onSelectionChangedAt(-1);
        return shouldChange;
    }

    @Override
    public boolean isExecuted() {
        return completed;
    }
}
