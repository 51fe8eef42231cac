/*
 * Puts the attached color modifier into no-color mode with the primary picker mode. This happens
 * only when the flag fixed at construction is true and a modifier is attached; otherwise the run
 * does nothing.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerMode;

final class NoColorModeRunnable
  implements Runnable
{
  private QSFontFormatTabView tabView;
  private boolean selected;
  
  NoColorModeRunnable(QSFontFormatTabView paramQSFontFormatTabView, boolean paramBoolean)
  {
    this.tabView = paramQSFontFormatTabView;
    this.selected = paramBoolean;
  }
  
  @Override
  public void run()
  {
    if ((this.tabView.colorModifier != null) && (this.selected))
    {
      this.tabView.colorModifier.setColorPickerMode(PickerMode.PRIMARY);
      this.tabView.colorModifier.setNoColorMode();
    }
  }
}
