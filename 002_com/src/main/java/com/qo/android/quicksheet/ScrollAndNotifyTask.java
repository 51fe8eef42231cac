/*
 * Scrolls the grid to a cell. Then, for a positive argument, it sends message 78 carrying that
 * argument to the quicksheet's handler, always after the scroll call.
 */
package com.qo.android.quicksheet;

import android.os.Message;

final class ScrollAndNotifyTask implements Runnable
{
    private QuicksheetGridController controller;
    private int row;
    private int column;
    private int messageArg;
    
    ScrollAndNotifyTask (QuicksheetGridController controller, int row, int column, int messageArg)
    {
        this.controller = controller;
        this.row = row;
        this.column = column;
        this.messageArg = messageArg;
    }
    
    @Override
    public void run ()
    {
        controller.scrollToCell(row, column);

        if (messageArg > 0) // non-positive values mean nothing to be done
        {
            Message message = new Message();
            message.what = 78;
            message.arg1 = messageArg;
            // sendMessage queues the message on the handler's looper, so it is handled after this
            // run returns, not within it.
            controller.quicksheet.getHandler().sendMessage(message);
        }
    }
}
