package com.qo.android.quicksheet.selection.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qo.android.R;
import com.qo.android.quicksheet.QuicksheetController;

import java.util.Arrays;

import unnamed.CanvasLabelDrawer;

/**
 * Draws the current selection, its outline and its drag and autofill grips. touchHandler and
 * quickSheet must be set before draw is called, or the drawing methods throw a
 * NullPointerException.
 */
public class SelectionRenderer
{
    public Paint fillPaint;      // for selections
    public Paint outlinePaint;       // for selections
    public Bitmap selectIcon;
    public SelectionTouchHandler touchHandler;
    private Paint borderPaint, innerFillPaint; // for range dragging
    private Bitmap autofillIcon;
    private boolean needsRefresh;
    private QuicksheetController quickSheet;
    private String autofillLabel;
    private String dragLabel;

    public SelectionRenderer(Context context)
    {
        // initBorderPaint fills outlinePaint despite its name, and initPaints fills borderPaint;
        // all three must run before the first draw.
        initBorderPaint();
        initFillPaint();
        initPaints();
        loadIcons(context);

        dragLabel = context.getString(R.string.cell_selection_drag);
        autofillLabel = context.getString(R.string.cell_selection_autofill);
    }

    /**
     * The icon is drawn at left/top; only a CanvasLabelDrawer canvas also gets a label over the
     * icon's bounds, and a null label skips that.
     */
    private void drawIcon(Canvas canvas, Bitmap bitmap, float left, float top, String label)
    {
        canvas.drawBitmap(bitmap, left, top, null);
        if (canvas instanceof CanvasLabelDrawer && label != null)
        {
            ((CanvasLabelDrawer)canvas).drawLabel(left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), label);
        }
    }

    public void initBorderPaint() {

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(0xFF206CD3);
    }

    public void loadIcons(Context context)
    {
        Drawable dsel = context.getResources().getDrawable(R.drawable.qs_sm_control_select);
        Drawable dauto = context.getResources().getDrawable(R.drawable.qs_sm_control_autofill);
        // Only bitmap drawables are kept; otherwise the icon stays null, and drawSelection then
        // draws no grips at all, or no autofill grip.
        if (dsel instanceof BitmapDrawable)
            selectIcon = ((BitmapDrawable) dsel).getBitmap();
        if (dauto instanceof BitmapDrawable)
            autofillIcon = ((BitmapDrawable) dauto).getBitmap();
    }

    public void draw(Canvas canvas)
    {
        drawSelection(canvas, touchHandler.getHostX(), touchHandler.getHostY());
    }
    
    /**
     * offsetx/offsety are the host scroll offsets, subtracted so rects are drawn in canvas
     * coordinates.
     */
    public void drawSelection(Canvas canvas, int offsetx, int offsety)
    {
        if (touchHandler.isSelectionBlocked())
        {
            return;
        }

        org.apache.poi.ss.util.b range = touchHandler.getSelectionRange();
        if (range == null)
        {
            return;
        }

        Rect rect = touchHandler.getSelectionRectAt(offsetx, offsety);
        // The handler's rect is offset in place, so it is expected to be a fresh copy per call.
        rect.offset(-offsetx, -offsety);
        
        // The fill is skipped when range.a() is true; the outline below is still drawn.
        if (!range.isSingleCell())
        {
            if (touchHandler.isRangeDragging())
                canvas.drawRect(rect, innerFillPaint);
            else 
                canvas.drawRect(rect, fillPaint);
        }
        if (touchHandler.isRangeDragging())
            drawInsetRect(canvas, rect, borderPaint);
        else
            drawInsetRect(canvas, rect, outlinePaint);
        
        // The early return on a null selectIcon also skips the autofill grip, even when
        // autofillIcon is present.
        if (touchHandler.isDragAllowed())
        {
            if (selectIcon == null)
                return;

            // recompute the grip points if they were marked dirty
            if (needsRefresh)
            {
                // The snapped autofill position from the previous frame is undone here, since drag
                // drawing below marks the handles dirty.
                touchHandler.getHandles().reapply();
                needsRefresh = false;
            }
            
            boolean autofill = false;
            if (touchHandler.getHandles().getAutofillPoint() != null && autofillIcon != null)
                autofill = true;
            
            boolean rangeDragging = touchHandler.isRangeDragging();
            
            int autofilloffx = 0;
            int autofilloffy = 0;
            
            if (autofill)
            {
                // Centres the icon in the grip: for a 60-wide grip and a 40-wide icon, the offset
                // is 30 - 20 = 10.
                autofilloffx = touchHandler.getHandles().getAutofillPoint().getWidth()/2 - autofillIcon.getWidth() / 2;
                autofilloffy = touchHandler.getHandles().getAutofillPoint().getHeight()/2 - autofillIcon.getHeight() / 2;
            }
            
            // With selection mode 4 (whole columns) only the left and right grips are used, and only
            // x is shifted by the scroll offset, so y scrolling is not applied to them.
            if (quickSheet.getSheetModel().getSheetState() == 4)
            {
                int offx;
                int offy;
                
                if (!rangeDragging)
                {
                    offx = touchHandler.getHandles().getLeftPoint().getWidth()/2 - selectIcon.getWidth() / 2;
                    offy = touchHandler.getHandles().getLeftPoint().getHeight()/2 - selectIcon.getHeight() / 2;
                    Rect r = touchHandler.getHandles().getLeftPoint().getBounds();
                    drawIcon(canvas, selectIcon, offx + r.left - offsetx, offy + r.top, dragLabel);
                    
                    offx = touchHandler.getHandles().getRightPoint().getWidth()/2 - selectIcon.getWidth() / 2;
                    offy = touchHandler.getHandles().getRightPoint().getHeight()/2 - selectIcon.getHeight() / 2;
                    r = touchHandler.getHandles().getRightPoint().getBounds();
                    drawIcon(canvas, selectIcon, offx + r.left - offsetx, offy + r.top, dragLabel);
                }

                if (autofill)
                {
                    Rect r = touchHandler.getHandles().getAutofillPoint().getBounds();
                    drawIcon(canvas, autofillIcon, autofilloffx + r.left - offsetx, autofilloffy + r.top, autofillLabel);
                }
            }
            else
            if (quickSheet.getSheetModel().getSheetState() == 3)
            {
                int offx;
                int offy;
                
                if (!rangeDragging)
                {
                    offx = touchHandler.getHandles().getTopPoint().getWidth()/2 - selectIcon.getWidth() / 2;
                    offy = touchHandler.getHandles().getTopPoint().getHeight()/2 - selectIcon.getHeight() / 2;
                    Rect r = touchHandler.getHandles().getTopPoint().getBounds();
                    drawIcon(canvas, selectIcon, offx + r.left, offy + r.top - offsety, dragLabel);

                    offx = touchHandler.getHandles().getBottomPoint().getWidth()/2 - selectIcon.getWidth() / 2;
                    offy = touchHandler.getHandles().getBottomPoint().getHeight()/2 - selectIcon.getHeight() / 2;
                    r = touchHandler.getHandles().getBottomPoint().getBounds();
                    drawIcon(canvas, selectIcon, offx + r.left, offy + r.top - offsety, dragLabel);
                }
                
                if (autofill)
                {
                    Rect r = touchHandler.getHandles().getAutofillPoint().getBounds();
                    drawIcon(canvas, autofillIcon, autofilloffx + r.left, autofilloffy + r.top - offsety, autofillLabel);
                }
            }
            else
            {
                // Read once here because it both hides the autofill grip and ends drawing early.
                boolean isSelectionChanging = touchHandler.isEndHandleActive();
            
                // the drag grips are hidden while the range is being dragged
                if (!rangeDragging)
                {
                    Rect r = touchHandler.getHandles().getTopLeftPoint().getBounds();
                    int offx = touchHandler.getHandles().getTopLeftPoint().getWidth()/2 - selectIcon.getWidth() / 2;
                    int offy = touchHandler.getHandles().getTopLeftPoint().getHeight()/2 - selectIcon.getHeight() / 2;
                    drawIcon(canvas, selectIcon, r.left + offx - offsetx, r.top + offy - offsety, dragLabel);
                    
                    r = touchHandler.getHandles().getBottomRightPoint().getBounds();
                    offx = touchHandler.getHandles().getBottomRightPoint().getWidth()/2 - selectIcon.getWidth() / 2;
                    offy = touchHandler.getHandles().getBottomRightPoint().getHeight()/2 - selectIcon.getHeight() / 2;
                    drawIcon(canvas, selectIcon, r.left + offx - offsetx, r.top + offy - offsety, dragLabel);
                }

                // no autofill grip for fx selections or while the end handle is active
                if (this instanceof com.qo.android.quicksheet.selection.fx.FxSelectionRenderer || isSelectionChanging)
                    return;

                if (autofill && rangeDragging)
                {
                    // snap the autofill grip to the nearest edge of the selection and keep it inside
                    Rect rect2 = touchHandler.getSelectionRect();
                    // Touch position in the same coordinate space as getSelectionRect, before
                    // offsets are subtracted.
                    int[] temp = {touchHandler.getTouchX()};
                    int[] temp2 = {touchHandler.getTouchY()};
                    int PointX = temp[0];
                    int PointY = temp2[0];
                    int[] dist = {
                            Math.abs(rect2.top - temp2[0]), Math.abs(rect2.right - temp[0]),
                            Math.abs(rect2.bottom - temp2[0]), Math.abs(rect2.left - temp[0])
                    };
                    // After sorting, dist[0] is the smallest distance; the checks below try top,
                    // right, bottom, left in that order, so ties go to the earlier edge.
                    Arrays.sort(dist);
                    int minDistance = dist[0];
                    if (minDistance == Math.abs(rect2.top - temp2[0]))
                    {
                        PointY = rect2.top;
                    }
                    else
                    {
                        if (minDistance == Math.abs(rect2.right - temp[0]))
                        {
                            PointX = rect2.right;
                        }
                        else
                        {
                            if (minDistance == Math.abs(rect2.bottom - temp2[0]))
                            {
                                PointY = rect2.bottom;
                            }
                            else
                            {
                                if (minDistance == Math.abs(rect2.left - temp[0]))
                                {
                                    PointX = rect2.left;
                                }
                            }
                        }
                    }
                    // Clamping keeps the grip on the selection even when the touch is outside it,
                    // for example a touch left of the rect snaps to rect2.left.
                    if (PointX < rect2.left)
                    {
                        PointX = rect2.left;
                    }
                    else
                    {
                        if (PointX > rect2.right)
                        {
                            PointX = rect2.right;
                        }
                    }
                    if (PointY < rect2.top)
                    {
                        PointY = rect2.top;
                    }
                    else
                    {
                        if (PointY > rect2.bottom)
                        {
                            PointY = rect2.bottom;
                        }
                    }
                    // This moves the real grip position, not a copy, hence the refresh flag below.
                    touchHandler.getHandles().getAutofillPoint().setX(PointX);
                    touchHandler.getHandles().getAutofillPoint().setY(PointY);
                    Rect r = touchHandler.getHandles().getAutofillPoint().getBounds();
                    // Drawn without a label, unlike the other grips.
                    canvas.drawBitmap(autofillIcon, r.left + autofilloffx - offsetx, r.top + autofilloffy - offsety, null);
                    needsRefresh = true;
                }
                else if (autofill)
                {
                    Rect r = touchHandler.getHandles().getAutofillPoint().getBounds();
                    drawIcon(canvas, autofillIcon, r.left + autofilloffx - offsetx, r.top + autofilloffy - offsety, autofillLabel);
                }
            }
        }
    }
    
    /**
     * Shifts left and top out by 2 px and mutates the caller's rect; right and bottom stay as they
     * are.
     */
    public void drawInsetRect(Canvas canvas, Rect rect, Paint paint){
        int offset = -2;
        
        rect.left += offset;
        rect.top += offset;
        canvas.drawRect(rect, paint);
    }

    public void setQuickSheet(QuicksheetController quickSheet)
    {
        this.quickSheet = quickSheet;
    }

    public void setSelection(SelectionTouchHandler selection)
    {
        touchHandler = selection;
        // Grip hit sizes follow the select icon; with no icon the handles keep their previous
        // size.
        if (selectIcon != null)
          touchHandler.getHandles().setPointSize(selectIcon.getWidth(), selectIcon.getHeight());
    }

    public void initFillPaint()
    {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Same blue as the outline, with low alpha, so cell contents stay readable.
        fillPaint.setColor(0x26206CD3);
    }

    protected void initPaints()
    {
        borderPaint = new Paint();
        innerFillPaint = new Paint();
        innerFillPaint.setStyle(Paint.Style.FILL);
        // The fill and border used while range dragging share one green, the fill translucent.
        innerFillPaint.setColor(0x2E3E8745);
        borderPaint.setColor(0xFF3E8745);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * Forces the grips to be recomputed on the next draw.
     */
    public void markDirty()
    {
        this.needsRefresh = true;
    }
}
