/*
 * Value listener for the cell tab view's width widget that turns the widget's left button off and
 * on as the value changes.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import com.qo.android.quickcommon.ui.AdjustmentListener;

final class CellWidthAdjustListener
  implements AdjustmentListener
{
  private QSCellTabView tabView;
  
  CellWidthAdjustListener(QSCellTabView paramQSCellTabView)
  {
    this.tabView = paramQSCellTabView;
  }
  
  @Override
  public void onAdjustmentStopped()
  {
    if (!this.tabView.cellWidthWidget.isLeftButtonEnabled()) {
      this.tabView.cellWidthWidget.setLeftButtonEnabled(true);
    }
    CellTabListener localCellTabListener = this.tabView.listener;
  }
  
  @Override
  public void onValueChanged(double paramDouble)
  {
    // Only a value of exactly 0.0 disables the left button. onAdjustmentStopped enables it again
    // whatever the value, so after a stop it is enabled even at 0.
    if (paramDouble == 0.0D) {
      this.tabView.cellWidthWidget.setLeftButtonEnabled(false);
    }
    CellTabListener localCellTabListener = this.tabView.listener;
  }
}
