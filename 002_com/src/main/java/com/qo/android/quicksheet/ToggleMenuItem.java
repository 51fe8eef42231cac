/*
 * Menu action whose execute runs the redo options item. updateState refreshes its label and sets
 * it enabled only when redo is possible.
 */
package com.qo.android.quicksheet;

import com.qo.android.R;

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
        quicksheet.handleOptionsItem(R.id.menu_quicksheet_redo);
    }

    public void updateState()
    {
        // The label is set again from DeviceUtils on each update, before the enabled state is
        // worked out.
        setLabel(DeviceUtils.getLabel());
        // Enabled only when the user can edit and there is an undone edit to do again.
        final boolean isEnabled = !quicksheet.workbookManager.isLocked()
                && UndoRedoContainer.getInstance().canRedo() && DeviceUtils.isEditingEnabled();
        setEnabled(isEnabled);
    }

}
