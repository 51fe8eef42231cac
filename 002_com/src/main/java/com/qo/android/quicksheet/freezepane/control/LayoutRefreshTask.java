/*
 * Posted by onCellsChanged; when run it calls postRefresh, which saves pane state and queues a
 * RestoreStateTask.
 */
package com.qo.android.quicksheet.freezepane.control;

final class LayoutRefreshTask implements Runnable {
    
    private FreezePaneController controller;
    
    LayoutRefreshTask(final FreezePaneController controller) {
        this.controller = controller;
    }
    
    @Override
    public void run() {
        controller.postRefresh();
    }
}
