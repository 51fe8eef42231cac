package com.qo.android.quicksheet;

import unnamed.ActionCallback;
import unnamed.ActionLabel;
import unnamed.DeviceUtils;

final class SheetMenuItem extends ActionCallback
{
    private Quicksheet quicksheet;
    
    SheetMenuItem (Quicksheet quicksheet, ActionLabel label, String name)
    {
        super(label, name);
        this.quicksheet = quicksheet;
    }

    @Override
    public void execute()
    {
        // The palette is hidden before copy/paste mode is ended.
        quicksheet.gridController.scrollManager.palette.hide();
        quicksheet.gridController.onCopyPasteEnd();
    }

    public void updateState()
    {
        setLabel(DeviceUtils.getLabel());
        // Enabled only when the user can edit, the palette can show, and a search controller
        // exists and is open, and the undo manager is not read-only.
        final boolean isEnabled = !quicksheet.workbookManager.isLocked()
                && quicksheet.gridController.scrollManager.palette.canShow() && quicksheet.gridController.getSearchController() != null
                && quicksheet.gridController.getSearchController().isSearchMode() && quicksheet.document.isWritable();
        setEnabled(isEnabled);
    }

}
