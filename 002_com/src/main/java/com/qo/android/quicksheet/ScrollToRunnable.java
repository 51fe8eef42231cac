/*
 * Scrolls the controller to an absolute position by the difference from its current offsets.
 */
package com.qo.android.quicksheet;

/**
 * Runnable for scroll.
 * 
 */
final class ScrollToRunnable implements Runnable {

  private ScrollAnimationTask task;
  private int scrollX;
  private int scrollY;

  ScrollToRunnable(ScrollAnimationTask task, int scrollX, int scrollY) {
    this.task = task;
    this.scrollX = scrollX;
    this.scrollY = scrollY;
  }

  @Override
  public void run () {
    // For example, a target x of 300 with a scrollX of 250 scrolls by 50.
    task.owner.scrollBy(scrollX - task.owner.scrollX, scrollY - task.owner.scrollY);
  }

}
