/*
 * Drives on-sheet editing of one drawing through a resizable editor view. startEditing and
 * stopEditing post DrawingStateUpdater and DrawingInvalidateTask to the view; those tasks set the
 * shape, origin, state, scale and committed fields that this class reads. Scroll events reposition
 * and clip the editor according to the freeze-pane state. Move and resize callbacks scroll the
 * sheet by 20 when the shape comes within 30 of an edge. Finished moves, resizes and deletes go to
 * ActionsFactory as undo entries, and zoom changes go through rescale.
 */
package com.qo.android.quicksheet.drawing.control;

import android.graphics.Point;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.Refreshable2;
import com.qo.android.quicksheet.SelectionListener;
import com.qo.android.quicksheet.SelectionListener2;
import com.qo.android.quicksheet.VisibilityListener;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.drawing.ui.DrawingEditorListener;
import com.qo.android.quicksheet.drawing.ui.HideListener;
import com.qo.android.quicksheet.drawing.ui.ResizableDrawingEditor;
import com.qo.android.quicksheet.drawing.ui.ShowListener;
import com.qo.android.quicksheet.utils.IntPair;
import com.qo.logger.Log2;

public final class DrawingController implements SelectionListener, Refreshable2, DrawingEditorListener, VisibilityListener, SelectionListener2 {

	final QuicksheetGridController host;
	final ResizableDrawingEditor view;

	/**
	 * Bounds being edited. DrawingStateUpdater sets it when run, so it is null until the first
	 * startEditing has taken effect.
	 */
	DrawingBounds shape;

	/**
	 * True from startEditing until stopEditing, so isActive reports editing before the posted
	 * updater has shown the view.
	 */
	private boolean pending;
	/**
	 * Drawing position in sheet coordinates, which is the scroll offset plus the on-screen bounds
	 * when editing started. It is rescaled on zoom changes.
	 */
	volatile int originX;
	volatile int originY;
	/**
	 * Zoom at the last measurement. rescale divides the new zoom by it to get the size ratio.
	 */
	volatile float scale;
	/**
	 * Default row height and column width. The minimum editor size is 3 rows by 2 columns, times
	 * scale.
	 */
	volatile int unitHeight;
	volatile int unitWidth;

	/**
	 * Cleared at once by stopEditing, and set true only after the posted DrawingInvalidateTask has
	 * hidden the view.
	 */
	volatile boolean committed = false;
	private final OffsetResolver offsetResolver = new OffsetResolver();

	/**
	 * Position of the drawing relative to the frozen panes, one of the values
	 * handled in {@link #applyResize(int, int)}.
	 */
	int state;

	public DrawingController(ResizableDrawingEditor view, QuicksheetGridController host) {
		this.view = view;
		this.host = host;
	}

	@Override
	public void onContentChanged() {

	}

	@Override
	public void onIndexSelected(int index) {

	}

	@Override
	public void onRangeSelected(org.apache.poi.ss.util.b range) {
		if (isActive()) {
			stopEditing();
		}
	}

	@Override
	public void onDelete() {
		// Only the undo entry is created here. What deleting does is up to the action built by
		// ActionsFactory.
		Undoable deleteDrawingAction = ActionsFactory.getInstance().createDeleteDrawingAction(shape);
		ActionsFactory.getInstance().addUndoEntry(deleteDrawingAction);
	}

	@Override
	public void onResize(int width, int height) {
		final int startCol = startColumn();
		final int startRow = startRow();

		// Each free distance is compared with 30; if any is smaller, the resolver picks a
		// direction to scroll.
		int maxCol = positionColumn(width, height) + host.getScrollManager().getContentWidth();
		int maxRow = positionRow(width, height) + host.getScrollManager().getContentHeight();

		final int bottom = height + originY;
		final int right = width + originX;

		int addBottom = maxRow - bottom;
		int addTop = bottom - startRow;
		int addRight = maxCol - right;
		int addLeft = right - startCol;

		AnchorOffset offset = offsetResolver.resolve(addTop < 30, addLeft < 30, addBottom < 30, addRight < 30);
		if (offset != null) {
			// The new size moves by the same step as the scroll. For example, RIGHT (20, 0) turns
			// a width of 200 into 220, and UP (0, -20) reduces the height by 20.
			host.getScrollManager().scrollBy(offset.getOffsetX(), offset.getOffsetY());

			int top = shape.getTop();
			int left = shape.getLeft();

			int newWidth = width + offset.getOffsetX();
			int newHeight = height + offset.getOffsetY();

			view.setUp(top, left, newHeight, newWidth);
			view.invalidate();

			shape.setBoundsWithSize(top, left, newHeight, newWidth);
		}
	}

	@Override
	public void onShow() {
		if (isActive()) {
			stopEditing();
		}
	}

	@Override
	public void onHide() {
		if (isActive()) {
			stopEditing();
		}
	}

	@Override
	public void onScrolled(int xScroll, int yScroll) {
		// The hidden editor is ignored. Gaps are applied before the resize because applyResize
		// sets the view's position within them.
		if (view.isShown()) {
			applyGaps();
			applyResize(xScroll, yScroll);
			view.setInteracting(false);
			view.postInvalidate();
		}
	}

	void applyGaps() {
		int topGap = 0;
		int leftGap = 0;

		// Gaps apply only while the freeze-pane layout is shown. State 3 gets both gaps, states 7
		// and 23 only the top gap, and states 5 and 19 only the left gap.
		if (host.getFreezePaneController().isLayoutShown()) {
			switch (state) {
				case 3:
				case 7:
				case 23:
					topGap = host.getFreezePaneController().getFrozenHeight();
					break;
			}
		}
		if (host.getFreezePaneController().isLayoutShown()) {
			switch (state) {
				case 3:
				case 5:
				case 19:
					leftGap = host.getFreezePaneController().getFrozenWidth();
					break;
			}
		}
		view.setGaps(topGap, leftGap);
	}

	private int startRow() {
		// Scroll offset that the freeze-pane controller reports at the drawing's sheet-space
		// top-left corner.
		IntPair startCorner = new IntPair(originX, originY);
		return host.getFreezePaneController().getScrollYAt(startCorner);
	}

	private int startColumn() {
		IntPair startCorner = new IntPair(originX, originY);
		return host.getFreezePaneController().getScrollXAt(startCorner);
	}

	private int endRow() {
		// Same as above, but taken at the bottom-right corner, which is origin plus the current
		// shape size.
		IntPair endCorner = new IntPair(originX + shape.getWidth(), originY + shape.getHeight());
		return host.getFreezePaneController().getScrollYAt(endCorner);
	}

	private int endColumn() {
		IntPair endCorner = new IntPair(originX + shape.getWidth(), originY + shape.getHeight());
		return host.getFreezePaneController().getScrollXAt(endCorner);
	}

	/**
	 * The screen position is the origin minus the scroll that applies to the drawing's pane: the
	 * plain scroll passed in, or the freeze-pane scroll taken at one corner. States that span a
	 * frozen boundary also clip the size with clampWidth and clampHeight. The result goes both to
	 * the view and to the shape.
	 */
	void applyResize(int scrollX, int scrollY) {
		int movedLeft = 0, movedTop = 0;
		int toWidth = 0, toHeight = 0;
		switch (state) {
			case 3:
				movedTop = originY - scrollY;
				movedLeft = originX - scrollX;
				toHeight = shape.getHeight();
				toWidth = shape.getWidth();
				break;
			case 5:
				movedTop = originY - endRow();
				movedLeft = originX - scrollX;
				toHeight = shape.getHeight();
				toWidth = shape.getWidth();
				break;
			case 7:
				movedTop = originY - scrollY;
				movedLeft = originX - endColumn();
				toHeight = shape.getHeight();
				toWidth = shape.getWidth();
				break;
			case 11:
				movedTop = originY - endRow();
				movedLeft = originX - endColumn();
				toHeight = shape.getHeight();
				toWidth = shape.getWidth();
				break;
			case 13: {
				int left = startColumn();
				movedTop = originY - startRow();
				movedLeft = originX - left;
				toHeight = shape.getHeight();
				toWidth = clampWidth(movedLeft, scrollX, left);
				break;
			}
			case 17: {
				int top = startRow();
				movedTop = originY - top;
				movedLeft = originX - startColumn();
				toHeight = clampHeight(movedTop, scrollY, top);
				toWidth = shape.getWidth();
				break;
			}
			case 19: {
				IntPair topRight = new IntPair(originX + shape.getWidth(), originY);
				int top = host.getFreezePaneController().getScrollYAt(topRight);
				movedTop = originY - top;
				movedLeft = originX - scrollX;
				toHeight = clampHeight(movedTop, scrollY, top);
				toWidth = shape.getWidth();
				break;
			}
			case 23: {
				IntPair bottomLeft = new IntPair(originX, originY + shape.getHeight());
				int left = host.getFreezePaneController().getScrollXAt(bottomLeft);
				movedTop = originY - scrollY;
				movedLeft = originX - left;
				toHeight = shape.getHeight();
				toWidth = clampWidth(movedLeft, scrollX, left);
				break;
			}
			case 29: {
				int top = startRow();
				int left = startColumn();
				movedTop = originY - top;
				movedLeft = originX - left;
				toHeight = clampHeight(movedTop, scrollY, top);
				toWidth = clampWidth(movedLeft, scrollX, left);
				break;
			}
			// State 31 and unknown states leave every value at zero, so the view is set to zero
			// size at 0,0.
			case 31:
				Log2.errorMessage("Unknown Drawing Control State");
				// falls through
			default:
				break;
		}
		view.setUp(movedTop, movedLeft, toHeight, toWidth);
		shape.moveTo(movedTop, movedLeft);
	}

	private int clampWidth(int movedLeft, int scrollX, int left) {
		int toWidth;
		// Shrinks the width by the scroll that went past the pane start. If the right edge would
		// then fall inside the frozen columns, it is stretched to the frozen width. Example: left
		// 0, width 100, scrollX 30 gives 70; movedLeft 10 with frozen width 100 gives 80 < 100, so
		// the width becomes 90.
		toWidth = left + (shape.getWidth() - scrollX);
		if (movedLeft + toWidth < host.getFreezePaneController().getFrozenWidth()) {
			// keep the right edge out of the frozen columns
			toWidth = host.getFreezePaneController().getFrozenWidth() - movedLeft;
		}
		return toWidth;
	}

	private int clampHeight(int movedTop, int scrollY, int top) {
		int toHeight;
		// Vertical version of clampWidth: the bottom edge is kept at or below the frozen height.
		toHeight = top + (shape.getHeight() - scrollY);
		if (movedTop + toHeight < host.getFreezePaneController().getFrozenHeight()) {
			// keep the bottom edge out of the frozen rows
			toHeight = host.getFreezePaneController().getFrozenHeight() - movedTop;
		}
		return toHeight;
	}

	public void startEditing(DrawingBounds shape) {
		// pending is set before posting so that isActive is already true. The shape and state
		// themselves change only when the runnable runs on the view's thread.
		pending = true;
		view.post(new DrawingStateUpdater(this, shape));
	}

	public void stopEditing() {
		// committed goes false at once and stays false until the posted task has hidden the view.
		committed = false;
		pending = false;
		view.post(new DrawingInvalidateTask(this));
	}

	@Override
	public void onMove(int posY, int posX) {
		// row and col are the scroll offsets at the bottom-middle of the moving view.
		int col = cursorColumn(posY, posX);
		int row = cursorRow(posY, posX);

		int movedTop;
		// Keeps the sheet position from going below zero. With row 50 and posY -80 the top is
		// clamped to -50, which is sheet coordinate 0.
		if (row + posY < 0) {
			movedTop = -row;
		} else {
			movedTop = posY;
		}
		int movedLeft;
		if (col + posX < 0) {
			movedLeft = -col;
		} else {
			movedLeft = posX;
		}
		if (movedTop != posY || movedLeft != posX) {
			int toWidth = shape.getWidth();
			int toHeight = shape.getHeight();
			view.setUp(movedTop, movedLeft, toHeight, toWidth);
			posX = movedLeft;
			posY = movedTop;
		}

		int maxCol = col + host.getScrollManager().getContentWidth();
		int maxRow = row + host.getScrollManager().getContentHeight();

		int toWidth = shape.getWidth();

		// Virtual point at the shape's bottom-middle. addTop works out to height + posY, and
		// addBottom to content height - height - posY.
		int imaginaryPosY = shape.getHeight() + (row + posY);
		int imaginaryPosX = col + posX + (int) (toWidth / 2.0);

		int addTop = imaginaryPosY - row;
		int addLeft = imaginaryPosX - col;
		int addBottom = maxRow - imaginaryPosY;
		int addRight = maxCol - imaginaryPosX;

		AnchorOffset offset = offsetResolver.resolve(addTop < 30, addLeft < 30, addBottom < 30, addRight < 30);
		// After the scroll the view keeps its position, and the shape bounds are updated to match.
		if (offset != null) {
			int toHeight = shape.getHeight();
			toWidth = shape.getWidth();
			host.getScrollManager().scrollBy(offset.getOffsetX(), offset.getOffsetY());

			view.setUp(posY, posX, toHeight, toWidth);
			view.invalidate();

			shape.setBoundsWithSize(posY, posX, toHeight, toWidth);
		}
	}

	@Override
	public void onMoveStart(int posY, int posX) {
		// Gaps are cleared while the drawing is dragged. The view is aligned so the shape's bottom
		// meets the content bottom and the two are centred horizontally. Example: posX 200, shape
		// width 100, content width 40 gives left 170.
		view.setGaps(0, 0);
		int top = posY + view.getContentHeight() - shape.getHeight();
		int left = posX - (shape.getWidth() - view.getContentWidth()) / 2;
		view.setUp(top, left, shape.getHeight(), shape.getWidth());
	}

	@Override
	public void onMoveEnd(final int posY, final int posX) {
		// Adds the scroll at the cursor point to turn the screen position into the sheet position
		// that is passed to the replace action.
		int left = posX + cursorColumn(posY, posX);
		int top = posY + cursorRow(posY, posX);
		Undoable shapeInsert = ActionsFactory.getInstance().createReplaceDrawingAction(shape, top, left);
		ActionsFactory.getInstance().addUndoEntry(shapeInsert);
	}

	@Override
	public void onResizeEnd(int posX, int posY) {
		// The scroll offsets taken at the shape's top-left plus the given pair go to the resize
		// action together with the pair.
		int col = positionColumn(posX, posY);
		int row = positionRow(posX, posY);
		Undoable undoAction = ActionsFactory.getInstance().createResizeDrawingAction(shape, col, row, posX, posY);
		ActionsFactory.getInstance().addUndoEntry(undoAction);
	}

	private int cursorRow(int yPos, int xPos) {
		final Point bottomMiddle = cursorPoint(yPos, xPos);
		return host.getFreezePaneController().getScrollYAt(bottomMiddle);
	}

	private int cursorColumn(int yPos, int xPos) {
		final Point bottomMiddle = cursorPoint(yPos, xPos);
		return host.getFreezePaneController().getScrollXAt(bottomMiddle);
	}

	private int positionRow(int xPos, int yPos) {
		final Point bottomRight = positionPoint(xPos, yPos);
		return host.getFreezePaneController().getScrollYAt(bottomRight);
	}

	private int positionColumn(int xPos, int yPos) {
		final Point bottomRight = positionPoint(xPos, yPos);
		return host.getFreezePaneController().getScrollXAt(bottomRight);
	}

	/**
	 * Returns bottom middle point of currently moving shape.
	 */
	private Point cursorPoint(int yPos, int xPos) {
		int row = yPos + view.getContentHeight();
		// Uses the view's content size, not the shape's size, so it follows what is drawn during a
		// drag. Point takes x (column) first.
		int col = xPos + view.getContentWidth() / 2;
		return new Point(col, row);
	}

	/**
	 * Returns bottom right point of currently resized shape.
	 */
	private Point positionPoint(int xPos, int yPos) {
		// onResize passes width and height here, so the result is the shape's bottom-right corner.
		int row = yPos + shape.getTop();
		int col = xPos + shape.getLeft();
		return new Point(col, row);
	}

	public boolean isActive() {
		return view.isShown() || pending;
	}

	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}

	public DrawingBounds getShape() {
		return shape;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void addHideListener(HideListener listener) {
		view.addHideListener(listener);
	}

	public void addShowListener(ShowListener listener) {
		view.addShowListener(listener);
	}

	public void rescale() {
		if (view.isShown()) {
			applyBounds();
			float curScale = host.getScrollManager().getZoom();
			// Example: zoom goes from 1.0 to 1.5, so the multiplier is 1.5, an origin of 200
			// becomes 300 and a height of 80 becomes 120. scale is updated before applyMinSize, so
			// the minimum size uses the new zoom.
			float multiplier = curScale / scale;
			scale = curScale;
			originX = Math.round(multiplier * originX);
			originY = Math.round(multiplier * originY);
			int scrollX = host.getScrollManager().getScrollX();
			int scrollY = host.getScrollManager().getScrollY();
			// Screen position is the rescaled sheet origin minus the current scroll.
			int movedTop = originY - scrollY;
			int movedLeft = originX - scrollX;

			int toHeight = Math.round(multiplier * shape.getHeight());
			int toWidth = Math.round(multiplier * shape.getWidth());
			applyMinSize();
			view.setUp(movedTop, movedLeft, toHeight, toWidth);
			view.invalidate();

			shape.setBoundsWithSize(movedTop, movedLeft, toHeight, toWidth);
		}
	}

	/**
	 * Checks if current DrawingBounds can fit Drawing Editor View.
	 *
	 * @param shape
	 * 		shape to check
	 * @return true if can fit.
	 */
	public boolean canFit(final DrawingBounds shape) {
		// Also stores the unit sizes and zoom in the shared fields, which changes what
		// applyMinSize and rescale use afterwards.
		unitHeight = host.getDocumentController().getDefaultRowHeight();

		unitWidth = host.getDocumentController().getDefaultColumnWidth();

		scale = host.getScrollManager().getZoom();

		// Example: a row height of 20 at zoom 1.5 gives a minimum height of 90.
		final int minHeight = (int) (3 * unitHeight * scale);
		final int minWidth = (int) (2 * unitWidth * scale);

		return shape.getHeight() >= minHeight && shape.getWidth() >= minWidth;
	}

	void applyBounds() {
		// The column header height and row header width set where the canvas starts.
		int canvasTop = host.getColumnHeaderHeight();
		int canvasLeft = host.getRowHeaderWidth();
		view.setBounds(canvasTop, canvasLeft);
	}

	void applyMinSize() {
		view.setMinContentHeight((int) (3 * unitHeight * scale));
		view.setMinContentWidth((int) (2 * unitWidth * scale));
	}

	@Override
	public void refresh() {
		stopEditing();
	}
}
