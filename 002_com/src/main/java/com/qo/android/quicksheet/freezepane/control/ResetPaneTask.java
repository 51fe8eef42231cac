package com.qo.android.quicksheet.freezepane.control;

/**
 * Runnable used to clear panes on the UI thread
 * 
 */
final class ResetPaneTask implements Runnable {

    /** Controller */
    private FreezePaneController controller;

    /**
     * Constructs the runnable to reset panes on UI thread
     */
    ResetPaneTask(final FreezePaneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Drops the pane model and its views on the UI thread.
        controller.clearFreezePane();
    }
}
