package com.qo.android.quicksheet.actions;

import unnamed.Action;

/**
 * Click handler for the insert-link item; opens the link dialog on the active sheet.
 */
final class InsertLinkCallback implements Action {

	private InsertLinkUiAction insertLinkUiAction;

	InsertLinkCallback(InsertLinkUiAction insertLinkUiAction) {
		this.insertLinkUiAction = insertLinkUiAction;
	}

	@Override
	public void perform() {
		// The action context is notified before the dialog is shown.
		insertLinkUiAction.actionContext.refresh();

		// The active cell is read when clicked, not when the item was built.
		insertLinkUiAction.insertMenuDialog.showChooserDialog(insertLinkUiAction.sheetEditor,
				insertLinkUiAction.sheetContext.getCell(insertLinkUiAction.sheetContext.getActiveCell()));
	}

}
