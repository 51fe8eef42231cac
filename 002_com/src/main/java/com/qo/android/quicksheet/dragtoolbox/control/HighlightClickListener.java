/*
 * Click handler for the highlight (fill color) button. It marks that button as active, then, if a
 * color modifier is attached, sets the fill color picker mode, preselects the button's color and
 * shows the picker.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class HighlightClickListener
  implements View.OnClickListener
{
  private QSFontFormatTabView tabView;
  
  HighlightClickListener(QSFontFormatTabView paramQSFontFormatTabView)
  {
    this.tabView = paramQSFontFormatTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The button becomes active before the null check, so isFillColorSelected turns true even when
    // no color modifier is attached.
    this.tabView.activeColorButton = this.tabView.highlightButton;
    if (this.tabView.colorModifier == null) {
      return;
    }
    this.tabView.colorModifier.setColorPickerMode(this.tabView.fillColorPickerMode);
    int i = this.tabView.highlightButton.getColor();
    this.tabView.colorModifier.setColorPickerSelectedColorNoNotify(i);
    this.tabView.colorModifier.show();
    QSFontFormatTabView localQSFontFormatTabView = this.tabView;
  }
}
