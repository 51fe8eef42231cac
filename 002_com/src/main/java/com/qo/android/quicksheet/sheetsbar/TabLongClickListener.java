package com.qo.android.quicksheet.sheetsbar;

import android.view.View;
import android.widget.FrameLayout;

final class TabLongClickListener implements View.OnLongClickListener {
	private int tabIndex;
	private SheetsBarController controller;

	TabLongClickListener(SheetsBarController controller, int tabIndex) {
		this.controller = controller;
		this.tabIndex = tabIndex;
	}

	@Override
	public boolean onLongClick(View v) {
		// stop if this is not the current tab

		if (controller.viewIndexMap.get(v) != tabIndex || controller.sheetNames.size() <= 1) {
			return false;
		}

		// update flag

		controller.dragging = true;

		// set the start position to the start position of the tab

		FrameLayout.LayoutParams dropParams = controller.createDropParams(controller.tabsGroup.getChildAt(tabIndex).getLeft() + controller.allSheetsMenuButton.getWidth() - controller.scrollContainer.getScrollX());

		// show the insert icon for dropping the sheet

		controller.insertSheetIcon.setVisibility(View.VISIBLE);
		controller.insertSheetIcon.setLayoutParams(dropParams);

		// introduce a touch detector for knowing when you are done dragging

		DragTouchListener dragDetectorListener = new DragTouchListener(controller);
		// From here, finger moves over the scroll container drive the drag until a lift or cancel.
		controller.scrollContainer.setOnTouchListener(dragDetectorListener);

		// The listener has processed the event and
		// further processing should stop here

		return true;
	}
}
