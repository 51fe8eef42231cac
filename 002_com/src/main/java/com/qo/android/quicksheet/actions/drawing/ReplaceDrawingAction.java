/*
 * Moves a drawing to a new grid position while keeping its size, as an undoable step that can be
 * saved to JSON and rebuilt from it. The constructor or fromJson fills the identifying fields and
 * the new corners. Redo records the existing anchors, turns the new top-left and bottom-right grid
 * points into anchors and moves the chart. Undo moves it back with what redo recorded, so redo
 * must run before undo. Only drawingType 1 changes the workbook.
 */
package com.qo.android.quicksheet.actions.drawing;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.chart.util.ChartBoundsUtil;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingAnchor;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.drawing.util.AnchorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Undoable and Redoable action for replacing a drawing in the workbook.
 */
public class ReplaceDrawingAction extends BaseDrawingAction implements Undoable {

    /**
     * New grid corners: bottom and right are derived in the constructor or read from JSON.
     */
    private int newBottom;
    private int newLeft;
    /**
     * Runtime-only state: transient and left out of toJson, so after fromJson these stay unset
     * until redo runs.
     */
    private transient boolean executed;
    private transient DrawingAnchor oldDrawing;
    private transient DrawingAnchor currentDrawing;
    private int newRight;
    private int newTop;

    /**
     * The empty constructor used mainly for create the object via java reflection from
     * {@link com.qo.android.quicksheet.actions.factory.SheetIActionReaderFactory}.
     */
    public ReplaceDrawingAction() {
	// Reflection path: the sheet controller and workbook come from the shared ActionsFactory, and
	// every other field comes from fromJson.
	sheetView = ActionsFactory.getInstance().getSheetController();
	workbook = ActionsFactory.getInstance().getSelection();
    }

    public ReplaceDrawingAction(QuicksheetGridController sheetView, SheetManager workbook,
	    DrawingBounds currentBounds, int top, int left) {
	this.sheetView = sheetView;
	this.workbook = workbook;
	sheetIndex = currentBounds.getAnchorCol();
	drawingType = currentBounds.getZIndex();
	drawingKey = currentBounds.getAnchorRow();
	// Size is kept: with top 10 and height 5, newBottom is 15; newRight likewise adds the width to
	// left.
	newBottom = top + currentBounds.getHeight();
	newRight = left + currentBounds.getWidth();
	newTop = top;
	newLeft = left;
    }

    @Override
    public JSONObject toJson() throws JSONException {
	JSONObject object = new JSONObject();
	// actionId holds the class name, so the reader factory can rebuild this action by reflection
	// before fromJson runs.
	object.put("actionId", getClass().getCanonicalName());
	object.put("sheetIndex", sheetIndex);
	object.put("drawingType", drawingType);
	object.put("drawingKey", drawingKey);
	object.put("newTopOnGrid", newTop);
	object.put("newLeftOnGrid", newLeft);
	object.put("newBottomOnGrid", newBottom);
	object.put("newRightOnGrid", newRight);
	return object;
    }

    @Override
    public void fromJson(JSONObject source) throws JSONException {
	// A null source or a missing key leaves the matching field unchanged; getInt throws
	// JSONException for a value that is not a number.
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
	    if (source.has("newTopOnGrid")) {
		this.newTop = source.getInt("newTopOnGrid");
	    }
	    if (source.has("newLeftOnGrid")) {
		this.newLeft = source.getInt("newLeftOnGrid");
	    }
	    if (source.has("newBottomOnGrid")) {
		this.newBottom = source.getInt("newBottomOnGrid");
	    }
	    if (source.has("newRightOnGrid")) {
		this.newRight = source.getInt("newRightOnGrid");
	    }
	}
    }

    @Override
    public boolean redo() {
	// Cleared first, so a step that throws leaves isExecuted false.
	executed = false;
	boolean result = false;
	// save the old anchor
	switch (drawingType) {
	case 1: // chart
	    // Only charts record a previous anchor; every other type leaves oldDrawing null.
	    oldDrawing = ChartBoundsUtil.getChartAnchor(workbook, sheetIndex, drawingKey);
	    break;
	default:
	    oldDrawing = null;
	}
	currentDrawing = AnchorUtils.createAnchor(workbook, sheetIndex, drawingType, drawingKey);
	// The new top-left and bottom-right grid points on the same sheet become the new anchor pair.
	DrawingAnchor anchor = AnchorUtils
		.toAnchor(workbook, new CellPosition(sheetIndex, newLeft, newTop));
	DrawingAnchor anchor2 = AnchorUtils.toAnchor(workbook, new CellPosition(sheetIndex, newRight,
		newBottom));
	// apply changes
	switch (drawingType) {
	case 1:
	    result = workbook.getChartManager()
		    .moveChartAnchors(sheetIndex, drawingKey, anchor, anchor2);
	    // undo addresses the chart through drawingIndex, so it is set here.
	    drawingIndex = drawingKey;
	    result = applyChange(result);
	    executed = true;
	    break;
	default:
	    // Non-chart types change nothing yet still report success.
	    result = true;
	    executed = true;
	    break;
	}
	return result;
    }

    @Override
    public boolean undo() {
	executed = false;
	boolean result = false;
	switch (drawingType) {
	case 1:
	    // Uses the two anchors recorded by the last redo; if redo never ran, both are null.
	    result = workbook.getChartManager()
		    .moveChartAnchors(sheetIndex, drawingIndex, oldDrawing, currentDrawing);
	    // The move's outcome goes to revertChange, whose return becomes undo's result.
	    result = revertChange(result);
	    executed = true;
	    break;
	default:
	    result = true;
	    executed = true;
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
	ReplaceDrawingAction other = (ReplaceDrawingAction) object;
	// Compares only the persisted fields, the same set hashCode uses; transient state and
	// references are ignored.
	if (sheetIndex != other.sheetIndex) {
	    return false;
	}
	if (drawingType != other.drawingType) {
	    return false;
	}
	if (drawingKey != other.drawingKey) {
	    return false;
	}
	if (newTop != other.newTop) {
	    return false;
	}
	if (newLeft != other.newLeft) {
	    return false;
	}
	if (newBottom != other.newBottom) {
	    return false;
	}
	if (newRight != other.newRight) {
	    return false;
	}
	return true;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + sheetIndex;
	result = prime * result + drawingType;
	result = prime * result + drawingKey;
	result = prime * result + newTop;
	result = prime * result + newLeft;
	result = prime * result + newBottom;
	return prime * result + newRight;
    }
}
