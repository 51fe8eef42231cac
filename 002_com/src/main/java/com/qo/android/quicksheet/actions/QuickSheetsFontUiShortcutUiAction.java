/*
 * Adapts the generic font shortcut action to the spreadsheet editor. It is enabled through a
 * SecondaryEnabledCondition over the state flags, and the font helper fills both helper
 * parameters.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.StateFlags;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;

import unnamed.ActionContext;
import unnamed.FontShortcutUiAction;

public class QuickSheetsFontUiShortcutUiAction extends FontShortcutUiAction {

	public QuickSheetsFontUiShortcutUiAction(ActionContext context, StateFlags stateFlags, QuicksheetsFontStateHelper helper) {
		super(context, new SecondaryEnabledCondition(stateFlags), helper, helper);
	}

}
