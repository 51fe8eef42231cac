/*
 * A timer task that posts one AutoScrollStep to the scroll container each time it fires, so the
 * view work runs on the UI thread. The step reads this task's fields and updates scrollDistance.
 */
package com.qo.android.quicksheet.sheetsbar;

import java.util.TimerTask;

public final class AutoScrollTask extends TimerTask {

	int scrollDistance;
	boolean scrollLeft = false;
	int tabIndex;

	public AutoScrollTask(SheetsBarController controller, int tabIndex, boolean scrollLeft) {
		this.controller = controller;
		this.tabIndex = tabIndex;
		this.scrollLeft = scrollLeft;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	final SheetsBarController controller;

	@Override
	public void run() {
		controller.scrollContainer.post(new AutoScrollStep(this));
	}
}
