/*
 * setFillColor posts this after it stores the new color. It makes the font tab view's highlight
 * button reapply its background color on the message queue.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class FillColorRefreshRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  
  FillColorRefreshRunnable(QSFontFormatTabView paramQSFontFormatTabView)
  {
    this.tabView = paramQSFontFormatTabView;
  }
  
  @Override
  public void run()
  {
    this.tabView.highlightButton.reapplyBackgroundColor();
  }
}
