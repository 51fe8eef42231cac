/*
 * Tracks one touch gesture over a sheet grid with frozen panes and adjusts scrolling while a
 * selection tool is dragged. beginTracking stores an owned copy of the event and the starting
 * cell, and handleTouch reads positions from that stored event while taking the action from its
 * argument. On ACTION_DOWN the start point and pane location are recorded. On ACTION_MOVE a drag
 * across a split re-freezes the pane, and a drag near the split or a grid edge scrolls in steps of
 * 30 px horizontally and 15 px vertically. dispatchPending posts the stored event to the
 * long-press helper while edge scrolling is pending, and every other entry point clears that flag.
 */
package com.qo.android.quicksheet;

import android.view.MotionEvent;
import android.view.View;

import com.qo.android.quicksheet.freezepane.control.FreezePaneController;
import com.qo.android.quicksheet.freezepane.model.FreezePane;
import com.qo.android.quicksheet.selection.base.SelectionTouchHandler;

final class FreezePaneTouchHandler
{

	/**
	 * Owned copy made with MotionEvent.obtain in beginTracking; copyLastEvent hands out a further
	 * copy, and isLastEvent compares by identity.
	 */
	private MotionEvent lastEvent;

	/**
	 * Latest drag position in grid coordinates, with the header sizes already subtracted; zeroed
	 * on down and up.
	 */
	private float currentX;
	private float currentY;

	private float startX;
	private float startY;

	/**
	 * Set only by an ACTION_MOVE that reached a split or an edge; each other method clears it
	 * first, so dispatchPending acts only right after such a move.
	 */
	private boolean edgeScrolling;
	/**
	 * Guard each axis so the split re-freeze runs at most once between ACTION_DOWN and ACTION_UP.
	 */
	private boolean columnSplit;
	private boolean rowSplit;

	private int firstRow;
	private int firstColumn;

	/**
	 * Pane region under the finger at ACTION_DOWN; UNKNOWN outside a gesture.
	 */
	private FreezePane.Location location = FreezePane.Location.UNKNOWN;
	private final LongPressThread splitHelper;

	private final QuicksheetGridController gridController;
	private View view;

	FreezePaneTouchHandler(final QuicksheetGridController gridController)
	{
		super();
		this.gridController = gridController;

		// The helper is created and started once here, and later only receives posts from
		// dispatchPending.
		splitHelper = new LongPressThread(gridController);
		splitHelper.startOnce();
	}

	MotionEvent copyLastEvent()
	{
		edgeScrolling = false;
		return MotionEvent.obtain(lastEvent);
	}

	void dispatchPending()
	{
		// Posts the tracked event together with the starting column and row, but only while a
		// selection tool is active.
		if (edgeScrolling && gridController.getCurrentSelection().getActiveTool() != null)
		{
			splitHelper.post(view, lastEvent, firstColumn, firstRow);
		}
	}

	void handleTouch(final MotionEvent event)
	{
		edgeScrolling = false;

		final SelectionTouchHandler selection = gridController.getCurrentSelection();
		final QuicksheetController scrollManager = gridController.getScrollManager();
		final HeaderControl rowHeader = gridController.getRowHeader();
		final HeaderControl columnHeader = gridController.getColumnHeaderObject();

		final FreezePaneController fpc = scrollManager.getSheetView().getFreezePaneController();
		// When the freeze layout is hidden fp is null, so both split positions are 0 and every
		// point counts as NOT_FREEZE_PANE.
		final FreezePaneController fp = fpc.isLayoutShown() ? fpc : null;

		// Subtracting the header sizes puts x and y in grid coordinates, where 0 is the first cell
		// edge and splitX is the frozen width.
		final float viewX = lastEvent.getX() - rowHeader.getHeaderWidth();
		final float viewY = lastEvent.getY() - columnHeader.getHeaderHeight();

		final int splitX = fp != null ? fp.getFrozenWidth() : 0;
		final int splitY = fp != null ? fp.getFrozenHeight() : 0;

		final int maxX = gridController.getGridWidth() - rowHeader.getHeaderWidth();
		final int maxY = gridController.getGridHeight() - columnHeader.getHeaderHeight();

		final FreezePane.Location loc = fp != null ? fp.getLocationAt(viewX, viewY) : FreezePane.Location.NOT_FREEZE_PANE;

		boolean moveSplitX = false;
		boolean moveSplitY = false;
		int newScrollX;
		int newScrollY;
		boolean pinchX;
		boolean pinchY;
		boolean coverMaxX;
		boolean coverMaxY;
		boolean viewOnEdgeLeft;
		boolean viewOnEdgeTop;

		switch (event.getAction())
		{
			// MOVE WINDOWS
			case MotionEvent.ACTION_MOVE:
				currentX = viewX;
				currentY = viewY;
				newScrollX = 0;
				newScrollY = 0;

				if (fp != null)
				{
					// These are the frozen corner pane's own scroll offsets, kept separate from
					// the main scroll read next.
					newScrollX = fp.getScrollXFor(FreezePane.Location.CORNER_FREEZE_PANE);
					newScrollY = fp.getScrollYFor(FreezePane.Location.CORNER_FREEZE_PANE);
				}

				final int realScrollX = scrollManager.getScrollX();
				final int realScrollY = scrollManager.getScrollY();

				// a drag that crossed a frozen split since ACTION_DOWN re-freezes the pane once per axis
				if (location != loc)
				{

					// Example: a drag that starts at x 40 in the frozen area, with splitX 100,
					// sets the flag once it passes x 100.
					if (startX < splitX && splitX < currentX)
					{
						moveSplitX = true;
					}

					if (startY < splitY && splitY < currentY)
					{
						moveSplitY = true;
					}
				}

				// Example: splitX 100, a start at 300, a finger at 105, corner scroll 0 and real
				// scroll 200 give a pinch, because there is scrolled content to reveal back toward
				// the split.
				pinchX = startX > splitX && currentX < splitX + 10 && newScrollX < realScrollX;
				pinchY = startY > splitY && currentY < splitY + 10 && newScrollY < realScrollY;
				coverMaxX = currentX > maxX - 10;
				coverMaxY = currentY > maxY - 10;

				// Left and top edges count only when not pinching and the frozen pane is itself
				// scrolled, so there is something to scroll back.
				viewOnEdgeLeft = currentX < 10 && !pinchX && newScrollX > 0;
				viewOnEdgeTop = currentY < 10 && !pinchY && newScrollY > 0;

				edgeScrolling = pinchX || pinchY || coverMaxX || coverMaxY || viewOnEdgeLeft || viewOnEdgeTop;

				if (!columnSplit && moveSplitX)
				{
					// Scroll and freeze are zeroed before re-freezing at the corner offsets. The
					// main x scroll then takes the corner's value, while y keeps its real scroll.
					scrollManager.setScrollPosition(0, 0);
					if (fp != null)
					{
						fp.freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, 0, 0);
					}
					if (fp != null)
					{
						fp.freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, newScrollX, newScrollY);
					}
					scrollManager.setScrollPosition(newScrollX, realScrollY);

					columnSplit = true;
				}

				if (!rowSplit && moveSplitY)
				{
					scrollManager.setScrollPosition(0, 0);
					if (fp != null)
					{
						fp.freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, 0, 0);
					}
					if (fp != null)
					{
						fp.freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, newScrollX, newScrollY);
					}
					scrollManager.setScrollPosition(realScrollX, newScrollY);

					rowSplit = true;
				}

				final boolean hasActiveTool = selection.getActiveTool() != null;
				if (edgeScrolling && hasActiveTool)
				{

					int deltaX = newScrollX;
					float leftX = viewX;
					int realScrollXCalc = realScrollX;
					if (pinchX)
					{
						// Pinch steps the real scroll back 30 px but never below the corner
						// scroll. Example: real scroll 200 and corner scroll 0 give 170, and the
						// event is then pinned just right of the split.
						final int temp = realScrollX - 30;
						realScrollXCalc = temp < newScrollX ? newScrollX : temp;
						leftX = splitX + 1;
					}

					int deltaY = newScrollY;
					float topY = viewY;
					int realScrollYCalc = realScrollY;
					if (pinchY)
					{
						final int temp = realScrollY - 15;
						realScrollYCalc = temp < newScrollY ? newScrollY : temp;
						topY = splitY + 1;
					}

					if (coverMaxX)
					{
						// Near the right edge the view advances 30 px and the event is pinned one
						// pixel inside maxX.
						realScrollXCalc += 30;
						leftX = maxX - 1;
					}

					if (coverMaxY)
					{
						realScrollYCalc += 15;
						topY = maxY - 1;
					}

					if (viewOnEdgeLeft)
					{
						// The frozen scroll drops 30 px and the real scroll drops 30 px as well.
						// Any shortfall is added back, so both fall by the same amount. Example:
						// corner scroll 20 and real scroll 200 give picWidth -10, real scroll 180
						// and deltaX 0.
						final int picWidth = deltaX - 30;
						realScrollXCalc -= 30;
						if (picWidth < 0)
						{
							realScrollXCalc -= picWidth;
						}
						deltaX = picWidth < 0 ? 0 : picWidth;
						leftX = 1;
					}

					if (viewOnEdgeTop)
					{
						final int picHeight = deltaY - 15;
						realScrollYCalc -= 15;
						if (picHeight < 0)
						{
							realScrollYCalc -= picHeight;
						}
						deltaY = picHeight < 0 ? 0 : picHeight;
						topY = 1;
					}

					// Same zero-then-apply order as the split moves: zero the scroll and freeze,
					// freeze the corner at the new offsets, then set the computed real scroll.
					scrollManager.setScrollPosition(0, 0);
					if (fp != null)
					{
						fp.freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, 0, 0);
					}
					if (fp != null)
					{
						fp.freezeAt(FreezePane.Location.CORNER_FREEZE_PANE, deltaX, deltaY);
					}
					scrollManager.setScrollPosition(realScrollXCalc, realScrollYCalc);

					// The header sizes are added back so the event returns to view coordinates,
					// moved to just inside whichever split or edge triggered scrolling.
					event.setLocation(leftX + rowHeader.getHeaderWidth(), topY + columnHeader.getHeaderHeight());
				}
			break;

			// Starts a gesture by recording the start point and location and re-arming both split
			// guards.
			case MotionEvent.ACTION_DOWN:
				location = loc;
				startX = viewX;
				startY = viewY;
				columnSplit = rowSplit = false;
				currentX = currentY = 0;
			break;

			// Ends the gesture and resets all tracking state, so the next ACTION_DOWN starts
			// fresh.
			case MotionEvent.ACTION_UP:
				location = FreezePane.Location.UNKNOWN;
				startX = startY = 0;
				columnSplit = rowSplit = false;
				currentX = currentY = 0;
			break;

		}

	}

	/**
	 * Must run before handleTouch, which reads lastEvent unconditionally; the copy keeps it valid
	 * after the framework recycles the original.
	 */
	void beginTracking(final View view, final MotionEvent event, final int column, final int row)
	{
		edgeScrolling = false;

		this.view = view;
		lastEvent = MotionEvent.obtain(event);
		firstColumn = column;
		firstRow = row;
	}

	boolean isLastEvent(final MotionEvent event)
	{
		edgeScrolling = false;
		return event == lastEvent;
	}

}
