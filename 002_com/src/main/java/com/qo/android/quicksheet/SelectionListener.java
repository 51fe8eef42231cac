package com.qo.android.quicksheet;

/**
 * An interface to be used as an event notification interface for selection change events.
 * 
 */
public interface SelectionListener {

  /**
   * Notification that the content view has been scrolled.
   * 
   * @param horizontal
   *          pixels of scroll in horizontal axis
   * @param vertical
   *          pixels of scroll in vertical axis
   */
  void onScrolled(int horizontal, int vertical);

  /**
   * Notification that the contents of a SpreadSheet have been modified.
   */
  void onContentChanged();
}
