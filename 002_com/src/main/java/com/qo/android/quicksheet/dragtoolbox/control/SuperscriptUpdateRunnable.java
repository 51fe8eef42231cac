/*
 * Sets the superscript button's checked state to the value captured when setSuperscript built it.
 * setSuperscript posts it to the view's queue rather than setting the button directly.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class SuperscriptUpdateRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean checked;
  
  SuperscriptUpdateRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.checked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.tabView.superscriptButton.setChecked(this.checked);
  }
}
