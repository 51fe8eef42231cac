/*
 * Shows the insert-column menu item only when DeviceUtils.isSupported() holds, and enables it
 * unless the sheet manager's state equals 3.
 */
package com.qo.android.quicksheet.actions;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.DeviceUtils;

final class InsertColumnDialogConfigurer implements ActionStateUpdater<ActionItem> {

    private InsertColumnUiAction action;

    InsertColumnDialogConfigurer(InsertColumnUiAction action) {
        this.action = action;
    }

    @Override
    public void update(ActionItem object) {
        object.setVisible(DeviceUtils.isSupported());
        object.setEnabled(action.sheetEditor.getSheetState() != 3);
    }
}
