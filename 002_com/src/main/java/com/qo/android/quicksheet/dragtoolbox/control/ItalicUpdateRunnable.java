/*
 * Sets the italic button's checked state to the value captured when setItalic built it. setItalic
 * posts it to the view's queue rather than setting the button directly.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class ItalicUpdateRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean checked;
  
  ItalicUpdateRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.checked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.tabView.italicButton.setChecked(this.checked);
  }
}
