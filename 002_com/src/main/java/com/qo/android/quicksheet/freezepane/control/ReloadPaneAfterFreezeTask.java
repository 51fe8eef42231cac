package com.qo.android.quicksheet.freezepane.control;

/**
 * Runnable used to reload the freeze pane after a freeze has finished
 *
 */
final class ReloadPaneAfterFreezeTask implements Runnable {

    /** Controller */
    private FreezePaneController controller;

    /**
     * Initializes the runnable that will reload pane after freeze
     */
    ReloadPaneAfterFreezeTask(final FreezePaneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Same reload as ReloadPaneTask, posted once the freeze has completed.
        controller.updateFreezePane();
    }
}
