/*
 * Click handler for the font color button. It marks that button as active, then, if a color
 * modifier is attached, sets the picker to the font color mode, preselects the button's color and
 * shows the picker.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class FontColorClickListener
  implements View.OnClickListener
{
  private QSFontFormatTabView tabView;
  
  FontColorClickListener(QSFontFormatTabView paramQSFontFormatTabView)
  {
    this.tabView = paramQSFontFormatTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The button becomes active before the null check, so isFontColorSelected and onModeChanged
    // see it even when no color modifier is attached.
    this.tabView.activeColorButton = this.tabView.fontColorButton;
    if (this.tabView.colorModifier == null) {
      return;
    }
    this.tabView.colorModifier.setColorPickerMode(this.tabView.fontColorPickerMode);
    int i = this.tabView.fontColorButton.getColor();
    this.tabView.colorModifier.setColorPickerSelectedColorNoNotify(i);
    this.tabView.colorModifier.show();
    QSFontFormatTabView localQSFontFormatTabView = this.tabView;
  }
}
