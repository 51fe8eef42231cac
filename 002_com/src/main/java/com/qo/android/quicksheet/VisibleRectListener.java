package com.qo.android.quicksheet;

import android.graphics.Rect;

/**
 * An interface to be used as an event notification interface for visible cell rect change events.
 *
 */
public interface VisibleRectListener {

  /**
   * Notification that next visible cell rect has been set.
   *
   * @param nextVisibleRect cell view bounds.
   */
  public void onVisibleRectChanged(Rect nextVisibleRect);

}
