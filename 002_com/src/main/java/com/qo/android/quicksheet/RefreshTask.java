package com.qo.android.quicksheet;

final class RefreshTask implements Runnable
{
    private QuicksheetGridController controller;
    
    RefreshTask (QuicksheetGridController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void run()
    {
        // The update message is sent before the redraw message.
        controller.sendMessage19();
        controller.sendRedrawMessage();
    }
}
