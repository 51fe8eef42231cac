/*
 * Timer task that, only while the sheet state is 0, posts a CursorTimerPost to the grid view so
 * the mode change runs on the view's thread.
 */
package com.qo.android.quicksheet;

import java.util.TimerTask;

final class CursorTimerTask extends TimerTask
{
    final QuicksheetGridController controller;

    CursorTimerTask(QuicksheetGridController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        if (controller.getDocumentController().getSheetState() == 0)
        {
            controller.getGridView().post(new CursorTimerPost(this));
        }
    }
}
