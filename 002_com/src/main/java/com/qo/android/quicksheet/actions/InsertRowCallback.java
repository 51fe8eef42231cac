/*
 * Action behind an insert-row item. At click time it gets the selection range for the sheet
 * context's current sheet state. It then has the insert menu dialog insert rows within its limit,
 * above or below as set when the item was built.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Quicksheet;

import unnamed.Action;

final class InsertRowCallback implements Action {

	private InsertRowUiAction insertRowUiAction;
	private boolean insertAbove;

	InsertRowCallback(InsertRowUiAction insertRowUiAction, boolean insertAbove) {
		this.insertRowUiAction = insertRowUiAction;
		this.insertAbove = insertAbove;
	}

	@Override
	public void perform() {
		insertRowUiAction.insertMenuDialog.insertRowsWithinLimit(insertRowUiAction.sheetContext, 
				Quicksheet.getSelectionRange(insertRowUiAction.sheetContext, insertRowUiAction.sheetContext.getSheetState()), insertAbove);
	}
}
