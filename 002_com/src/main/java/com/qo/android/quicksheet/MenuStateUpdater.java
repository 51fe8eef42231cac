/*
 * Keeps a menu action's enabled state in step with the workbook lock: the item is enabled only
 * while the workbook manager is not locked.
 */
package com.qo.android.quicksheet;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

final class MenuStateUpdater implements ActionStateUpdater<ActionItem>
{
    private Quicksheet quicksheet;
    
    MenuStateUpdater (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }

    @Override
    public void update(ActionItem item)
    {
        item.setEnabled(!quicksheet.workbookManager.isLocked());
    }
}
