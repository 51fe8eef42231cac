/*
 * Handles the positive button of the delete-sheet confirmation. It builds a remove-sheet action
 * for the sheet index captured when the dialog was created and registers it with the actions
 * factory.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.content.DialogInterface;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;

final class DeleteSheetClickListener implements DialogInterface.OnClickListener {
    private SheetActionsListener owner;
    private int sheetIndex;

    DeleteSheetClickListener(SheetActionsListener owner, int sheetIndex) {
        this.owner = owner;
        this.sheetIndex = sheetIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // It uses the captured index, so the sheet named in the dialog text is the one removed.
        final Undoable deleteAction = ActionsFactory.getInstance().createRemoveSheetAction(owner.controller.quicksheet, owner.controller.listeners, sheetIndex);
        ActionsFactory.getInstance().addRedoEntry(deleteAction);
    }
}
