/*
 * Adapts the generic color shortcut action to the spreadsheet editor. It is enabled through a
 * PrimaryEnabledCondition over the state flags, passes the font helper twice and the cell helper
 * twice, and uses the SHEETS palette theme.
 */
package com.qo.android.quicksheet.actions;

import com.google.android.apps.docs.editors.menu.palettes.ColorPalette;
import com.qo.android.quicksheet.StateFlags;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsCellStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;

import unnamed.ActionContext;
import unnamed.ColorShortcutUiAction;

public class QuickSheetsColorShortcutUiAction extends ColorShortcutUiAction {

	public QuickSheetsColorShortcutUiAction(ActionContext context, StateFlags stateFlags, QuicksheetsFontStateHelper helper,
			QuicksheetsCellStateHelper cellHelper) {
      super(context, new PrimaryEnabledCondition(stateFlags), helper, helper, cellHelper, cellHelper, ColorPalette.Theme.SHEETS);
	}
}
