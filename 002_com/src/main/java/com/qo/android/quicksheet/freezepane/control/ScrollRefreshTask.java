/*
 * Posted by onCellsMoved; when run it calls postRefresh, which saves pane state and queues a
 * RestoreStateTask.
 */
package com.qo.android.quicksheet.freezepane.control;

final class ScrollRefreshTask implements Runnable {
    
    private FreezePaneController controller;
    
    ScrollRefreshTask(final FreezePaneController controller) {
        this.controller = controller;
    }
    
    @Override
    public void run() {
        controller.postRefresh();
    }
}
