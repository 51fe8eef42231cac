/*
 * Posted by startEditing, it runs on the editor view's thread. It binds the shape to the
 * controller and records the drawing's sheet-space origin. It then classifies the drawing into a
 * freeze-pane state from where its two corners lie. Next it applies bounds, gaps, position and
 * minimum size, shows the editor and requests a redraw. Last, if a chart matches, it announces the
 * chart's description for accessibility.
 */
package com.qo.android.quicksheet.drawing.control;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.drawing.ui.QSDrawingEditorLayout;
import com.qo.android.quicksheet.freezepane.model.FreezePane.Location;

import unnamed.AccessibilityAnnouncer;

final class DrawingStateUpdater implements Runnable {
	private DrawingController controller;
	private DrawingBounds bounds;

	DrawingStateUpdater(DrawingController controller, DrawingBounds bounds) {
		this.controller = controller;
		this.bounds = bounds;
	}

	@Override
	public void run() {
		controller.shape = bounds;
		// Adding the current scroll turns on-screen bounds into sheet coordinates that do not
		// change with later scrolling.
		controller.originX = controller.host.getScrollManager().getScrollX() + bounds.getLeft();
		controller.originY = controller.host.getScrollManager().getScrollY() + bounds.getTop();
		int yStart = controller.originY;
		int xStart = controller.originX;
		int yEnd = yStart + controller.shape.getHeight();
		int xEnd = xStart + controller.shape.getWidth();
		// Tells whether the top-left and bottom-right corners each lie in a frozen area.
		boolean start = controller.host.getFreezePaneController().getLocationAt(xStart, yStart) != Location.NOT_FREEZE_PANE;
		boolean end = controller.host.getFreezePaneController().getLocationAt(xEnd, yEnd) != Location.NOT_FREEZE_PANE;
		boolean both = start && end;
		boolean none = !(start || end);

		// The first match wins, so the order of the tests matters. Example: with both corners
		// frozen, an end at (50, 40) and a frozen size of 100 x 80, the result is 11 before any
		// later test is tried. A case that matches no test becomes 31, which applyResize logs as
		// unknown.
		if (none) {
			controller.state = 3;
		} else if (both && xEnd < controller.host.getFreezePaneController().getFrozenWidth() && yEnd < controller.host.getFreezePaneController().getFrozenHeight()) {
			controller.state = 11;
		} else if (both && xStart >= controller.host.getFreezePaneController().getFrozenWidth() && yEnd <= controller.host.getFreezePaneController().getFrozenHeight()) {
			controller.state = 5;
		} else if (both && xEnd <= controller.host.getFreezePaneController().getFrozenWidth() && yStart >= controller.host.getFreezePaneController().getFrozenHeight()) {
			controller.state = 7;
		} else if (both && xStart < controller.host.getFreezePaneController().getFrozenWidth() && xEnd >= controller.host.getFreezePaneController().getFrozenWidth()) {
			controller.state = 13;
		} else if (both && yStart < controller.host.getFreezePaneController().getFrozenHeight() && yEnd >= controller.host.getFreezePaneController().getFrozenHeight()) {
			controller.state = 17;
		} else if (start && !end && yStart <= controller.host.getFreezePaneController().getFrozenHeight() && xStart >= controller.host.getFreezePaneController().getFrozenWidth()) {
			controller.state = 19;
		} else if (start && !end && yStart >= controller.host.getFreezePaneController().getFrozenHeight() && xStart <= controller.host.getFreezePaneController().getFrozenWidth()) {
			controller.state = 23;
		} else if (start && !end && yStart <= controller.host.getFreezePaneController().getFrozenHeight() && xStart <= controller.host.getFreezePaneController().getFrozenWidth()) {
			controller.state = 29;
		} else {
			controller.state = 31;
		}
		// Gaps must be set before applyResize, and unit sizes and scale before applyMinSize,
		// because each later call reads what the earlier ones set.
		controller.applyBounds();
		controller.applyGaps();
		int scrollY = controller.host.getScrollManager().getScrollY();
		controller.applyResize(controller.host.getScrollManager().getScrollX(), scrollY);
		controller.unitHeight = controller.host.getDocumentController().getDefaultRowHeight();
		controller.unitWidth = controller.host.getDocumentController().getDefaultColumnWidth();
		// This zoom becomes the base that rescale compares later zoom levels against.
		controller.scale = controller.host.getScrollManager().getZoom();
		controller.applyMinSize();
		controller.view.show();
		controller.view.invalidate();
		controller.host.requestRedraw();

		int activeSheetIndex = controller.host.getDocumentController().getWorkbook().getActiveSheetIndex();
		// Uses the bounds' anchor row as the id passed to the chart lookup on the active sheet.
		org.apache.poi.ssf.chart.g chartAt = controller.host.getDocumentController().getChartManager().findChartById(activeSheetIndex, bounds.getAnchorRow());
		if (chartAt != null) {
			// The view must be a QSDrawingEditorLayout, or this cast throws a ClassCastException.
			Context context = ((QSDrawingEditorLayout) controller.view).getContext();
			String message = controller.host.getGridView().getRowHeaderView().getChartRenderer().describeChart(context, chartAt);
			AccessibilityAnnouncer.announce(controller.host.getGridView(), message, AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
		}
	}
}
