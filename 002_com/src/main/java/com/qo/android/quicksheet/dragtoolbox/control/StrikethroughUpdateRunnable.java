/*
 * Sets the strikethrough button's checked state to the value captured when setStrikethrough built
 * it. setStrikethrough posts it, so it runs later on the view's queue.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class StrikethroughUpdateRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean checked;
  
  StrikethroughUpdateRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.checked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.tabView.strikethroughButton.setChecked(this.checked);
  }
}
