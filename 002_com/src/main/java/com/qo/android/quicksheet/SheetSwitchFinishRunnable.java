/*
 * Applies a completed sheet switch to the UI. It tells the scroll manager the new index, resets
 * the view and title, and announces the sheet. It then refreshes cell texts and layout, redraws,
 * and re-enables actions. If needed it scrolls to the selection, refreshes drawings on tablets,
 * updates the sheet list, and clears the grid's cached sheet.
 */
package com.qo.android.quicksheet;

import android.view.View;

import com.qo.android.R;

import java.util.HashSet;

import unnamed.AccessibilityAnnouncer;
import unnamed.DeviceUtils;

final class SheetSwitchFinishRunnable implements Runnable {
    private SheetSwitchRunnable switchTask;

    SheetSwitchFinishRunnable(SheetSwitchRunnable switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public void run() {
        // The scroll manager gets the new index before the resets and redraws that read it.
        switchTask.quicksheet.gridController.getScrollManager().setSheetIndex(switchTask.sheetIndex);
        switchTask.quicksheet.resetSheetView();
        switchTask.quicksheet.updateTitleAndStatus();
        final View sheetContent = switchTask.quicksheet.gridController.getGridView();
        AccessibilityAnnouncer.announce(sheetContent, switchTask.quicksheet.getResources().getString(
                R.string.showing_sheet, switchTask.quicksheet.getCurrentSheetName()));
        switchTask.quicksheet.gridController.resetView();
        switchTask.quicksheet.gridController.getScrollManager().refreshCellTexts((HashSet) null);
        switchTask.quicksheet.gridController.refreshScrollLayout();
        switchTask.quicksheet.gridController.requestRedraw();
        switchTask.quicksheet.actionStateTracker.setEnabled(true);
        // If the selected cell lies off screen, the view scrolls to it using the selection held by
        // the workbook manager.
        if (!switchTask.quicksheet.gridController.isVisibleArea(true)) {
            final int row = switchTask.quicksheet.workbookManager.getSelectedRow();
            final int column = switchTask.quicksheet.workbookManager.getSelectedColumn();
            switchTask.quicksheet.gridController.scrollToCell(row, column);
        }
        // The drawing refresh runs only on tablets.
        if (DeviceUtils.isTablet(switchTask.quicksheet.getResources())) {
            switchTask.quicksheet.gridController.getDrawingController().refresh();
        }
        switchTask.quicksheet.refreshSheetList(switchTask.sheetIndex);
        // These null checks guard only the final cache clear; the earlier calls use the grid
        // without them.
        if (switchTask.quicksheet.gridController != null
                && switchTask.quicksheet.gridController.getGridView() != null) {
            switchTask.quicksheet.gridController.getGridView().clearCachedSheet();
        }
    }
}
