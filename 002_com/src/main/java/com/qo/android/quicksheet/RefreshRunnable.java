/*
 * Runnable that calls onRefreshRequested on the stored sheet each time it runs.
 */
package com.qo.android.quicksheet;

final class RefreshRunnable implements Runnable {

    private Quicksheet sheet;

    RefreshRunnable(Quicksheet sheet){
	this.sheet = sheet;
    }

    @Override
    public void run() {
	sheet.onRefreshRequested();
    }

}
