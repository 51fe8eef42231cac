/*
 * Frame layout for the cell tab. It inflates a caller-given layout, finds its buttons and two
 * adjustment widgets, and wires each one to a handler class in this package. The handlers read
 * this view's package-private fields (listener, rowIndex, columnIndex and the two widgets) at
 * event time, so setListener can come after construction. On a configuration change, rebuild
 * re-inflates everything, but only when DeviceUtils allows it.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qo.android.R;
import com.qo.android.quickcommon.ui.QOAdjustmentWidget;
import com.qo.android.quicksheet.dragtoolbox.DragToolboxListener;

import unnamed.DeviceUtils;

public class QSCellTabView
  extends FrameLayout
{
  /**
   * columnIndex and rowIndex both start at 13 in the constructor. The hide-columns and hide-rows
   * handlers read them.
   */
  int columnIndex;
  CellTabListener listener;
  QOAdjustmentWidget cellHeightWidget;
  QOAdjustmentWidget cellWidthWidget;
  int rowIndex;
  private Button autofitButton;
  private Button hideColumnsButton;
  private Button hideRowsButton;
  private Button mergeCellsButton;
  private Button numberFormatButton;
  /**
   * Kept so that initViews can attach the same number format handler again when rebuild
   * re-inflates the layout.
   */
  private View.OnClickListener numberFormatListener;
  private DragToolboxListener recreateListener;
  /**
   * Given to the constructor and reused by every initViews call, so rebuild inflates the same
   * layout again.
   */
  private final int layoutResId;
  
  public QSCellTabView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet);
    int i = 13;
    this.columnIndex = i;
    this.rowIndex = i;
    // This must be assigned before initViews, because initViews inflates it.
    this.layoutResId = paramInt;
    initViews();
  }
  
  private void initViews()
  {
    // The layout is inflated into this view, so the findViewById calls below search the new
    // children. Every id looked up here must exist in the layout, or the setter calls that follow
    // throw NullPointerException.
    LayoutInflater.from(getContext()).inflate(this.layoutResId, this);
    this.numberFormatButton = ((Button)findViewById(R.id.button_number_format));
    Button localButton = this.numberFormatButton;
    View.OnClickListener localOnClickListener = this.numberFormatListener;
    // On first construction numberFormatListener is still null, so the button has no handler until
    // setNumberFormatStyleListener runs. After a rebuild, the saved handler is attached again.
    localButton.setOnClickListener(localOnClickListener);
    this.hideRowsButton = ((Button)findViewById(R.id.button_hide_rows));
    this.hideRowsButton.setOnClickListener(new HideRowsClickListener(this));
    this.hideColumnsButton = ((Button)findViewById(R.id.button_hide_columns));
    this.hideColumnsButton.setOnClickListener(new HideColumnsClickListener(this));
    this.cellHeightWidget = ((QOAdjustmentWidget)findViewById(R.id.button_cell_height));
    this.cellHeightWidget.setText(R.string.height);
    // The height and width widgets get identical parameters (0.0, 65535.0, 1.0), and their
    // handlers disable the left button at exactly 0.
    this.cellHeightWidget.setParameters(0.0D, 65535.0D, 1.0D);
    this.cellHeightWidget.setValueListener(new CellHeightAdjustListener(this));
    this.cellWidthWidget = ((QOAdjustmentWidget)findViewById(R.id.button_cell_width));
    this.cellWidthWidget.setText(R.string.width);
    this.cellWidthWidget.setParameters(0.0D, 65535.0D, 1.0D);
    this.cellWidthWidget.setValueListener(new CellWidthAdjustListener(this));
    this.autofitButton = ((Button)findViewById(R.id.button_autofit));
    this.autofitButton.setOnClickListener(new AutofitClickListener(this));
    this.mergeCellsButton = ((Button)findViewById(R.id.button_merge_cells));
    this.mergeCellsButton.setOnClickListener(new MergeCellsClickListener(this));
  }
  
  public void rebuild()
  {
    // Views are re-inflated only when DeviceUtils.shouldRecreateOnConfigurationChange returns
    // true. Otherwise the existing views and their state stay as they are.
    if (DeviceUtils.shouldRecreateOnConfigurationChange())
    {
      // removeAllViews runs first so the new layout does not stack on the old children. The fields
      // then point at the new views, so state set earlier through setters such as
      // setMergeCellsButtonText is not carried over.
      removeAllViews();
      initViews();
      Object localObject = this.recreateListener;
      if (localObject != null)
      {
        localObject = this.recreateListener;
      }
    }
  }
  
  @Override
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    rebuild();
  }
  
  public void setEnabledAutofitButton(boolean paramBoolean)
  {
    this.autofitButton.setEnabled(paramBoolean);
  }
  
  public void setHeightButtonState(boolean paramBoolean)
  {
    this.cellHeightWidget.setState(paramBoolean);
  }
  
  /**
   * Handlers read this field on each event, so a replacement takes effect from the next event with
   * no rewiring.
   */
  public void setListener(CellTabListener paramCellTabListener)
  {
    this.listener = paramCellTabListener;
  }
  
  public void setMergeCellsButtonText(String paramString, boolean paramBoolean)
  {
    this.mergeCellsButton.setText(paramString);
    this.mergeCellsButton.setEnabled(paramBoolean);
  }
  
  public void setNumberFormatButtonText(SpannableStringBuilder paramSpannableStringBuilder)
  {
    this.numberFormatButton.setText(paramSpannableStringBuilder);
  }
  
  /**
   * The handler is stored as well as attached, so a later rebuild can attach it to the re-inflated
   * button.
   */
  public void setNumberFormatStyleListener(View.OnClickListener paramOnClickListener)
  {
    this.numberFormatListener = paramOnClickListener;
    this.numberFormatButton.setOnClickListener(paramOnClickListener);
  }
  
  public void setRecreateListener(DragToolboxListener paramDragToolboxListener)
  {
    this.recreateListener = paramDragToolboxListener;
  }
  
  public void setWidthButtonState(boolean paramBoolean)
  {
    this.cellWidthWidget.setState(paramBoolean);
  }
}
