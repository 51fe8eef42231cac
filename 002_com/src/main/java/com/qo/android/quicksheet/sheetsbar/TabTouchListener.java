package com.qo.android.quicksheet.sheetsbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches on the active tab to the multitouch detector and hides
 * the drag indicator when an unhandled touch is released.
 */
final class TabTouchListener implements View.OnTouchListener {
	private SheetsBarController controller;

	TabTouchListener(SheetsBarController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// pass the event to the multitouch detector
		boolean handled = controller.multiTouchDetector.onTouchEvent(event);

		// All paths return false, so the tab's click and long-click handling still run.
		if (handled) {
			return false;
		} else {
			// on a single touch only react to the finger being lifted

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_UP: {
					// A lift not handled by the detector ends any drag indicator.
					controller.hideDragIndicator();
					return false;
				}
				default:
					return false;
			}
		}
	}
}
