/*
 * Sets the underline button's checked state to the value captured when setUnderline built it.
 * setUnderline posts it to the view's queue rather than setting the button directly.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class UnderlineUpdateRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean checked;
  
  UnderlineUpdateRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.checked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.tabView.underlineButton.setChecked(this.checked);
  }
}
