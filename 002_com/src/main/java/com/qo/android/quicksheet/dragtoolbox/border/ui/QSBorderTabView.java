/*
 * Border settings tab that inflates its layout resource into itself. It wires the color button,
 * the border list button, the chooser view and the outer, inner and none buttons to listener
 * objects that hold this view. rebuildLayout runs again on every configuration change, replacing
 * all children and passing this view to the toolbox host's applyColorPicker again. Picker mode
 * changes arrive through onModeChanged. An RGB color set from outside goes to both the chooser
 * view and the color button. The holder setters only store their objects.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.qo.android.R;
import com.qo.android.quickcommon.dragtoolbox.ui.DragToolboxView;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerMode;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerModeListener;
import com.qo.android.quickcommon.ui.ColorButton;
import com.qo.android.quicksheet.dragtoolbox.DragToolboxListener;

public class QSBorderTabView extends FrameLayout
  implements PickerModeListener
{
  ImageButton borderListButton;
  BorderStyleHolder chooserViewClickListener;
  QSBorderChooserView chooserView;
  ColorButton colorButton;
  private Context context;
  PickerMode colorPickerContent;
  BorderColorHolder innerBordersListener;
  private View innerButton;
  int lastColor;
  private View noneButton;
  BorderWidthHolder noneBordersListener;
  BorderPatternHolder outerBordersListener;
  private View outerButton;
  private DragToolboxListener recreateListener;
  /**
   * Keeps the color button's color from before the latest rebuild.
   */
  int selectedColor;
  View.OnClickListener styleClickListener;
  DragToolboxView toolboxHost;
  private int layoutResId;

  public QSBorderTabView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    // rebuildLayout inflates this layout
    this.layoutResId = paramInt;
  }

  public void rebuildLayout()
  {
    // The old button's color is saved before removeAllViews, so colorButton must already be set
    // when this runs; the new button then starts at -16777216, the value of Color.BLACK.
    this.selectedColor = this.colorButton.getColor();
    removeAllViews();
    // Inflating with this view as root attaches the layout's views as children, which the
    // findViewById calls below rely on.
    LayoutInflater.from(this.context).inflate(this.layoutResId, this);
    this.colorButton = ((ColorButton)findViewById(R.id.qs_border_color_button));
    this.colorButton.setColor(-16777216);
    this.colorButton.setOnClickListener(new ColorPickerClickListener(this));
    this.borderListButton = ((ImageButton)findViewById(R.id.qs_border_list_button));
    this.chooserView = ((QSBorderChooserView)findViewById(R.id.qs_border_chooser_view));
    this.chooserView.setBorderChooserViewListener(new BorderChangeHandler(this));
    this.outerButton = findViewById(R.id.btn_outer);
    this.outerButton.setOnClickListener(new ClearClickListener(this));
    this.innerButton = findViewById(R.id.btn_inner);
    this.innerButton.setOnClickListener(new StyleClickListener(this));
    this.noneButton = findViewById(R.id.btn_none);
    this.noneButton.setOnClickListener(new ResetClickListener(this));
    // toolboxHost must be set before this call, since this view is passed to its applyColorPicker.
    this.toolboxHost.applyColorPicker(this);
    if (this.recreateListener != null)
    {
      DragToolboxListener localDragToolboxListener = this.recreateListener;
    }
    // The TabViewUpdateTask runs from the UI thread's queue after this method returns.
    post(new TabViewUpdateTask(this));
    postInvalidate();
  }

  @Override
  public void onModeChanged(PickerMode paramPickerMode)
  {
    // Mode changes are ignored unless the view is VISIBLE (0).
    if (getVisibility() != 0)
      return;
    this.colorPickerContent = paramPickerMode;
    if ((this.colorButton != null) && (this.toolboxHost != null))
      this.toolboxHost.setColorPickerSelectedColorNoNotify(this.colorButton.getColor());
    postInvalidate();
  }

  @Override
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Every configuration change discards and re-inflates all children.
    rebuildLayout();
  }

  public void setBorderColorButtonColor(int paramInt1, int paramInt2, int paramInt3)
  {
    // Color.rgb gives a fully opaque color, so (0, 0, 0) yields -16777216, the chooser view's
    // default border color.
    int i = Color.rgb(paramInt1, paramInt2, paramInt3);
    this.chooserView.setBorderColor(i);
    this.colorButton.setColor(i);
  }

  public void setBorderStyleOnClickListener(View.OnClickListener paramOnClickListener)
  {
    this.styleClickListener = paramOnClickListener;
    // Only the current borderListButton gets the listener; rebuildLayout finds a new button and
    // does not reattach the listener there.
    this.borderListButton.setOnClickListener(paramOnClickListener);
  }

  public void setOnChooserViewClickListener(BorderStyleHolder paramBorderStyleHolder)
  {
    this.chooserViewClickListener = paramBorderStyleHolder;
  }

  public void setOnInnerBordersButtonClickListener(BorderColorHolder paramBorderColorHolder)
  {
    this.innerBordersListener = paramBorderColorHolder;
  }

  public void setOnNoneBordersButtonClickListener(BorderWidthHolder paramBorderWidthHolder)
  {
    this.noneBordersListener = paramBorderWidthHolder;
  }

  public void setOnOuterBordersButtonClickListener(BorderPatternHolder paramBorderPatternHolder)
  {
    this.outerBordersListener = paramBorderPatternHolder;
  }

  public void setOnRecreateListener(DragToolboxListener paramDragToolboxListener)
  {
    this.recreateListener = paramDragToolboxListener;
  }
}
