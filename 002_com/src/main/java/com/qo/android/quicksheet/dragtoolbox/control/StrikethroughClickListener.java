/*
 * Click handler for the font tab's strikethrough button. It checks the tab view's listener on
 * every click and returns early when none is set.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class StrikethroughClickListener
  implements View.OnClickListener
{
  private QSFontFormatTabView tabView;
  
  StrikethroughClickListener(QSFontFormatTabView paramQSFontFormatTabView)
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
    boolean bool = this.tabView.strikethroughButton.isChecked();
  }
}
