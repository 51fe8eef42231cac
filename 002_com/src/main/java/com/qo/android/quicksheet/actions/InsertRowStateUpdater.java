/*
 * Updates an insert-row item: it is enabled exactly when the device allows editing, and visible
 * unless the sheet context's sheet state equals 4.
 */
package com.qo.android.quicksheet.actions;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.DeviceUtils;

final class InsertRowStateUpdater implements ActionStateUpdater<ActionItem> {

	private InsertRowUiAction insertRowUiAction;

	InsertRowStateUpdater(InsertRowUiAction insertRowUiAction) {
		this.insertRowUiAction = insertRowUiAction;
	}

	@Override
	public void update(ActionItem actionItem) {
		actionItem.setEnabled(DeviceUtils.isEditingEnabled());
		actionItem.setVisible(insertRowUiAction.sheetContext.getSheetState() != 4);
	}
}
