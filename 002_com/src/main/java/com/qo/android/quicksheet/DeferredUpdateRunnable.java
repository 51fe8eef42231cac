/*
 * Runnable that calls onAmbient on the stored sheet each time it runs.
 */
package com.qo.android.quicksheet;

final class DeferredUpdateRunnable implements Runnable {

    private Quicksheet sheet;

    DeferredUpdateRunnable(Quicksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        sheet.onAmbient();
    }

}
