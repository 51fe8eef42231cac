package com.qo.android.quicksheet.dragtoolbox.control;

import android.widget.CheckBox;

/**
 * Mirrors the stored wrap flag at the time it runs.
 */
final class WrapDataUpdateTask
  implements Runnable
{
  private QOAlignTabView tabView;
  
  WrapDataUpdateTask(QOAlignTabView paramQOAlignTabView)
  {
    this.tabView = paramQOAlignTabView;
  }
  
  @Override
  public void run()
  {
    QOAlignTabView localQOAlignTabView = this.tabView;
    boolean bool = this.tabView.wrapData;
    // no wrap check box is bound, so the call is made on null
    ((CheckBox)null).setChecked(bool);
  }
}
