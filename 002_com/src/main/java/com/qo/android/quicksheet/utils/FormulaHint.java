package com.qo.android.quicksheet.utils;

/**
 * A hint the editor shows under the formula bar while a formula is typed.
 */
public interface FormulaHint {

    CharSequence getText();
}
