/*
 * Click handler for the font tab's italic button. It checks the tab view's listener on every click
 * and returns early when none is set.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class ItalicClickListener
  implements View.OnClickListener
{
  private QSFontFormatTabView tabView;
  
  ItalicClickListener(QSFontFormatTabView paramQSFontFormatTabView)
  {
    this.tabView = paramQSFontFormatTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.tabView.listener == null) {
      return;
    }
    FontFormatListener localFontFormatListener = this.tabView.listener;
    boolean bool = this.tabView.italicButton.isChecked();
  }
}
