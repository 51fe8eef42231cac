/*
 * Color button whose icon stacks a fixed icon drawable over a mask drawable tinted with the
 * button's current color.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.qo.android.R;
import com.qo.android.quickcommon.ui.ColorButton;

public class QSBorderColorButton extends ColorButton
{
  public QSBorderColorButton(Context paramContext)
  {
    super(paramContext);
  }

  public QSBorderColorButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public QSBorderColorButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  public void updateIcon()
  {
    // LayerDrawable draws the first array element lowest, so the tinted mask sits under the
    // untinted icon; both drawables are loaded from resources on every call.
    setImageDrawable(new LayerDrawable(new Drawable[] { tint(getContext().getResources().getDrawable(R.drawable.sm_tbox_color_icon_mask), this.color), getContext().getResources().getDrawable(R.drawable.sm_tbox_color_icon) }));
  }
}
