/*
 * Runnable that asks the shared KeyboardManager to show the soft keyboard for the held editor's
 * formula bar field.
 */
package com.qo.android.quicksheet;

import com.qo.android.quickcommon.KeyboardManager;

/**
 * Shows the soft keyboard for the formula bar once the loaded sheet is shown.
 */
final class ShowKeyboardTask implements Runnable {
    private final Quicksheet quicksheet;

    ShowKeyboardTask(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void run() {
        KeyboardManager.getInstance().showKeyboard(quicksheet.formulaBar.getFormulaBar());
    }
}
