/*
 * Shows an already loaded sheet without rebuilding the sheet tabs. It optionally resets after a
 * restore, refreshes the layout and title, signals load start, shows and focuses the grid,
 * redraws, and re-enables actions.
 */
package com.qo.android.quicksheet;

import android.view.View;

final class SheetLoadLightRunnable implements Runnable {
    private Quicksheet quicksheet;

    SheetLoadLightRunnable(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        if (quicksheet.isRestoring()) {
            quicksheet.workbookManager.clearModelCache();
            quicksheet.resetWorkbookState();
        }
        // This check follows the restore reset, so a destroyed activity still has its cache
        // cleared but gets no UI work.
        if (quicksheet.isDestroyed()) {
            return;
        }
        quicksheet.gridController.refreshScrollLayout();

        quicksheet.updateTitleAndStatus();
        quicksheet.workbookManager.stateListener.onLoadStart();

        quicksheet.getSheetLayout().setVisibility(View.VISIBLE);
        quicksheet.gridController.getGridView().setVisibility(View.VISIBLE);
        quicksheet.gridController.getGridView().requestFocus();
        quicksheet.gridController.requestRedraw();
        quicksheet.actionStateTracker.setEnabled(true);

    }
}
