/*
 * Handles a tap on the add-sheet button. It asks every registered selection listener to refresh,
 * then posts a scroll of the tabs bar to its right end after 50 ms.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.view.View;

import com.qo.android.quicksheet.listeners.OnSelectionListener;

final class AddSheetClickListener implements View.OnClickListener {
	private SheetsBarController controller;

	AddSheetClickListener(SheetsBarController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		// The list is created only by the first addListener call, so this check lets the click
		// still reach the scroll when no listener was ever added.
		if (controller.listeners != null && controller.listeners.size() > 0) {
			for (OnSelectionListener listener : controller.listeners) {
				listener.onSelectionRefresh();
			}
		}

		controller.quicksheet.getGridController().getGridView().postDelayed(new ScrollToEndRunnable(controller), 50L);
	}
}
