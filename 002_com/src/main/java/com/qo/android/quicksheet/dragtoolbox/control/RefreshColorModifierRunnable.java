/*
 * Hides the font tab view's color modifier when one is attached. setFillColor and setFontColor
 * post it after changing a button color.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class RefreshColorModifierRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  
  RefreshColorModifierRunnable(QSFontFormatTabView paramQSFontFormatTabView)
  {
    this.tabView = paramQSFontFormatTabView;
  }
  
  @Override
  public void run()
  {
    if (this.tabView.colorModifier != null) {
      this.tabView.colorModifier.hide();
    }
  }
}
