/*
 * Sets the Insert link item's state each time it is updated. The item is visible whenever the
 * selection tracker is enabled. It is enabled only when, in addition, editing is allowed and
 * CopyPasteController2 says the sheet context is not an insertable selection.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.copypaste.CopyPasteController2;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.DeviceUtils;

final class InsertLinkStateUpdater implements ActionStateUpdater<ActionItem> {

	private InsertLinkUiAction insertLinkUiAction;

	InsertLinkStateUpdater(InsertLinkUiAction insertLinkUiAction) {
		this.insertLinkUiAction = insertLinkUiAction;
	}

	@Override
	public void update(ActionItem actionItem) {
		// Visibility leaves out the editing and insertable-selection checks, so the item can be
		// shown but disabled.
		boolean enabled = DeviceUtils.isEditingEnabled()
				&& insertLinkUiAction.selectionTracker.isEnabled()
				&& !CopyPasteController2.isInsertableSelection(insertLinkUiAction.sheetContext);
		actionItem.setEnabled(enabled);
		actionItem.setVisible(insertLinkUiAction.selectionTracker.isEnabled());
	}
}
