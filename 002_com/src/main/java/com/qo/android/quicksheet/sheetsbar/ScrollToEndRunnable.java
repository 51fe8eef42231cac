package com.qo.android.quicksheet.sheetsbar;

import android.view.View;

/**
 * Scrolls to the end of the tabs bar.
 */
final class ScrollToEndRunnable implements Runnable {
	private SheetsBarController controller;

	ScrollToEndRunnable(SheetsBarController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Posted after a delay so the newly added tab is laid out first.
		controller.scrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
