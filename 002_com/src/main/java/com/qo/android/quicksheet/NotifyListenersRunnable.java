/*
 * ScrollAnimationTask posts this once its scroller stops; it tells each listener in the owning
 * controller's scrollListeners that the content changed.
 */
package com.qo.android.quicksheet;

import java.util.Iterator;

/**
 * Runnable for notifying scroll listeners.
 * 
 */
final class NotifyListenersRunnable implements Runnable {

  private ScrollAnimationTask task;

  NotifyListenersRunnable(ScrollAnimationTask task) {
    this.task = task;
  }

  @Override
  public void run () {
    SelectionListener listener;
    Iterator<SelectionListener> iterator = task.owner.scrollListeners.iterator();
    while (iterator.hasNext()) {
      listener = iterator.next();
      // Only onContentChanged is called here; onScrolled is never sent from this runnable.
      listener.onContentChanged();
    }
  }

}
