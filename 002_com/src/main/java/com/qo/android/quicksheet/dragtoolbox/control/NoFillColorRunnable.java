/*
 * setNoFillColorMode posts this. It makes the highlight button reapply its background after the
 * button's color has been set to 0.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class NoFillColorRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  
  NoFillColorRunnable(QSFontFormatTabView paramQSFontFormatTabView)
  {
    this.tabView = paramQSFontFormatTabView;
  }
  
  @Override
  public void run()
  {
    this.tabView.highlightButton.reapplyBackgroundColor();
  }
}
