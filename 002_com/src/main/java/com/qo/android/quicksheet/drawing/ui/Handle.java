/*
 * Places a bitmap around the editor's content rectangle at a corner that each subclass computes
 * from the view's fields, and derives a larger touch rectangle for hit tests.
 */
package com.qo.android.quicksheet.drawing.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A touchable control bitmap placed around the edited content.
 */
abstract class Handle {
    /**
     * Kept in pixels; starts at 10 dip and is widened by the editor view while a drag is in
     * progress.
     */
    private int touchPadding;
    private QSDrawingEditorView view;
    protected Bitmap bitmap;
    /**
     * Outward offset that subclasses add to their position; set by the editor after construction
     * and 0 until then.
     */
    protected int margin;

    public Handle(QSDrawingEditorView view, Bitmap bitmap) {
        this.view = view;
        this.touchPadding = com.qo.android.utils.DimensionUtils.dipToPixels(10, this.view.getResources());
        this.bitmap = bitmap;
    }

    abstract int computeTop();

    abstract int computeLeft();

    public void setTouchPadding(int amount) {
        this.touchPadding = com.qo.android.utils.DimensionUtils.dipToPixels(amount, view.getResources());
    }

    protected Rect getBounds() {
        int left = computeLeft();
        int top = computeTop();
        return new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    /**
     * The padding grows every side: a 40 px bitmap at (100, 50) with 15 px padding is hit-tested
     * over (85, 35) to (155, 105).
     */
    protected Rect getTouchBounds() {
        Rect bounds = getBounds();
        return new Rect(bounds.left - touchPadding, bounds.top - touchPadding, bounds.right + touchPadding, bounds.bottom + touchPadding);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
