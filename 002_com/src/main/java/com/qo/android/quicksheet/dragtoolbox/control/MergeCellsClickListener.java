/*
 * Click handler for the cell tab's merge-cells button. It is guarded so it acts only when the tab
 * view has a listener at click time.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

final class MergeCellsClickListener
  implements View.OnClickListener
{
  private QSCellTabView tabView;
  
  MergeCellsClickListener(QSCellTabView paramQSCellTabView)
  {
    this.tabView = paramQSCellTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.tabView.listener != null) {
      CellTabListener localCellTabListener = this.tabView.listener;
    }
  }
}
