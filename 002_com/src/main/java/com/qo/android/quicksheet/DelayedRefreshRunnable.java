/*
 * Recomputes the owner's visible cell bounds from a cell range, passes them to the owner's
 * listener, and then resets the owner's pending counter to 20.
 */
package com.qo.android.quicksheet;

/**
 * Runnable for notifying sheet painter refresh listeners.
 * 
 */
final class DelayedRefreshRunnable implements Runnable {

  private SheetGridPainter owner;
  private org.apache.poi.ss.util.a range;

  DelayedRefreshRunnable(SheetGridPainter owner, org.apache.poi.ss.util.a range) {
    this.owner = owner;
    this.range = range;
  }

  @Override
  public void run () {
    SheetGridPainter.fillVisibleCellRect(owner, owner.cellBounds, range, true);
    // The listener gets the same cellBounds object that fillVisibleCellRect was just given.
    owner.listener.onVisibleRectChanged(owner.cellBounds);
    owner.pendingCount.set(20);
  }

}
