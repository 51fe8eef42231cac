/*
 * Posted by onCellsDeleted; when run it calls postRefresh, which saves pane state and queues a
 * RestoreStateTask.
 */
package com.qo.android.quicksheet.freezepane.control;

final class ZoomRefreshTask implements Runnable {
    
    private FreezePaneController controller;
    
    ZoomRefreshTask(final FreezePaneController controller) {
        this.controller = controller;
    }
    
    @Override
    public void run() {
        controller.postRefresh();
    }
}
