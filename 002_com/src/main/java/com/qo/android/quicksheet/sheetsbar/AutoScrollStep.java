/*
 * Runs one auto-scroll step on the UI thread while a tab is being dragged. It finds the tab under
 * the task's tabIndex value, which the drag listener fills with a raw x coordinate. It then
 * measures that tab's width, scrolls the bar by that amount in the task's direction and moves the
 * insert icon.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

final class AutoScrollStep implements Runnable {
	private AutoScrollTask task;

	AutoScrollStep(AutoScrollTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// check this tab

		Pair<Integer, Integer> tabPair = task.controller.getTabPositionAt(task.tabIndex);
		int tabIndex = tabPair.first;

		// scrollDistance keeps the sign of the previous step and starts at 0, so the first step
		// and every rightward step measure from the next tab.
		if (task.scrollDistance >= 0) {
			tabIndex++;
		}

		View rightView = task.controller.tabsGroup.getChildAt(tabIndex + 1);
		View tabView = task.controller.tabsGroup.getChildAt(tabIndex);
		// At the end of the row there is no pair of tabs to measure, so this step does nothing.
		if (tabView == null || rightView == null) {
			return;
		}

		// For example, tabs starting at 100 and 220 with a 40 px menu button give 160, or -160
		// when scrolling left.
		task.scrollDistance = rightView.getLeft() - tabView.getLeft() + task.controller.allSheetsMenuButton.getWidth();
		if (task.scrollLeft) {
			task.scrollDistance *= -1;
		}

		FrameLayout.LayoutParams dropParams = task.controller.createDropParams(task.tabIndex);

		// When scrolling left, the icon moves right by the distance unless the first tab is
		// hovered. When scrolling right, it moves only when the last tab is hovered.
		if (task.scrollDistance < 0) {
			if (tabPair.first != 0) {
				dropParams.leftMargin -= task.scrollDistance;
			}
		}

		if (task.scrollDistance > 0) {
			if (tabPair.first == task.controller.tabsGroup.getChildCount() - 1) {
				dropParams.leftMargin += task.scrollDistance;
			}
		}

		task.controller.scrollContainer.smoothScrollBy(task.scrollDistance, 0);
		task.controller.insertSheetIcon.setLayoutParams(dropParams);
	}
}
