package com.qo.android.quicksheet;

final class ApplyScrollTask implements Runnable
{
    private QuicksheetGridController controller;
    private int row;
    private int column;
    
    ApplyScrollTask (QuicksheetGridController controller, int row, int column)
    {
        this.controller = controller;
        this.row = row;
        this.column = column;
    }
    
    @Override
    public void run()
    {
        // Scroll-start is announced before jumping to the cell, and the page is then moved up one
        // step.
        if (controller.quicksheet != null){
            controller.notifyScrollStarted();
        }
        controller.scrollToCell(row, column);
        controller.scrollPageUp();
    }
}
