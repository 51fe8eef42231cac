package com.qo.android.quicksheet;

import unnamed.ActionCallback;
import unnamed.ActionLabel;
import unnamed.DeviceUtils;

final class ToggleMenuItem extends ActionCallback
{
    private Quicksheet quicksheet;
    
    ToggleMenuItem (Quicksheet quicksheet, ActionLabel label, String name)
    {
        super(label, name);
        this.quicksheet = quicksheet;
    }

    @Override
    public void execute()
    {
        quicksheet.gridController.scrollManager.palette.show();
    }

    public void updateState()
    {
        setLabel(DeviceUtils.getLabel());
        // Unlike SheetMenuItem, a null search controller is not checked here and would throw.
        final boolean isEnabled = !quicksheet.workbookManager.isLocked()
                && quicksheet.gridController.scrollManager.palette.canToggle() && quicksheet.gridController.getSearchController().isSearchMode()
                && quicksheet.document.isWritable();
        setEnabled(isEnabled);
    }

}
