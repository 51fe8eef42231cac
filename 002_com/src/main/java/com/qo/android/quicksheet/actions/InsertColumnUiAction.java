/*
 * Builds the menu items for inserting a column on the left or the right. Each item pairs a label
 * with an InsertColumnConfirmCallback, which performs the insertion, and an
 * InsertColumnDialogConfigurer, which sets visibility and enablement.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

import unnamed.ActionItem;
import unnamed.ActionLabel;
import unnamed.InsertRowIcons;
import unnamed.bgF;

public class InsertColumnUiAction {
    /**
     * These fields are package-private so the callback and the configurer can read the menu, sheet
     * manager and Quicksheet.
     */
    final InsertMenuDialog menu;
    final SheetManager sheetEditor;
    final Quicksheet quicksheet;
    final QuicksheetGridController dispatcher;

    public InsertColumnUiAction(Quicksheet quicksheet,
            SheetManager sheetEditor,
            InsertMenuDialog menu,
            QuicksheetGridController dispatcher) {
        this.quicksheet = (Quicksheet) bgF.a(quicksheet);
        this.sheetEditor = (SheetManager) bgF.a(sheetEditor);
        this.menu = (InsertMenuDialog) bgF.a(menu);
        this.dispatcher = (QuicksheetGridController) bgF.a(dispatcher);
    }

    public ActionItem createActionItem(boolean left) {
        ActionLabel label = null;

        if (left) {
            label = InsertRowIcons.columnLeft();
        } else {
            label = InsertRowIcons.columnRight();
        }

        // Both items share the id "InsertCol" and differ only in their label and in the left flag
        // given to the callback.
        return new ActionItem(
                label,
                new InsertColumnConfirmCallback(this, left),
                new InsertColumnDialogConfigurer(this),
                "InsertCol");
    }
}
