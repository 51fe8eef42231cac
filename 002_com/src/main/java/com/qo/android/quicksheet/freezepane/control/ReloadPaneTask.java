package com.qo.android.quicksheet.freezepane.control;

/**
 * Runnable that perform in queue reloading of pane
 * 
 * 
 */
final class ReloadPaneTask implements Runnable {

    /** Controller */
    private FreezePaneController controller;

    /**
     * Constructs the runnable that will be used to reload panes in View queue
     */
    ReloadPaneTask(final FreezePaneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Runs from the view queue, after any earlier posted clear.
        controller.updateFreezePane();
    }
}
