/*
 * Single-method callback with no arguments, through which implementers are told via onHidden.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

public interface FormulaPopupListener
{
    void onHidden();
}
