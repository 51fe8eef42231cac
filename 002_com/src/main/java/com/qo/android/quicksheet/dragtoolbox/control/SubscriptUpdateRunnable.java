/*
 * Sets the subscript button's checked state to the value captured when setSubscript built it.
 * setSubscript posts it to the view's queue rather than setting the button directly.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class SubscriptUpdateRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean checked;
  
  SubscriptUpdateRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.checked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.tabView.subscriptButton.setChecked(this.checked);
  }
}
