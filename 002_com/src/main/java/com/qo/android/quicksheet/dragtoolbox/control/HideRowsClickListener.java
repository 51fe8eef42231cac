/*
 * Click handler for the cell tab view's hide-rows button. It acts only when the tab view has a
 * listener set at click time.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class HideRowsClickListener
  implements View.OnClickListener
{
  private QSCellTabView tabView;
  
  HideRowsClickListener(QSCellTabView paramQSCellTabView)
  {
    this.tabView = paramQSCellTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.tabView.listener != null)
    {
      CellTabListener localCellTabListener = this.tabView.listener;
      // The row index is read from the tab view at click time and is not stored in this handler.
      int i = this.tabView.rowIndex;
    }
  }
}
