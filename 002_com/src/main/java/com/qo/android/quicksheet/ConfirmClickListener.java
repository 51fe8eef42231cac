/*
 * Dialog button listener that passes the ExcelFunction fixed at construction to the owner's
 * insertFunction whenever the button is clicked; the dialog and button index are ignored.
 */
package com.qo.android.quicksheet;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.qo.android.quicksheet.utils.ExcelFunction;

final class ConfirmClickListener implements OnClickListener {

    private FormulaInputHandler owner;
    private ExcelFunction item;

    ConfirmClickListener(FormulaInputHandler owner, ExcelFunction item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.insertFunction(item);
    }

}
