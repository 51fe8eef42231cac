/*
 * Runnable that copies the SheetManager's selected cell text into the bar model through the
 * presenter, which then posts a cursor move.
 */
package com.qo.android.quicksheet;

final class RestoreTextTask implements Runnable
{
    private FormulaBarPresenter presenter;

    RestoreTextTask(FormulaBarPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void run()
    {
        presenter.setFormulaText(presenter.barModel.getCellFormula());
    }
}
