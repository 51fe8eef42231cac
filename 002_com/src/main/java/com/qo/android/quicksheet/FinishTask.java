/*
 * Runnable that asks the grid controller for a redraw when it runs.
 */
package com.qo.android.quicksheet;

final class FinishTask implements Runnable
{
    private QuicksheetGridController controller;
    
    FinishTask (QuicksheetGridController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void run ()
    {
        controller.requestRedraw();
    }
}
