/*
 * Builds the Insert menu once, in the constructor; getMenu returns it. A single group holds four
 * items in order: the two column items (true, then false) and the two row items (above, then
 * below). The link item follows as its own entry, and the chart item is added last with flags 83.
 */
package com.qo.android.quicksheet.actions;

import unnamed.ActionContext;
import unnamed.ActionMenu;
import unnamed.BaseUiAction;
import unnamed.MenuBuilder;
import unnamed.MenuGroupBuilder;
import unnamed.Preconditions;

public class InsertUiAction extends BaseUiAction {

	private final MenuBuilder actionsMenu;

	public InsertUiAction(ActionContext actionContext, InsertColumnUiAction insertColumnUiAction,
			InsertRowUiAction insertRowUiAction, ChartUiAction chartUiAction,
			InsertLinkUiAction linkUiAction) {
		super(actionContext);

		// All four item sources are null-checked before the menu builder is created or any item is
		// built.
		Preconditions.checkNotNull(insertColumnUiAction);
		Preconditions.checkNotNull(insertRowUiAction);
		Preconditions.checkNotNull(chartUiAction);
		Preconditions.checkNotNull(linkUiAction);

		actionsMenu = new MenuBuilder(getActionContext(), this);
		// menu is taken from buildMenu before any item is added.
		this.menu = actionsMenu.buildMenu();

		final MenuGroupBuilder menuGroup = new MenuGroupBuilder();

		menuGroup.add(insertColumnUiAction.createActionItem(true));
		menuGroup.add(insertColumnUiAction.createActionItem(false));

		menuGroup.add(insertRowUiAction.createAction(true));
		menuGroup.add(insertRowUiAction.createAction(false));

		actionsMenu.addItem(menuGroup.build());
		actionsMenu.addItem(linkUiAction.createAction());

		actionsMenu.addItemWithFlags(chartUiAction.createAction(), 83);
	}

	public ActionMenu getMenu() {
		return menu;
	}

	/** The Insert menu the constructor builds. */
	private final ActionMenu menu;
}
