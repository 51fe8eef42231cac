package com.google.android.apps.accessibility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AccessibilityAnnouncer;
import unnamed.CanvasLabelDrawer;

/**
 * View that draws its content in a(Canvas) and tells accessibility users what is under their
 * finger: on hover, the content is drawn once more on a CanvasLabelDrawer and the label found at
 * the pointer is announced.
 */
public abstract class AccessibleView extends View {

    private boolean interacting;
    private String hoveredLabel;

    public AccessibleView(Context context) {
        super(context);
    }

    public AccessibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        a(canvas);
    }

    /**
     * Draws the content. The canvas may be a CanvasLabelDrawer, which collects labels instead of
     * paint.
     */
    protected abstract void a(Canvas canvas);

    /**
     * While the user is interacting with the view (dragging a handle), hovering announces nothing.
     */
    protected void a(boolean interacting) {
        this.interacting = interacting;
    }

    /**
     * Announces the label under the pointer when it differs from the one announced last.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (!interacting && AccessibilityAnnouncer.isEnabled(this)) {
            CanvasLabelDrawer labels = new CanvasLabelDrawer();
            a(labels);
            String label = labels.getLabelAt(event.getX(), event.getY());
            if (label != null && !label.equals(hoveredLabel)) {
                AccessibilityAnnouncer.announce(this, label);
            }
            hoveredLabel = label;
        }
        return super.onHoverEvent(event);
    }
}
