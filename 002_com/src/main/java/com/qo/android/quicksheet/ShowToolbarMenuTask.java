package com.qo.android.quicksheet;

import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

final class ShowToolbarMenuTask implements Runnable
{
    private Quicksheet quicksheet;
    
    ShowToolbarMenuTask (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void run()
    {
        // The sheet state is reset before the toolbar menu is built again.
        InsertMenuDialog.resetSheet(quicksheet.workbookManager, quicksheet.gridController);
        quicksheet.menuManager.refresh();
    }
}
