/*
 * Frame layout for the alignment tab. It stores an alignment code and a wrap flag and applies each
 * through a task posted to the view's message queue. setAlignData posts an AlignDataUpdateTask,
 * which maps the code to horizontal and vertical selections, and setWrapData posts a
 * WrapDataUpdateTask.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qo.android.quickcommon.toolbox.AlignData;
import com.qo.android.quickcommon.ui.CheckableImageButton;
import com.qo.android.quickcommon.ui.ToolbarMarker;
import com.qo.android.quickcommon.ui.WidgetMarker;
import com.qo.android.quicksheet.dragtoolbox.DragToolboxListener;

public class QOAlignTabView
  extends FrameLayout
  implements ToolbarMarker
{
  /**
   * AlignDataUpdateTask reads this when it runs, not when it is posted. A newer setAlignData made
   * before a pending task runs is therefore what that task sees.
   */
  AlignData alignData;
  
  /**
   * WrapDataUpdateTask reads this when it runs, so it sees the latest value stored by setWrapData.
   */
  boolean wrapData;
  
  public QOAlignTabView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  final void selectHorizontalAlignment(int paramInt)
  {
    // no button is bound here, so every call is made on null
    ((CheckableImageButton)null).setChecked(false);
    ((CheckableImageButton)null).setChecked(false);
    ((CheckableImageButton)null).setChecked(false);
    switch (paramInt)
    {
    case 1:
      ((CheckableImageButton)null).setChecked(true);
      return;
    case 2:
      ((CheckableImageButton)null).setChecked(true);
      return;
    case 3:
      ((CheckableImageButton)null).setChecked(true);
      return;
    default:
      return;
    }
  }
  
  final void selectVerticalAlignment(int paramInt)
  {
    // no button is bound here, so every call is made on null
    ((CheckableImageButton)null).setChecked(false);
    ((CheckableImageButton)null).setChecked(false);
    ((CheckableImageButton)null).setChecked(false);
    switch (paramInt)
    {
    case 4:
      ((CheckableImageButton)null).setChecked(true);
      return;
    case 5:
      ((CheckableImageButton)null).setChecked(true);
      return;
    case 6:
      ((CheckableImageButton)null).setChecked(true);
      return;
    default:
      return;
    }
  }
  
  /**
   * The field is assigned before the post, so the task never sees the old value. Two quick calls
   * post two tasks, and both read the second value.
   */
  public void setAlignData(AlignData paramCellAlignment)
  {
    this.alignData = paramCellAlignment;
    post(new AlignDataUpdateTask(this));
  }
  
  public void setListener(WidgetMarker paramWidgetMarker) {}
  
  public void setRecreateListener(DragToolboxListener paramDragToolboxListener) {}
  
  /**
   * As with setAlignData, the value is stored first and the task is posted after it.
   */
  public void setWrapData(boolean paramBoolean)
  {
    this.wrapData = paramBoolean;
    post(new WrapDataUpdateTask(this));
  }
}
