/*
 * Runs one timer step of a scroll animation. While the controller's scroller still moves, it posts
 * the current position for scrolling. Once the scroller stops, it cancels and replaces the timer
 * and posts a content-changed notice.
 */
package com.qo.android.quicksheet;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task implementation for processing canvas animation.
 * 
 */
final class ScrollAnimationTask extends TimerTask {

  final QuicksheetController owner;

  /**
   * This is the scroll generation taken at creation; steps are dropped once the grid view reports
   * a different generation.
   */
  private int generation;

  ScrollAnimationTask(QuicksheetController owner, int generation) {
    super();
    this.owner = owner;
    this.generation = generation;
  }

  /**
   * Task implementation.
   */
  @Override
  public void run() {
    if (owner.gestureHelper != null) {
      if (owner.scroller.computeScrollOffset() == false) {
        synchronized (owner.timerLock) {
          // A cancelled Timer cannot schedule new tasks, so a fresh one is stored under timerLock
          // for the next animation.
          owner.animationTimer.cancel();
          owner.animationTimer = new Timer();
          owner.sheetViewHolder.post(new NotifyListenersRunnable(this));
        }
      } else {
        int newScrollX = owner.scroller.getCurrX();
        int newScrollY = owner.scroller.getCurrY();

        if (generation == owner.sheetViewHolder.getGridView().getScrollGeneration()) {
          owner.sheetViewHolder.post(new ScrollToRunnable(this, newScrollX, newScrollY));
        }
      }
    }
  }
}
