/*
 * Click handler for the cell tab view's autofit button. It reads the tab view's listener on every
 * click and returns at once when none is set.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class AutofitClickListener
  implements View.OnClickListener
{
  private QSCellTabView tabView;
  
  AutofitClickListener(QSCellTabView paramQSCellTabView)
  {
    this.tabView = paramQSCellTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.tabView.listener == null) {
      return;
    }
    CellTabListener localCellTabListener = this.tabView.listener;
  }
}
