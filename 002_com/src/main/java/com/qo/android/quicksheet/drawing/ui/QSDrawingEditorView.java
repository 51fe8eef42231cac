/*
 * Draws an overlay around a selected drawing's content rectangle and turns touches on three handle
 * bitmaps into delete, move and resize callbacks. Callers give position and size in their own
 * coordinates through setGaps and setUp; the view stores the rectangle shifted back by the gaps
 * and adds the gaps again whenever it reports a position. The handle classes read the
 * package-level top, left, width and height fields to place themselves, so each change to the
 * rectangle moves them on the next draw. onTouchEvent locks a gesture to the handle pressed first
 * through three enabled flags, updates the rectangle as the finger moves and requests a redraw,
 * which paints a proxy box while dragging.
 */
package com.qo.android.quicksheet.drawing.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.apps.accessibility.AccessibleView;
import com.qo.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CanvasLabelDrawer;
import unnamed.AccessibilityAnnouncer;

/**
 * Editor overlay for a selected drawing, with handles to delete, move and resize it.
 */
public class QSDrawingEditorView extends AccessibleView implements DrawingEditor {
    /**
     * Outline colors: a dark shadow at alpha 51 and a white highlight at alpha 127 drawn one pixel
     * inside it.
     */
    private static final int shadowColor = Color.argb(51, 0, 0, 0);
    private static final int highlightColor = Color.argb(127, 255, 255, 255);

    private final List<ShowListener> showListeners = new ArrayList<ShowListener>();
    private final List<HideListener> hideListeners = new ArrayList<HideListener>();

    private int[] frameARGB;
    /**
     * Offset between the caller's coordinate space and this view's; setUp subtracts it and every
     * listener position adds it back.
     */
    private int gapLeft;
    private int gapTop;
    private int handleMargin;
    private DrawingEditorListener listener;
    private int[] proxyARGB;
    private Handle deleteHandle;
    private Handle moveHandle;
    private Handle resizeHandle;
    /**
     * Which handles the current gesture may still reach; all true when idle, and after a down only
     * the pressed handle stays true.
     */
    private boolean deleteEnabled;
    private boolean moveEnabled;
    private boolean resizeEnabled;
    /**
     * Resizing never goes to or below these sizes in pixels; init derives them from the handle
     * sizes and the setters replace them.
     */
    private int minContentHeight;
    private int minContentWidth;
    /**
     * Set by the first move event of a drag; while either is true the drawing routine paints the
     * proxy box.
     */
    private boolean moving;
    private boolean resizing;
    /**
     * Last pointer position with the gaps added, the base for the next drag delta.
     */
    private int dragStartX;
    private int dragStartY;

    /**
     * Content rectangle in view pixels; package-private so the handle classes can position
     * themselves from it.
     */
    int top;
    int left;
    int width;
    int height;

    private final Context context;

    public QSDrawingEditorView(Context context) {
        super(context);
        frameARGB = defaultFrameARGB;
        proxyARGB = defaultProxyARGB;
        moveEnabled = true;
        deleteEnabled = true;
        resizeEnabled = true;
        gapTop = 0;
        gapLeft = 0;
        this.context = context;
        // The context must be assigned before init, which decodes the handle bitmaps from its
        // resources.
        init();
    }

    public QSDrawingEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameARGB = defaultFrameARGB;
        proxyARGB = defaultProxyARGB;
        moveEnabled = true;
        deleteEnabled = true;
        resizeEnabled = true;
        gapTop = 0;
        gapLeft = 0;
        this.context = context;
        init();
    }

    public QSDrawingEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frameARGB = defaultFrameARGB;
        proxyARGB = defaultProxyARGB;
        moveEnabled = true;
        deleteEnabled = true;
        resizeEnabled = true;
        gapTop = 0;
        gapLeft = 0;
        this.context = context;
        init();
    }

    private Rect getContentRect() {
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public int getContentWidth() {
        return width;
    }

    public Integer a() {
        return R.id.sheetLayout;
    }

    /**
     * Draws the content frame, the outline and the handles.
     */
    protected void a(Canvas canvas) {
        // The proxy fill and one-pixel frame in the configured colors cover the content only while
        // a drag is in progress.
        if (moving || resizing) {
            Rect boundingRectangle = getContentRect();
            Paint paintStyle = new Paint();
            paintStyle.setARGB(proxyARGB[0], proxyARGB[1], proxyARGB[2], proxyARGB[3]);
            paintStyle.setStyle(Style.FILL);
            canvas.drawRect(boundingRectangle, paintStyle);
            Rect frameRectangle = getContentRect();
            Paint framePaint = new Paint();
            framePaint.setARGB(frameARGB[0], frameARGB[1], frameARGB[2], frameARGB[3]);
            framePaint.setStyle(Style.STROKE);
            framePaint.setStrokeWidth(1.0F);
            canvas.drawRect(frameRectangle, framePaint);
        }
        // A shadow at 3 dip and a highlight one pixel inside it form a two-tone outline; the
        // handles are drawn last so they sit on top of it.
        drawStroke(canvas, shadowColor, com.qo.android.utils.DimensionUtils.dipToPixels(3, getResources()));
        drawStroke(canvas, highlightColor, com.qo.android.utils.DimensionUtils.dipToPixels(3, getResources()) - 1);
        drawHandle(canvas, deleteHandle);
        drawHandle(canvas, resizeHandle);
        drawHandle(canvas, moveHandle);
    }

    /**
     * Strokes a rectangle that lies offset pixels outside the content on each side, one more on
     * the left and top: left 50, width 200 and offset 6 span 43 to 256.
     */
    private void drawStroke(Canvas canvas, int color, int offset) {
        int left = this.left - offset - 1;
        int right = this.left + width + offset;
        int top = this.top - offset - 1;
        int bottom = this.top + height + offset;
        Paint paintStyle = new Paint();
        paintStyle.setColor(color);
        paintStyle.setStyle(Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paintStyle);
    }

    private void drawHandle(Canvas canvas, Handle handle) {
        canvas.drawBitmap(handle.bitmap, handle.computeLeft(), handle.computeTop(), null);

        // A label is drawn only when forCanvas returns a drawer; its text is picked by the
        // handle's class and its box is the handle bounds grown by 2 pixels.
        CanvasLabelDrawer labelDrawer = CanvasLabelDrawer.forCanvas(canvas);
        if (labelDrawer != null) {
            Integer labelId = null;
            if (handle instanceof DeleteHandle) {
                labelId = R.string.selection_delete;
            } else if (handle instanceof ResizeHandle) {
                labelId = R.string.selection_resize;
            } else if (handle instanceof MoveHandle) {
                labelId = R.string.selection_move;
            }
            if (labelId != null) {
                labelDrawer.drawLabel(handle.getBounds().left - 2, handle.getBounds().top - 2, handle.getBounds().right+2, handle
                        .getBounds().bottom + 2, context.getResources().getString(labelId));
            }
        }


    }

    private void init() {
        // The margin is 3 dip plus one pixel, the same as the shadow outline's outer offset, so
        // the handles are pushed out to just past the outline.
        handleMargin = com.qo.android.utils.DimensionUtils.dipToPixels(3, getResources()) + 1;
        deleteHandle = new DeleteHandle(this, BitmapFactory.decodeResource(context.getResources(), R.drawable.sm_control_delete));
        moveHandle = new MoveHandle(this, BitmapFactory.decodeResource(context.getResources(), R.drawable.sm_control_move));
        resizeHandle = new ResizeHandle(this, BitmapFactory.decodeResource(context.getResources(), R.drawable.sm_control_drag));

        deleteHandle.setMargin(handleMargin);
        moveHandle.setMargin(handleMargin);
        resizeHandle.setMargin(handleMargin);

        // Half the delete touch height plus half the resize touch height, using the default 10 dip
        // padding: 40 px bitmaps with 15 px padding give 35 + 35 = 70. The width minimum pairs the
        // move and resize handles in the same way.
        minContentHeight = deleteHandle.getTouchBounds().height() / 2 + resizeHandle.getTouchBounds().height() / 2;
        minContentWidth = moveHandle.getTouchBounds().width() / 2 + resizeHandle.getTouchBounds().width() / 2;
        // Clears the View flag that would otherwise let drawing be skipped for this view.
        setWillNotDraw(false);
    }

    /**
     * Re-enables all three handles; moving and resizing are left as they are, and callers clear
     * them where needed.
     */
    private void resetTouchState() {
        deleteEnabled = true;
        moveEnabled = true;
        resizeEnabled = true;
    }

    @Override
    public void addHideListener(HideListener hl) {
        hideListeners.add(hl);
    }

    @Override
    public void addShowListener(ShowListener sl) {
        showListeners.add(sl);
    }

    @Override
    public void setInteracting(boolean b) {
        super.a(b);
    }

    @Override
    public int getContentHeight() {
        return height;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {

        }
    }
    /**
     * Hit tests run in the order delete, move, resize against each handle's padded touch
     * rectangle, skipping handles the current gesture has disabled, and any hit is consumed with
     * true. Other touches return false, after closing a gesture whose up or cancel lands outside
     * its handle. The listener is called as soon as a move starts or any gesture ends, so
     * setListener has to come first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (deleteHandle.getTouchBounds().contains(x, y) && deleteEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down on delete disables the other two handles, so the rest of this gesture
                    // reaches only this branch or the fallback below; move events here are
                    // consumed without effect.
                    deleteEnabled = true;
                    moveEnabled = false;
                    resizeEnabled = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetTouchState();
                    break;
                case MotionEvent.ACTION_UP:
                    resetTouchState();
                    // Delete fires only on an up inside the padded delete area; a cancel, or an up
                    // that drifts outside it, deletes nothing.
                    listener.onDelete();

                    // For accessibility.
                    AccessibilityAnnouncer.announce(this, getContext().getString(R.string.selection_action_deleted), AccessibilityEvent.TYPE_ANNOUNCEMENT);
            }

            invalidate();
            return true;
        } else if (moveHandle.getTouchBounds().contains(x, y) && moveEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    deleteEnabled = false;
                    moveEnabled = true;
                    resizeEnabled = false;
                    // The start point is stored with the gaps added, like the later samples, so
                    // the gaps cancel in each delta as long as setGaps is not called during the
                    // drag.
                    dragStartX = gapLeft + (int) event.getX();
                    dragStartY = gapTop + (int) event.getY();
                    // Widening the touch area to 150 dip keeps fast drags inside it, since the
                    // handle only catches up with the finger after each move event.
                    moveHandle.setTouchPadding(150);
                    // Positions go to the listener top first, then left, both with the gaps added
                    // back.
                    listener.onMoveStart(gapTop + top, gapLeft + left);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    moveHandle.setTouchPadding(10);
                    moving = false;
                    resetTouchState();
                    // Up and cancel both apply the movement since the last move event and report
                    // the final position, so a cancel does not roll the drawing back.
                    int dx = gapLeft + (int) event.getX() - dragStartX;
                    int dy = gapTop + (int) event.getY() - dragStartY;
                    left += dx;
                    top += dy;
                    listener.onMoveEnd(gapTop + top, gapLeft + left);

                    // For accessibility.
                    AccessibilityAnnouncer.announce(this, getContext().getString(R.string.selection_action_moved), AccessibilityEvent.TYPE_ANNOUNCEMENT);

                    break;
                case MotionEvent.ACTION_MOVE:
                    moving = true;
                    int dx1 = gapLeft + (int) event.getX() - dragStartX;
                    int dy1 = gapTop + (int) event.getY() - dragStartY;

                    left += dx1;
                    top += dy1;
                    // Advancing the start point makes each delta incremental: with a start of 100
                    // and the finger at 112, left grows by 12 and the next delta is measured from
                    // 112.
                    dragStartX += dx1;
                    dragStartY += dy1;
                    listener.onMove(gapTop + top, gapLeft + left);
                    break;
            }
            setInteracting(true);
            invalidate();
            return true;
        } else if (resizeHandle.getTouchBounds().contains(x, y) && resizeEnabled) {

            switch (event.getAction()) {
                // Resize has no start callback; only onResize and onResizeEnd reach the listener.
                case MotionEvent.ACTION_DOWN:
                    deleteEnabled = false;
                    moveEnabled = false;
                    resizeEnabled = true;
                    dragStartX = gapLeft + (int) event.getX();
                    dragStartY = gapTop + (int) event.getY();
                    resizeHandle.setTouchPadding(150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    resizeHandle.setTouchPadding(10);
                    resizing = false;
                    resetTouchState();
                    int dx = gapLeft + (int) event.getX() - dragStartX;
                    int dy = gapTop + (int) event.getY() - dragStartY;

                    // Each axis changes only if the result stays above its minimum, and one
                    // refused axis does not stop the other.
                    if (dx + width > minContentWidth) {
                        width += dx;
                    }

                    if (dy + height > minContentHeight) {
                        height += dy;
                    }

                    listener.onResizeEnd(width, height);
                    // For accessibility.
                    AccessibilityAnnouncer.announce(this, getContext().getString(R.string.selection_action_resized), AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    resizing = true;
                    int dx1 = gapLeft + (int) event.getX() - dragStartX;
                    int dy1 = gapTop + (int) event.getY() - dragStartY;

                    if (dx1 + width > minContentWidth) {
                        width += dx1;
                    }

                    if (dy1 + height > minContentHeight) {
                        height += dy1;
                    }

                    // The start point advances even when an axis was refused, so that motion is
                    // dropped rather than saved: width 100, minimum 70 and a delta of -40 leave
                    // the width at 100.
                    dragStartX += dx1;
                    dragStartY += dy1;
                    // Resize callbacks report width, then height, and no position.
                    listener.onResize(width, height);
                    break;
            }
            setInteracting(true);
            invalidate();
            return true;
        } else if (!(!moving && !resizing && deleteEnabled && moveEnabled && resizeEnabled)) {
            // A gesture ended outside of the handles: finish it.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                // Reached when a gesture's up or cancel falls outside its own handle's touch area.
                // An open move reports its current position without the last unapplied delta, an
                // open resize reports its current size, and after a delete press both flags are
                // false so nothing is reported.
                if (moveEnabled) {
                    listener.onMoveEnd(gapTop + top, gapLeft + left);
                }
                if (resizeEnabled) {
                    listener.onResizeEnd(width, height);
                }
                resetTouchState();
                moving = false;
                resizing = false;
                moveHandle.setTouchPadding(10);
                resizeHandle.setTouchPadding(10);
            }
            invalidate();
        }
        // When no gesture is open, touches outside every enabled handle fall through unconsumed.
        return false;
    }

    @Override
    public boolean post(Runnable action) {
        return super.post(action);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    @Override
    public void setContentFrameARGB(int a, int r, int g, int b) {
        // Components are alpha, red, green, blue, read by the drag drawing through Paint.setARGB;
        // the proxy setter below uses the same order.
        frameARGB = new int[]{a, r, g, b };
    }

    @Override
    public void setContentProxyARGB(int a, int r, int g, int b) {
        proxyARGB = new int[]{a, r, g, b };
    }

    @Override
    public void setEditorFrameARGB(int i, int i1, int i2, int i3) {
    }

    @Override
    public void setGaps(int top, int left) {
        // setUp subtracts these, so they must be set before setUp for the stored rectangle to line
        // up.
        gapTop = top;
        gapLeft = left;
    }

    @Override
    public void setListener(DrawingEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMinContentHeight(int height) {
        minContentHeight = height;
    }

    @Override
    public void setMinContentWidth(int width) {
        minContentWidth = width;
    }

    @Override
    public void setUp(int top, int left, int height, int width) {
        // With gaps of 20 on top and 30 on the left, setUp(120, 80, 50, 60) stores top 100 and
        // left 50, and later callbacks report 120 and 80 again.
        this.left = left - gapLeft;
        this.top = top - gapTop;
        this.height = height;
        this.width = width;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // Show listeners run in registration order after the view becomes visible.
        for (ShowListener sl : showListeners) {
            sl.onShow();
        }
    }

    @Override
    public void hide() {
        // Hiding re-enables every handle, so the next show does not start with a gesture locked to
        // one handle.
        setVisibility(View.GONE);
        resetTouchState();
        for (HideListener hl : hideListeners) {
        }
    }
}
