/*
 * Sets the font tab view's bold button to the checked state captured at construction. setBold
 * posts it, so the change runs later on the view's message queue.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class BoldUpdateRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean checked;
  
  BoldUpdateRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.checked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.tabView.boldButton.setChecked(this.checked);
  }
}
