/*
 * Runnable that switches the document controller to selection mode 2, reaching the controller
 * through the task that posted it.
 */
package com.qo.android.quicksheet;

final class CursorTimerPost implements Runnable
{
    private CursorTimerTask task;
    
    CursorTimerPost (CursorTimerTask task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        task.controller.getDocumentController().setSelectionMode(2);
    }
}
