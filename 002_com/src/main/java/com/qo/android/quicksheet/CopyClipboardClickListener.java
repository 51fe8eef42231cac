/*
 * Dialog button listener that dismisses the dialog, closes the formula builder, then sets the
 * editor's display text to the current cell text taken from the controller's scroll manager.
 */
package com.qo.android.quicksheet;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CopyClipboardClickListener implements OnClickListener {

    private FormulaInputHandler owner;

    CopyClipboardClickListener(FormulaInputHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.quicksheet.dismissFormulaBuilder();
        owner.editor.setDisplayText((CharSequence) owner.controller.getScrollManager().getCellText());
    }

}
