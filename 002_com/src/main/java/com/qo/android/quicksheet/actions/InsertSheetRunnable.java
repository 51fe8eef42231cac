/*
 * Adds a sheet through the InsertSheetAction, passing its loaded flag. If loaded is set, it
 * registers an ActionDetachListener; otherwise it marks the action undone. In both cases it then
 * clears loaded.
 */
package com.qo.android.quicksheet.actions;

final class InsertSheetRunnable implements Runnable {

    final InsertSheetAction action;

    InsertSheetRunnable(InsertSheetAction insertSheetAction) {
        this.action = insertSheetAction;
    }

    @Override
    public void run() {
        action.quicksheet.addSheet(action.loaded);
        if (action.loaded) {
            action.quicksheet.addRefreshListener(new ActionDetachListener(this));
        } else {
            action.undone = true;
        }
        action.loaded = false;
    }
}
