/*
 * Resets the sheet through InsertMenuDialog with the workbook manager and grid controller. Then,
 * in that order, it tells the shared sheet-change dispatcher that the content changed.
 */
package com.qo.android.quicksheet;

import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

final class ShowMenuThenCommitTask implements Runnable
{
    private Quicksheet quicksheet;
    
    ShowMenuThenCommitTask (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void run()
    {
        InsertMenuDialog.resetSheet(quicksheet.workbookManager, quicksheet.gridController);
        SheetChangeDispatcherHolder.dispatcher.notifyContentChanged();
    }

}
