package com.qo.android.quicksheet.freezepane.control;

import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.freezepane.model.state.PaneState;

/**
 * Runnable that performs recreation of panes and restoring its state in same sequence of events
 * 
 */
final class RestoreStateTask implements Runnable {

    /** Controller */
    private FreezePaneController controller;

    /** Saved state */
    private PaneState state;

    /**
     * Constructs the runnable to be used for state saving and states recreate
     */
    RestoreStateTask(final FreezePaneController controller, final PaneState state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        // Runs later from the queue, so the grid may have gone away; in that case nothing is done.
        if (controller.gridController == null || controller.gridController.getScrollManager() == null) {
            return;
        }

        QuicksheetController scrollManager = controller.gridController.getScrollManager();
        final int dx = scrollManager.getScrollX();
        final int dy = scrollManager.getScrollY();

        // Scrolls to the origin so the pane is rebuilt at zero scroll and gets origin-relative
        // geometry.
        scrollManager.scrollBy(-dx, -dy);
        controller.clearFreezePane();
        controller.updateFreezePane();
        // Returns to the old scroll by the remaining difference, which allows for any scroll
        // change made by the rebuild.
        scrollManager.scrollBy(dx - scrollManager.getScrollX(), dy - scrollManager.getScrollY());

        // The rebuild may produce no pane (no workbook, no freeze, or updates disabled); the saved
        // state is then dropped.
        if (controller.freezePane != null) {
            controller.freezePane.restoreState(state);
        }
        
        // Listeners hear about the scroll only once, after the state is restored.
        scrollManager.notifyScrollListeners();
    }
}
