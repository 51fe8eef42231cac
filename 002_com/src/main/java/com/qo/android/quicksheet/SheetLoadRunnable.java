/*
 * Finishes loading a workbook onto the screen. After an optional restore reset, it localizes sheet
 * names, builds the per-sheet menu items and the sheet bar, then shows, focuses and redraws the
 * grid. It signals load start, re-enables actions, shows the tab separator, and announces the
 * current sheet for accessibility. Unlike the lighter variant, this one rebuilds the sheet list
 * from the workbook.
 */
package com.qo.android.quicksheet;

import android.view.View;

import com.qo.android.R;

import unnamed.AccessibilityAnnouncer;

final class SheetLoadRunnable implements Runnable {
    private Quicksheet quicksheet;

    SheetLoadRunnable(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        // Restoring drops cached models and workbook state before anything reads the workbook.
        if (quicksheet.isRestoring()) {
            quicksheet.workbookManager.clearModelCache();
            quicksheet.resetWorkbookState();
        }
        final org.apache.poi.ssf.p workbook = quicksheet.workbookManager.getWorkbook();

        // Names are localized before the destroyed check, so the workbook is updated even when no
        // UI work follows.
        Quicksheet.localizeSheetNames(quicksheet, workbook);
        if (quicksheet.isDestroyed()) {
            return;
        }
        // The menu items are stored on the activity before initSheetsBar runs, and they hold one
        // entry per sheet.
        quicksheet.sheetMenuItems = Quicksheet.createSelectedMenuItems(quicksheet, workbook);
        Quicksheet.initSheetsBar(quicksheet);

        quicksheet.gridController.refreshScrollLayout();
        quicksheet.updateTitleAndStatus();
        quicksheet.getSheetLayout().setVisibility(View.VISIBLE);
        quicksheet.gridController.getGridView().setVisibility(View.VISIBLE);
        quicksheet.gridController.getGridView().requestFocus();
        quicksheet.gridController.requestRedraw();
        quicksheet.workbookManager.stateListener.onLoadStart();
        quicksheet.actionStateTracker.setEnabled(true);

        quicksheet.tabGroupSeparator = quicksheet.findViewById(R.id.tab_group_separator);
        // The separator may not exist in the current layout, in which case findViewById gives null
        // and it is skipped.
        if (quicksheet.tabGroupSeparator != null) {
            quicksheet.tabGroupSeparator.setVisibility(View.VISIBLE);
        }
        final View sheetContent = quicksheet.gridController.getGridView();
        // The announcement uses the current sheet name, so it must follow the sheet setup above.
        AccessibilityAnnouncer.announce(sheetContent, quicksheet.getResources().getString(
                R.string.showing_sheet, quicksheet.getCurrentSheetName()));

    }
}
