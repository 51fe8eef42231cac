/*
 * Click handler that commits the formula only when the editor's validation passes; a failed check
 * changes nothing here.
 */
package com.qo.android.quicksheet;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The apply button of formula mode: a valid formula goes into the cell and formula mode ends; an
 * invalid one is refused with the validation's message.
 */
final class FxApplyClickListener implements OnClickListener {
    private final Quicksheet quicksheet;

    FxApplyClickListener(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onClick(View v) {
        // The sheet state commits first, while formula mode is still on; the builder is dismissed
        // and formula mode left only after that.
        if (quicksheet.validateFormula()) {
            quicksheet.gridController.getSheetState().onCommit(null);
            quicksheet.dismissFormulaBuilder();
            quicksheet.exitFormulaMode();
        }
    }
}
