/*
 * Forwards a click on the active tab's menu button to the reorder helper's startDrag, passing the
 * tab view that setSheets bound to this listener.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.view.View;

final class TabMenuClickListener implements View.OnClickListener {
	private SheetsBarController controller;
	private View tabView;

	TabMenuClickListener(SheetsBarController controller, View tabView) {
		this.controller = controller;
		this.tabView = tabView;
	}

	@Override
	public final void onClick(View v) {
		controller.reorderHelper.startDrag(tabView);
	}
}
