/*
 * Runnable that refreshes and redraws the formula bar, then places the cursor after its last
 * character, so text of length 5 gets the cursor at index 5.
 */
package com.qo.android.quicksheet;

import android.text.Selection;

final class CursorToEndTask implements Runnable
{
    private FormulaBarPresenter presenter;

    CursorToEndTask(FormulaBarPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void run()
    {
        presenter.formulaBar.updateFormulaBar();
        presenter.formulaBar.invalidate();
        int end = presenter.formulaBar.getText().length();
        Selection.setSelection(presenter.formulaBar.getText(), end);
    }
}
