/*
 * Interactive border preview that draws horizontal segments from outerSegments and vertical
 * segments from innerSegments. The user toggles segments by touch or through the apply methods.
 * Each BorderInfo carries a key, bounds, a style and a color. Style 0 draws only guide stubs, -1
 * draws a tinted tiled pattern, and any other style is passed to BorderRenderer. initSegments
 * sizes both arrays from layoutMode and takes their bounds from BorderHandleLayout. Every change
 * ends in refresh(), and touch toggles also notify the BorderChangeListener.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import unnamed.DeviceUtils;

public class QSBorderChooserView extends View
{
  /**
   * Vertical segments, drawn by drawVerticalBorders: key 13 sits at index 0 and key 17 last, with
   * key 29 at index 1 in layout mode 1.
   */
  BorderInfo[] innerSegments;
  private BorderHandleLayout geometry;
  private Drawable horizontalUndefinedDrawable;
  private Drawable verticalUndefinedDrawable;
  /**
   * Horizontal segments: key 7 sits at index 0 and key 11 last, with key 23 between them in layout
   * mode 1.
   */
  BorderInfo[] outerSegments;
  /**
   * Mode 1 gives three segments per array and any other value gives two. Changing the mode through
   * setLayout does not resize the arrays until initSegments runs again.
   */
  private int layoutMode = 1;
  /**
   * The style and color that taps and the apply methods put on segments; -16777216 is the value of
   * Color.BLACK.
   */
  private int borderStyle = 1;
  private int borderColor = -16777216;
  private BorderChangeListener chooserListener;
  /**
   * When true, each segment's bounds are filled with the onDraw paint, which makes the touch
   * targets visible.
   */
  private boolean clickableAreaShown = false;

  public QSBorderChooserView(Context paramContext)
  {
    // The constructors chain, so creating the view through this one runs initSegments three times,
    // and each run replaces the geometry and both arrays.
    this(paramContext, null);
    initSegments();
  }

  public QSBorderChooserView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
    initSegments();
  }

  public QSBorderChooserView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initSegments();
  }

  private void drawHorizontalBorders(Canvas paramCanvas, Paint paramPaint)
  {
    BorderInfo[] arrayOfBorderInfo = this.outerSegments;
    int i = arrayOfBorderInfo.length;
    for (int j = 0; j < i; j++)
    {
      BorderInfo localBorderInfo = arrayOfBorderInfo[j];
      // k is the line's y: the segment's top plus half the handle size, so a top of 40 with a
      // handle of 20 gives 50.
      int k = localBorderInfo.bounds.top + this.geometry.getHandleSize() / 2;
      if (localBorderInfo.style != 0)
      {
        // A copy of the bounds is shrunk by half a handle at each end, so the styled line leaves
        // room for the end stubs. With a handle of 20 and bounds from 0 to 200, the line spans 10
        // to 190.
        Rect localRect = new Rect(localBorderInfo.bounds);
        localRect.left += this.geometry.getHandleSize() / 2;
        localRect.right -= this.geometry.getHandleSize() / 2;
        if (localBorderInfo.style != -1)
        {
          BorderRenderer.drawBorderLine(paramCanvas, localBorderInfo.style, localRect.left, k, localRect.right, k, 2, localBorderInfo.color);
        }
        else
        {
          // Style -1 tiles a copy of the horizontal undefined drawable tinted with the segment
          // color. It needs onFinishInflate to have loaded that drawable. The bitmap is recycled
          // right after drawing because it is rebuilt on every pass.
          Bitmap localBitmap = BorderRenderer.createColoredBitmap(localBorderInfo.color, this.horizontalUndefinedDrawable.getMinimumWidth(), this.horizontalUndefinedDrawable.getMinimumHeight(), this.horizontalUndefinedDrawable);
          BitmapDrawable localBitmapDrawable = new BitmapDrawable(localBitmap);
          BorderRenderer.drawHorizontalTiles(localBitmapDrawable, localRect, paramCanvas);
          localBitmap.recycle();
        }
      }
      drawClickableArea(paramCanvas, paramPaint, localBorderInfo);
      // Both end stubs, each half a handle long in style 1 and color -4473925, are drawn whatever
      // the segment's style.
      BorderRenderer.drawBorderLine(paramCanvas, 1, localBorderInfo.bounds.left, k, localBorderInfo.bounds.left + this.geometry.getHandleSize() / 2, k, 2, -4473925);
      BorderRenderer.drawBorderLine(paramCanvas, 1, localBorderInfo.bounds.right - this.geometry.getHandleSize() / 2, k, localBorderInfo.bounds.right, k, 2, -4473925);
      // In layout mode 1, an empty segment also gets a stub one handle long, centered on the
      // view's horizontal midpoint.
      if ((this.layoutMode == 1) && (localBorderInfo.style == 0))
        BorderRenderer.drawBorderLine(paramCanvas, 1, getWidth() / 2 - this.geometry.getHandleSize() / 2, k, getWidth() / 2 + this.geometry.getHandleSize() / 2, k, 2, -4473925);
    }
  }

  private void drawClickableArea(Canvas paramCanvas, Paint paramPaint, BorderInfo paramBorderInfo)
  {
    if (this.clickableAreaShown)
      paramCanvas.drawRect(paramBorderInfo.bounds, paramPaint);
  }

  // Keys without an entry in the maps fail on unboxing
  static void applyProperties(QSBorderChooserView paramView, Map paramStyles, Map paramColors)
  {
    // Each segment looks up its style and color by its key, so the top segment reads entry 7 from
    // both maps, and map keys with no matching segment are ignored.
    for (BorderInfo localBorderInfo : paramView.outerSegments)
      localBorderInfo.update((Integer)paramStyles.get(localBorderInfo.key), (Integer)paramColors.get(localBorderInfo.key));
    BorderInfo[] arrayOfBorderInfo = paramView.innerSegments;
    for (BorderInfo localBorderInfo : arrayOfBorderInfo)
      localBorderInfo.update((Integer)paramStyles.get(localBorderInfo.key), (Integer)paramColors.get(localBorderInfo.key));
  }

  private boolean hitTest(MotionEvent paramMotionEvent, BorderInfo paramBorderInfo)
  {
    // Touch coordinates are truncated to int before the test, so x = 9.9 is tested as 9.
    // Rect.contains includes the left and top edges but excludes the right and bottom.
    return paramBorderInfo.bounds.contains((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
  }

  private boolean isMiddleSegment(BorderInfo paramBorderInfo)
  {
    // Keys 23 and 29 belong to the two middle segments, which exist only in layout mode 1.
    return (paramBorderInfo.key == 23) || (paramBorderInfo.key == 29);
  }

  private void drawVerticalBorders(Canvas paramCanvas, Paint paramPaint)
  {
    BorderInfo[] arrayOfBorderInfo = this.innerSegments;
    int i = arrayOfBorderInfo.length;
    for (int j = 0; j < i; j++)
    {
      BorderInfo localBorderInfo = arrayOfBorderInfo[j];
      // Mirrors drawHorizontalBorders with the axes swapped: k is the line's x, half a handle
      // right of the left edge.
      int k = localBorderInfo.bounds.left + this.geometry.getHandleSize() / 2;
      if (localBorderInfo.style != 0)
      {
        Rect localRect = new Rect(localBorderInfo.bounds);
        localRect.top += this.geometry.getHandleSize() / 2;
        localRect.bottom -= this.geometry.getHandleSize() / 2;
        if (localBorderInfo.style != -1)
        {
          BorderRenderer.drawBorderLine(paramCanvas, localBorderInfo.style, k, localRect.top, k, localRect.bottom, 0, localBorderInfo.color);
        }
        else
        {
          // Uses the same tinted tiling as the horizontal case, but with the vertical undefined
          // drawable.
          Bitmap localBitmap = BorderRenderer.createColoredBitmap(localBorderInfo.color, this.verticalUndefinedDrawable.getMinimumWidth(), this.verticalUndefinedDrawable.getMinimumHeight(), this.verticalUndefinedDrawable);
          BitmapDrawable localBitmapDrawable = new BitmapDrawable(localBitmap);
          BorderRenderer.drawVerticalTiles(localBitmapDrawable, localRect, paramCanvas);
          localBitmap.recycle();
        }
      }
      drawClickableArea(paramCanvas, paramPaint, localBorderInfo);
      BorderRenderer.drawBorderLine(paramCanvas, 1, k, localBorderInfo.bounds.top, k, localBorderInfo.bounds.top + this.geometry.getHandleSize() / 2, 0, -4473925);
      BorderRenderer.drawBorderLine(paramCanvas, 1, k, localBorderInfo.bounds.bottom - this.geometry.getHandleSize() / 2, k, localBorderInfo.bounds.bottom, 0, -4473925);
      // The centered stub here is placed on getHeight(), the vertical midpoint.
      if ((this.layoutMode == 1) && (localBorderInfo.style == 0))
        BorderRenderer.drawBorderLine(paramCanvas, 1, k, getHeight() / 2 - this.geometry.getHandleSize() / 2, k, getHeight() / 2 + this.geometry.getHandleSize() / 2, 0, -4473925);
    }
  }

  private boolean isNotMiddleSegment(BorderInfo paramBorderInfo)
  {
    return !isMiddleSegment(paramBorderInfo);
  }

  final void refresh()
  {
    // postInvalidate makes this callable off the UI thread; when DeviceUtils reports redraws
    // suppressed, nothing is invalidated.
    if (!DeviceUtils.isRedrawSuppressed(getContext().getResources()))
      postInvalidate();
  }

  final void initSegments()
  {
    this.geometry = new BorderHandleLayout(this);
    int i;
    if (this.layoutMode == 1)
      i = 3;
    else
      i = 2;
    // j is the last index, 2 in layout mode 1 and 1 otherwise, so the bottom and right segments
    // always sit at the end of their arrays.
    int j = i - 1;
    this.outerSegments = new BorderInfo[i];
    this.innerSegments = new BorderInfo[i];
    BorderInfo localBorderInfo1 = new BorderInfo();
    // Bounds come from the measured size at the moment of the call and do not follow later size
    // changes by themselves.
    localBorderInfo1.bounds = this.geometry.topRowRect(getMeasuredWidth());
    localBorderInfo1.key = 7;
    this.outerSegments[0] = localBorderInfo1;
    BorderInfo localBorderInfo2 = new BorderInfo();
    localBorderInfo2.bounds = this.geometry.bottomRowRect(getMeasuredHeight(), getMeasuredWidth());
    localBorderInfo2.key = 11;
    this.outerSegments[j] = localBorderInfo2;
    BorderInfo localBorderInfo3 = new BorderInfo();
    localBorderInfo3.bounds = this.geometry.centerColumnRect(getMeasuredHeight());
    localBorderInfo3.key = 13;
    this.innerSegments[0] = localBorderInfo3;
    BorderInfo localBorderInfo4 = new BorderInfo();
    localBorderInfo4.bounds = this.geometry.rightColumnRect(getMeasuredHeight(), getMeasuredWidth());
    localBorderInfo4.key = 17;
    this.innerSegments[j] = localBorderInfo4;
    if (this.layoutMode == 1)
    {
      BorderInfo localBorderInfo5 = new BorderInfo();
      localBorderInfo5.bounds = this.geometry.middleRowRect(getMeasuredHeight(), getMeasuredWidth());
      localBorderInfo5.key = 23;
      this.outerSegments[1] = localBorderInfo5;
      BorderInfo localBorderInfo6 = new BorderInfo();
      localBorderInfo6.bounds = this.geometry.middleColumnRect(getMeasuredHeight(), getMeasuredWidth());
      localBorderInfo6.key = 29;
      this.innerSegments[1] = localBorderInfo6;
    }
  }

  public void resetBorders()
  {
    // Clears every segment's style but keeps its color.
    BorderInfo[] arrayOfBorderInfo1 = this.outerSegments;
    int i = arrayOfBorderInfo1.length;
    for (int j = 0; j < i; j++)
      arrayOfBorderInfo1[j].style = 0;
    BorderInfo[] arrayOfBorderInfo2 = this.innerSegments;
    int k = arrayOfBorderInfo2.length;
    for (int m = 0; m < k; m++)
      arrayOfBorderInfo2[m].style = 0;
    refresh();
  }

  public void applyBorderStyle()
  {
    // Only the non-middle segments (keys 7, 11, 13 and 17) are compared. sameColor is computed
    // only when all of their styles match, so sameColor being true means both style and color
    // match.
    int i = this.borderStyle;
    boolean sameStyle = true;
    for (BorderInfo localBorderInfo : this.outerSegments)
    {
      if ((isNotMiddleSegment(localBorderInfo)) && (localBorderInfo.style != i))
      {
        sameStyle = false;
        break;
      }
    }
    if (sameStyle)
    {
      for (BorderInfo localBorderInfo : this.innerSegments)
      {
        if ((isNotMiddleSegment(localBorderInfo)) && (localBorderInfo.style != i))
        {
          sameStyle = false;
          break;
        }
      }
    }
    boolean sameColor = false;
    if (sameStyle)
    {
      int j = this.borderColor;
      sameColor = true;
      for (BorderInfo localBorderInfo : this.outerSegments)
      {
        if ((isNotMiddleSegment(localBorderInfo)) && (localBorderInfo.color != j))
        {
          sameColor = false;
          break;
        }
      }
      if (sameColor)
      {
        for (BorderInfo localBorderInfo : this.innerSegments)
        {
          if ((isNotMiddleSegment(localBorderInfo)) && (localBorderInfo.color != j))
          {
            sameColor = false;
            break;
          }
        }
      }
    }
    // Applying the style and color the borders already have switches them off
    int m = sameColor ? 0 : this.borderStyle;
    for (BorderInfo localBorderInfo : this.outerSegments)
      if (isNotMiddleSegment(localBorderInfo))
        localBorderInfo.update(m, this.borderColor);
    BorderInfo[] arrayOfBorderInfo = this.innerSegments;
    for (BorderInfo localBorderInfo : arrayOfBorderInfo)
      if (isNotMiddleSegment(localBorderInfo))
        localBorderInfo.update(m, this.borderColor);
    refresh();
  }

  public void applyMiddleBorders()
  {
    // Same toggle as applyBorderStyle, but over keys 23 and 29 only. Outside layout mode 1 there
    // are no such segments, so both flags stay true and the call does nothing but refresh().
    int i = this.borderStyle;
    boolean sameStyle = true;
    for (BorderInfo localBorderInfo : this.outerSegments)
    {
      if ((isMiddleSegment(localBorderInfo)) && (localBorderInfo.style != i))
      {
        sameStyle = false;
        break;
      }
    }
    if (sameStyle)
    {
      for (BorderInfo localBorderInfo : this.innerSegments)
      {
        if ((isMiddleSegment(localBorderInfo)) && (localBorderInfo.style != i))
        {
          sameStyle = false;
          break;
        }
      }
    }
    boolean sameColor = false;
    if (sameStyle)
    {
      int j = this.borderColor;
      sameColor = true;
      for (BorderInfo localBorderInfo : this.outerSegments)
      {
        if ((isMiddleSegment(localBorderInfo)) && (localBorderInfo.color != j))
        {
          sameColor = false;
          break;
        }
      }
      if (sameColor)
      {
        for (BorderInfo localBorderInfo : this.innerSegments)
        {
          if ((isMiddleSegment(localBorderInfo)) && (localBorderInfo.color != j))
          {
            sameColor = false;
            break;
          }
        }
      }
    }
    // Applying the style and color the borders already have switches them off
    int m = sameColor ? 0 : this.borderStyle;
    for (BorderInfo localBorderInfo : this.outerSegments)
      if (isMiddleSegment(localBorderInfo))
        localBorderInfo.update(m, this.borderColor);
    BorderInfo[] arrayOfBorderInfo = this.innerSegments;
    for (BorderInfo localBorderInfo : arrayOfBorderInfo)
      if (isMiddleSegment(localBorderInfo))
        localBorderInfo.update(m, this.borderColor);
    refresh();
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    // A new Paint is made on each draw, and its color 1711341312 is used only for the
    // clickable-area rectangles. Horizontal segments are drawn first, so vertical ones paint over
    // them where they cross.
    Paint localPaint = new Paint();
    localPaint.setColor(1711341312);
    drawHorizontalBorders(paramCanvas, localPaint);
    drawVerticalBorders(paramCanvas, localPaint);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // These drawables back style -1 rendering; a view not inflated from XML never loads them.
    this.horizontalUndefinedDrawable = getResources().getDrawable(R.drawable.brd_line_undefined_hor);
    this.verticalUndefinedDrawable = getResources().getDrawable(R.drawable.brd_line_undefined_ver);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Only action 0, MotionEvent.ACTION_DOWN, is handled. Yet true is returned for every event, so
    // the view keeps receiving the rest of the gesture.
    if (paramMotionEvent.getAction() == 0)
    {
      // Every segment whose bounds contain the touch point is collected, vertical ones first, so a
      // touch where segments overlap toggles all of them.
      ArrayList localArrayList = new ArrayList();
      BorderInfo[] arrayOfBorderInfo1 = this.innerSegments;
      int i = arrayOfBorderInfo1.length;
      for (int j = 0; j < i; j++)
      {
        BorderInfo localBorderInfo2 = arrayOfBorderInfo1[j];
        if (hitTest(paramMotionEvent, localBorderInfo2))
          localArrayList.add(localBorderInfo2);
      }
      BorderInfo[] arrayOfBorderInfo2 = this.outerSegments;
      int k = arrayOfBorderInfo2.length;
      for (int m = 0; m < k; m++)
      {
        BorderInfo localBorderInfo1 = arrayOfBorderInfo2[m];
        if (hitTest(paramMotionEvent, localBorderInfo1))
          localArrayList.add(localBorderInfo1);
      }
      if (localArrayList.size() > 0)
      {
        Iterator localIterator = localArrayList.iterator();
        while (localIterator.hasNext())
        {
          BorderInfo localBorderInfo3 = (BorderInfo)localIterator.next();
          // A segment already at the current style and color is cleared to style 0 and color 0;
          // any other segment is set to the current pair.
          if ((localBorderInfo3.style == this.borderStyle) && (localBorderInfo3.color == this.borderColor))
            localBorderInfo3.update(0, 0);
          else
            localBorderInfo3.update(this.borderStyle, this.borderColor);
          int n = localBorderInfo3.key;
          // The listener is called once per toggled segment with no arguments, so a touch on two
          // overlapping segments notifies it twice.
          if (this.chooserListener != null)
            this.chooserListener.onBorderChanged();
        }
        // One refresh covers all the toggles made by this touch.
        refresh();
      }
    }
    return true;
  }

  public void setBorderChooserViewListener(BorderChangeListener paramBorderChangeListener)
  {
    this.chooserListener = paramBorderChangeListener;
  }

  public void setBorderColor(int paramInt)
  {
    // The style and color setters do not redraw; they only affect the next toggle or apply call.
    this.borderColor = paramInt;
  }

  public void setBorderStyle(int paramInt)
  {
    this.borderStyle = paramInt;
  }

  public void setClickableAreaShown(boolean paramBoolean)
  {
    this.clickableAreaShown = paramBoolean;
    // Invalidates directly, skipping the redraw check that refresh() makes.
    postInvalidate();
  }

  public void setLayout(int paramInt)
  {
    // Takes effect only when initSegments next rebuilds the arrays.
    this.layoutMode = paramInt;
  }

  public void setProperties(int paramInt, Map<Integer, Integer> paramMap1, Map<Integer, Integer> paramMap2)
  {
    // The update is queued on the view's message queue and runs later on the UI thread, not during
    // this call.
    post(new LayoutUpdateTask(this, paramInt, paramMap1, paramMap2));
  }
}
