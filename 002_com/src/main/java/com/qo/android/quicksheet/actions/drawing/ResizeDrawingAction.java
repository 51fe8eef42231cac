/*
 * Resizes a drawing by setting a new bottom-right grid point, as an undoable step that can be
 * saved to JSON. Redo and undo each stop drawing editing first and wait briefly for it to commit.
 * They then set the chart anchor and, last, post a task that re-enables the selection. Redo
 * records the current anchor so undo can restore it; only drawingType 1 changes the workbook.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingAnchor;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.drawing.util.AnchorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Undoable and Redoable action for resizing a drawing in the workbook.
 */
public class ResizeDrawingAction extends BaseDrawingAction implements Undoable {

    /**
     * Target bottom-right grid point, from the constructor or from JSON.
     */
    private int newBottom;
    private transient boolean executed;
    /**
     * Anchor from before the last redo, used by undo; transient and never written to JSON, so it
     * is set only by redo.
     */
    private transient DrawingAnchor oldDrawing;
    private int newRight;

    /**
     * The empty constructor used mainly for create the object via java reflection from
     * {@link com.qo.android.quicksheet.actions.factory.SheetIActionReaderFactory}.
     */
    public ResizeDrawingAction() {
	// Reflection path: the sheet controller and workbook come from the shared ActionsFactory, and
	// the remaining fields from fromJson.
	sheetView = ActionsFactory.getInstance().getSheetController();
	workbook = ActionsFactory.getInstance().getSelection();
    }

    public ResizeDrawingAction(QuicksheetGridController sheetView, SheetManager workbook,
	    DrawingBounds currentBounds, int startx, int starty, int endx, int endy) {
	this.sheetView = sheetView;
	this.workbook = workbook;
	sheetIndex = currentBounds.getAnchorCol();
	drawingType = currentBounds.getZIndex();
	drawingKey = currentBounds.getAnchorRow();
	// Top plus both vertical offsets: top 100, starty 20 and endy 30 give newBottom 150; newRight
	// adds both horizontal offsets to left the same way.
	newBottom = currentBounds.getTop() + starty + endy;
	newRight = currentBounds.getLeft() + startx + endx;
    }

    private void waitUntilReady() {
	// Disabled here and re-enabled only by the posted EnableProgressRunnable.
	sheetView.getCurrentSelection().setEnabled(false);
	sheetView.getDrawingController().stopEditing();
	// Polls up to 10 times, 50 ms apart, so it waits about 500 ms at most and goes on even if
	// editing never commits.
	for (int i = 0; i < 10; i++) {
	    if (sheetView.getDrawingController().isCommitted()) {
		break;
	    }
	    // Any failure of the sleep, an interrupt included, is swallowed and polling continues.
	    try {
		Thread.sleep(50);
	    } catch (Throwable e) {
		// ignore it
	    }
	}
    }

    private void postProgressUpdate() {
	// post queues the task on the view's thread instead of running it here.
	sheetView.getGridView().post(new EnableProgressRunnable(this));
    }

    @Override
    public JSONObject toJson() throws JSONException {
	JSONObject object = new JSONObject();
	object.put("actionId", getClass().getCanonicalName());
	object.put("sheetIndex", sheetIndex);
	object.put("drawingType", drawingType);
	object.put("drawingKey", drawingKey);
	// Keys mirror fromJson; the transient anchor is not written.
	object.put("newBottomOnGrid", newBottom);
	object.put("newRightOnGrid", newRight);
	return object;
    }

    @Override
    public void fromJson(JSONObject source) throws JSONException {
	// A null source or missing keys leave fields unchanged.
	if (source != null) {
	    if (source.has("sheetIndex")) {
		this.sheetIndex = source.getInt("sheetIndex");
	    }
	    if (source.has("drawingType")) {
		this.drawingType = source.getInt("drawingType");
	    }
	    if (source.has("drawingKey")) {
		this.drawingKey = source.getInt("drawingKey");
	    }
	    if (source.has("newRightOnGrid")) {
		this.newRight = source.getInt("newRightOnGrid");
	    }
	    if (source.has("newBottomOnGrid")) {
		this.newBottom = source.getInt("newBottomOnGrid");
	    }
	}
    }

    @Override
    public boolean redo() {
	executed = false;
	boolean result = false;
	try {
	    // Runs before the old anchor is read, so the read happens after the stop-and-wait for
	    // commit.
	    waitUntilReady();
	    // save the old anchor
	    oldDrawing = AnchorUtils.createAnchor(workbook, sheetIndex, drawingType, drawingKey);
	    DrawingAnchor anchor = AnchorUtils.toAnchor(workbook, new CellPosition(sheetIndex,
		    newRight, newBottom));
	    // apply changes
	    switch (drawingType) {
	    case 1:
		result = workbook.getChartManager()
			.setChartAnchor(sheetIndex, anchor, drawingKey);
		// undo addresses the chart through drawingIndex, so it is set here.
		drawingIndex = drawingKey;
		result = applyChange(result);
		executed = true;
		break;
	    default:
		// Non-chart types change nothing but report success.
		result = true;
		executed = true;
		break;
	    }
	} finally {
	    // Placed in finally, so the selection is re-enabled even when a step throws.
	    postProgressUpdate();
	}
	return result;
    }

    @Override
    public boolean undo() {
	executed = false;
	boolean result = false;
	try {
	    waitUntilReady();
	    switch (drawingType) {
	    case 1:
		// Restores the anchor recorded by the last redo; without a prior redo it is null.
		result = workbook.getChartManager().setChartAnchor(sheetIndex, oldDrawing,
			drawingIndex);
		result = revertChange(result);
		executed = true;
		break;
	    default:
		result = true;
		executed = true;
	    }
	} finally {
	    postProgressUpdate();
	}
	return result;
    }

    @Override
    public boolean isExecuted() {
	return executed;
    }

    @Override
    public boolean equals(Object object) {
	if (this == object) {
	    return true;
	}
	if (object == null) {
	    return false;
	}
	if (getClass() != object.getClass()) {
	    return false;
	}
	ResizeDrawingAction other = (ResizeDrawingAction) object;
	// Compares only the persisted fields, matching hashCode.
	if (drawingKey != other.drawingKey) {
	    return false;
	}
	if (drawingType != other.drawingType) {
	    return false;
	}
	if (newBottom != other.newBottom) {
	    return false;
	}
	if (newRight != other.newRight) {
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
	result = prime * result + newBottom;
	result = prime * result + newRight;
	return prime * result + sheetIndex;
    }
}
