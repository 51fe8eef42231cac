package com.qo.android.quicksheet;

import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

final class ShowContextMenuTask implements Runnable
{
    private Quicksheet quicksheet;
    
    ShowContextMenuTask (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void run()
    {
        // The sheet state is reset before the context (copy/paste) menu is shown where its rules allow.
        InsertMenuDialog.resetSheet(quicksheet.workbookManager, quicksheet.gridController);
        quicksheet.gridController.onCopyPasteEnd();
    }
}
