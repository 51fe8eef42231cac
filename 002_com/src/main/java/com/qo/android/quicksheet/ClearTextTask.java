/*
 * Runnable that empties both the bar model's text and the displayed bar text, skipping the model
 * step when the presenter has no model.
 */
package com.qo.android.quicksheet;

final class ClearTextTask implements Runnable
{
    private FormulaBarPresenter presenter;

    ClearTextTask(FormulaBarPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void run()
    {
        if (presenter.barModel != null)
        {
            presenter.barModel.setFormulaText("");
        }
        presenter.setDisplayText("");
    }
}
