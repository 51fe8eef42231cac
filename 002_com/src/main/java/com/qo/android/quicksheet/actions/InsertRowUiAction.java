/*
 * Builds the insert-row menu items, one for each direction. Each createAction call makes a new
 * ActionItem tagged InsertRow. Its InsertRowCallback carries the direction, and its
 * InsertRowStateUpdater reads this object's sheet context. The fields are package-private so those
 * two helpers can reach them.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

import unnamed.Action;
import unnamed.ActionItem;
import unnamed.ActionLabel;
import unnamed.ActionStateUpdater;
import unnamed.InsertRowIcons;
import unnamed.Preconditions;

public class InsertRowUiAction {

	final QuicksheetGridController sheetEditor;
	final SheetManager sheetContext;
	final InsertMenuDialog insertMenuDialog;

	public InsertRowUiAction(SheetManager sheetContext, InsertMenuDialog insertMenuDialog,
			QuicksheetGridController sheetEditor) {
		super();
		this.sheetContext = Preconditions.checkNotNull(sheetContext);
		this.insertMenuDialog = Preconditions.checkNotNull(insertMenuDialog);
		this.sheetEditor = Preconditions.checkNotNull(sheetEditor);
	}

	/**
	 * true picks the above label and makes the callback insert above; false picks the below label
	 * and makes it insert below. Both items share the InsertRow tag and the same state rule.
	 */
	public ActionItem createAction(final boolean insertAbove) {
		ActionLabel aLabel = null;
		if (insertAbove)
			aLabel = InsertRowIcons.insertRowAboveLabel();
		else
			aLabel = InsertRowIcons.insertRowBelowLabel();
		final Action callback = new InsertRowCallback(this, insertAbove);
		final ActionStateUpdater<ActionItem> stateUpdater = new InsertRowStateUpdater(this);
		return new ActionItem(aLabel, callback, stateUpdater, "InsertRow");
	}
}
