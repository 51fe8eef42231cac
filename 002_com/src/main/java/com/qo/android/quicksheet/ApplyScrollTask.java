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
        // The search bar turns to next/previous before jumping to the match, and the page is then
        // moved up one step.
        if (controller.quicksheet != null){
            controller.quicksheet.requestFindDialog();
        }
        controller.scrollToCell(row, column);
        controller.scrollPageUp();
    }
}
