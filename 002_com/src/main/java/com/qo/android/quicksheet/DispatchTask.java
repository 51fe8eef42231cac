/*
 * Carries an int until it runs, when the int becomes the chart id of the controller's chart
 * action.
 */
package com.qo.android.quicksheet;

final class DispatchTask implements Runnable
{
    private QuicksheetGridController controller;
    private int value;
    
    DispatchTask (QuicksheetGridController controller, int value)
    {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
    public void run()
    {
        controller.chartAction.setChartId(value);
    }
}
