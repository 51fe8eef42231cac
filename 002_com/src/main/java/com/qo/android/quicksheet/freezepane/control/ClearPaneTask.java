package com.qo.android.quicksheet.freezepane.control;

/**
 * Runnable used to clear freeze panes when pane is no longer needed 
 * The job is being done on UI thread
 * 
 *
 */
final class ClearPaneTask implements Runnable {
    
    /** Controller */
    private FreezePaneController controller;
    
    /**
     * Constructs the task to clear panes using UI thread
     */
    ClearPaneTask(final FreezePaneController controller) {
        this.controller = controller;
        
    }

    @Override
    public void run() {
        // Has no effect on updatesDisabled; the flag is set by the caller that posts this task.
        controller.clearFreezePane();
    }
}
