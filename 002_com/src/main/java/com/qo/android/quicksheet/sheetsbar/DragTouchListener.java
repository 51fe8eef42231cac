package com.qo.android.quicksheet.sheetsbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.ReorderSheetsAction;

import java.util.Timer;

import unnamed.DeviceUtils;

/**
 * Handles the finger moves when the user starts dragging a tab
 */
final class DragTouchListener implements View.OnTouchListener {
	/**
	 * Follows the finger during a tab drag: moves the insert icon, auto-scrolls at the edges and
	 * reorders on lift.
	 */
	private SheetsBarController controller;

	DragTouchListener(SheetsBarController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// don't allow hiding before long press has been done

		if (!controller.dragging) {
			// Touches are consumed even when not dragging, so the strip does not scroll.
			return true;
		}

		// react to the touch action

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// move right if the finger is on the right edge

			case MotionEvent.ACTION_MOVE: {
				int x = (int) event.getRawX();

				WindowManager wm = (WindowManager) controller.quicksheet.getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();

				// check if we are hovering over the add icon
				// stop timers

				int lastTabRight = controller.tabsGroup.getChildAt(controller.tabsGroup.getChildCount() - 1).getLeft() - controller.scrollContainer.getScrollX();
				if (event.getX() > lastTabRight) {
					controller.cancelScrollTimers();

					FrameLayout.LayoutParams dropParams = controller.createDropParams(x);
					controller.insertSheetIcon.setLayoutParams(dropParams);
					controller.insertSheetIcon.invalidate();
					return true;
				}

				// handle auto scrolling when hovering on the edge

				// a smaller drag handle area for smaller devices
				float firstRatio = 0.15f;
				float secondRatio = 0.85f;
				if (DeviceUtils.isSmallTablet(controller.quicksheet.getResources())) {
					firstRatio = 0.01f;
					secondRatio = 0.9f;
				}

				// hovering on left?

				if (event.getX() < firstRatio * screenWidth - controller.allSheetsMenuButton.getWidth() ||

				// hovering on right?

				event.getX() > secondRatio * screenWidth - controller.allSheetsMenuButton.getWidth()) {

					if (event.getX() < firstRatio * screenWidth) {
						AutoScrollTask task = new AutoScrollTask(controller, x, true);

						if (controller.leftScrollTimer == null) {
							controller.leftScrollTimer = new Timer();

							// cancel the right scrolling timer, if any
							controller.cancelRightScrollTimer();

							// scroll left task

							controller.leftScrollTimer.scheduleAtFixedRate(task, 0L, 750L);
						} else {
							// This task object is never scheduled, so the running task keeps its
							// first x.
							task.setTabIndex(x);
						}

						return true;
					} else {
						AutoScrollTask task = new AutoScrollTask(controller, x, false);

						if (controller.rightScrollTimer == null) {
							controller.rightScrollTimer = new Timer();

							// cancel the left scrolling timer, if any
							controller.cancelLeftScrollTimer();

							// scroll right task

							controller.rightScrollTimer.scheduleAtFixedRate(task, 0L, 750L);
						} else {
							task.setTabIndex(x);
						}

						return true;
					}
				}

				// stop timers

				controller.cancelScrollTimers();

				FrameLayout.LayoutParams dropParams = controller.createDropParams(x);
				controller.insertSheetIcon.setLayoutParams(dropParams);
				controller.insertSheetIcon.invalidate();

				return true;
			}

			// drop the sheet and remove the dragger

			case MotionEvent.ACTION_UP: {
				// hide the image

				controller.hideDragIndicator();

				// cancel timers

				controller.cancelScrollTimers();

				// do the actual sheet reordering
				int sheetId = controller.quicksheet.getGridController().getDocumentController().getActiveSheet();
				Undoable reorderAction =
						ActionsFactory.getInstance().createReorderSheetsAction(controller.listeners, sheetId, controller.dropIndex);
				if (reorderAction instanceof ReorderSheetsAction) {
					((ReorderSheetsAction) reorderAction).setNotifyListeners(true);
				}
				ActionsFactory.getInstance().addUndoEntry(reorderAction);

				// Called a second time after the reorder, which only repeats the hiding.
				controller.hideDragIndicator();
				return true;
			}

			// remove the dragger

			case MotionEvent.ACTION_CANCEL: {
				controller.hideDragIndicator();
				return true;
			}

			default:
				return true;
		}
	}
}
