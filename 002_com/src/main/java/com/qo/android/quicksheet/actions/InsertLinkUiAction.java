/*
 * Holds what the Insert link menu item needs and builds that item. createAction pairs an icon
 * label with two helpers. InsertLinkCallback refreshes the action context and opens the insert
 * menu's chooser dialog for the active cell. InsertLinkStateUpdater sets whether the item is
 * enabled and visible. Both helpers read this object's package-private fields, so every item built
 * here shares one set of collaborators.
 */
package com.qo.android.quicksheet.actions;

import com.google.android.apps.docs.editors.menu.R;

import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.StateFlags;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

import unnamed.Action;
import unnamed.ActionContext;
import unnamed.ActionItem;
import unnamed.ActionLabel;
import unnamed.ActionStateUpdater;
import unnamed.Preconditions;

public class InsertLinkUiAction {

	final QuicksheetGridController sheetEditor;
	final SheetManager sheetContext;
	final InsertMenuDialog insertMenuDialog;
	final StateFlags selectionTracker;
	final ActionContext actionContext;

	public InsertLinkUiAction(ActionContext actionContext, SheetManager sheetContext,
			StateFlags selectionTracker, InsertMenuDialog insertMenuDialog,
			QuicksheetGridController sheetEditor) {
		super();
		// Each collaborator is null-checked here, so the callback and the updater can use the
		// fields without checking them again.
		this.actionContext = Preconditions.checkNotNull(actionContext);
		this.sheetContext = Preconditions.checkNotNull(sheetContext);
		this.selectionTracker = Preconditions.checkNotNull(selectionTracker);
		this.insertMenuDialog = Preconditions.checkNotNull(insertMenuDialog);
		this.sheetEditor = Preconditions.checkNotNull(sheetEditor);
	}

	public ActionItem createAction() {
		final ActionLabel aLabel = new ActionLabel(
				R.string.action_bar_insert_link, R.drawable.ic_insert_link_normal_24);

		final Action callback = new InsertLinkCallback(this);
		final ActionStateUpdater<ActionItem> stateUpdater = new InsertLinkStateUpdater(this);
		// Each call returns a new ActionItem tagged InsertLink; the helpers keep a reference to
		// this object, not copies of its fields.
		return new ActionItem(aLabel, callback, stateUpdater, "InsertLink");

	}

}
