package com.qo.android.quicksheet;

import com.qo.android.R;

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
        // The palette is hidden and copy/paste mode ended before the last edit is undone.
        quicksheet.gridController.scrollManager.palette.hide();
        quicksheet.gridController.onCopyPasteEnd();
        quicksheet.handleOptionsItem(R.id.menu_quicksheet_undo);
    }

    public void updateState()
    {
        setLabel(DeviceUtils.getLabel());
        // Enabled only when the user can edit and there is an edit to undo.
        final boolean isEnabled = !quicksheet.workbookManager.isLocked()
                && UndoRedoContainer.getInstance().canUndo() && DeviceUtils.isEditingEnabled();
        setEnabled(isEnabled);
    }

}
