package com.qo.android.quicksheet.selection.base;

import android.graphics.Rect;

/**
 * Class represents draggable point
 */
public abstract class DragPoint {

    /**
     * Current horizontal position
     */
    protected int x;

    /**
     * Current vertical position
     */
    protected int y;

    /**
     * Current bounding rect
     */
    private Rect bounds;

    /**
     * Width and height
     */
    private int width, height;

    /**
     * Default constructor
     */
    public DragPoint() {

    }

    /**
     * Returns point bounding rect
     *
     * @return point rect
     */
    public Rect getBounds() {

        // The rect is created once and reused, so each call overwrites what earlier callers were
        // given.
        if (bounds == null) {
            bounds = new Rect();
        }

        // ..assign new position

        bounds.left = x - width / 2;

        // Centered on (x, y); an odd width or height loses one pixel in integer division.
        bounds.top = y - height / 2;

        bounds.right = x + width / 2;

        bounds.bottom = y + height / 2;

        return bounds;
    }

    /**
     * Resizes bounding rect according to new arguments
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param lastRect
     * @return new rect
     */
    public abstract Rect resizeRect(int left, int top, int right, int bottom, Rect lastRect);

    /**
     * Expands range to defined direction
     *
     * @param reference
     * @return extended reference
     */
    public abstract org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b reference);

    /**
     * Sets point horizontal coordinate
     *
     * @param pX
     */
    public void setX(int pX) {

        x = pX;
    }

    /**
     * Specifies is drag point has just started
     *
     * @param downX
     * @param downY
     * @return
     */
    public abstract boolean isDragStarted(float downX, float downY);

    /**
     * Specifies is drag point has been hit
     *
     * @param x
     * @param y
     * @param curTargetBounds
     * @param boundingRect
     * @return
     */
    public abstract boolean hitTest(float x, float y, Rect curTargetBounds, Rect boundingRect);

    /**
     * Shrinks specified range
     *
     * @param reference
     * @return shrinked reference
     */
    public abstract org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b reference);

    /**
     * Hides this drag point
     */
    public void hide() {

        // Places the point wholly off-screen, above and left of the origin, so it can neither draw
        // nor be hit.
        x = -width;

        y = -height;
    }

    /**
     * Sets point vertical coordinate
     *
     * @param y
     */
    public void setY(int y) {

        this.y = y;
    }

    public int getWidth() {

        return width;
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public int getHeight() {

        return height;
    }

    public void setHeight(int height) {

        this.height = height;
    }

    /**
     * {@inheritDoc}
     *
     * @return
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder();
        sb.append("DragPoint");
        sb.append("{x=").append(x);
        sb.append(", y=").append(y);
        sb.append('}');
        return sb.toString();
    }
}
