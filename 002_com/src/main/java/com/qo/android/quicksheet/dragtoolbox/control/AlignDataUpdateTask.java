/*
 * Keeps the align tab's buttons in step with its stored alignment code: one horizontal and one
 * vertical button are chosen from a single code.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

final class AlignDataUpdateTask
  implements Runnable
{
  private QOAlignTabView tabView;
  
  AlignDataUpdateTask(QOAlignTabView paramQOAlignTabView)
  {
    this.tabView = paramQOAlignTabView;
  }
  
  @Override
  public void run()
  {
    // values 1..9: each group of three selects one button, the remainder by 3 the other
    int i = this.tabView.alignData.alignment;
    // Example: code 5 lies in 4..6, so horizontal 2 is chosen, and 5 % 3 = 2 gives vertical 5. A
    // code outside 1..9, such as 0 or 10, picks no horizontal button but still picks a vertical
    // one.
    if ((i > 0) && (i <= 3)) {
      this.tabView.selectHorizontalAlignment(1);
    } else if ((i >= 4) && (i <= 6)) {
      this.tabView.selectHorizontalAlignment(2);
    } else if ((i >= 7) && (i <= 9)) {
      this.tabView.selectHorizontalAlignment(3);
    }
    if (i % 3 == 1) {
      this.tabView.selectVerticalAlignment(4);
    } else if (i % 3 == 2) {
      this.tabView.selectVerticalAlignment(5);
    } else if (i % 3 == 0) {
      this.tabView.selectVerticalAlignment(6);
    }
  }
}
