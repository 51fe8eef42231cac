/*
 * Holds the table of border line icon resources and an item-click handler that ignores every
 * click.
 */
package com.qo.android.quicksheet.dragtoolbox.border.control;

import android.view.View;
import android.widget.AdapterView;

import com.qo.android.R;

public final class BorderLineClickListener
  implements AdapterView.OnItemClickListener
{
  public static final int[] LINE_ICONS;

  /**
   * LINE_ICONS[n] holds brd_line_(n+1), so index 0 is brd_line_1 and index 12 is brd_line_13,
   * thirteen entries in all.
   */
  static
  {
    int[] arrayOfInt = new int[13];
    arrayOfInt[0] = R.drawable.brd_line_1;
    arrayOfInt[1] = R.drawable.brd_line_2;
    arrayOfInt[2] = R.drawable.brd_line_3;
    arrayOfInt[3] = R.drawable.brd_line_4;
    arrayOfInt[4] = R.drawable.brd_line_5;
    arrayOfInt[5] = R.drawable.brd_line_6;
    arrayOfInt[6] = R.drawable.brd_line_7;
    arrayOfInt[7] = R.drawable.brd_line_8;
    arrayOfInt[8] = R.drawable.brd_line_9;
    arrayOfInt[9] = R.drawable.brd_line_10;
    arrayOfInt[10] = R.drawable.brd_line_11;
    arrayOfInt[11] = R.drawable.brd_line_12;
    arrayOfInt[12] = R.drawable.brd_line_13;
    LINE_ICONS = arrayOfInt;
  }

  /**
   * The body is empty, so selecting an item changes nothing.
   */
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
  }
}
