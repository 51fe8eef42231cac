/*
 * Draws border previews onto a Canvas. drawBorderLine renders one line segment in a numeric style
 * code as solid, thicker, dashed, dotted or double. createColoredBitmap tints a drawable's shape
 * with one color, and drawTiles repeats a drawable along a rectangle. The line paint is one static
 * object whose dash effect and stroke width each style sets before drawing and restores
 * afterwards, so every call starts from a plain hairline.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BorderRenderer {

    /**
     * Shared by every call; each case must restore the path effect to null and the stroke width to
     * 0 once it is done, or the next line inherits its dash pattern or thickness.
     */
    private static Paint linePaint;
    /**
     * White paint drawn under a dashed line so the gaps between dashes show white instead of what
     * was already on the canvas.
     */
    private static Paint gapPaint;

    static {
        gapPaint = new Paint();
        gapPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        // In Android a stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        linePaint.setStrokeWidth(0);
    }

    public static Bitmap createColoredBitmap(int color, int width, int height, Drawable drawable) {
        // Bitmap.createBitmap throws if width or height is zero or negative, so callers must pass
        // positive sizes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint sbPaint = new Paint();
        sbPaint.setFilterBitmap(false);
        sbPaint.setColor(color);
        sbPaint.setStyle(Style.FILL);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // SRC_IN keeps the fill only where the drawable left alpha, so the result has the
        // drawable's shape and transparency but is painted entirely in the given color.
        sbPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawRect(0, 0, width, height, sbPaint);

        return bitmap;
    }

    public static void drawBorderLine(Canvas canvas, int style, int left, int top, int right, int bottom, int type,
            int color) {
        // The color is set on every call because the paint is shared, while the type argument is
        // only read by the double-line style.
        linePaint.setColor(color);
        switch (style) {
            // Styles -1 and 4 draw the same 2-on, 2-off dotted hairline.
            case -1:
            case 4:
                linePaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                break;

            case 2:
                linePaint.setStrokeWidth(2);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setStrokeWidth(0);
                break;

            case 8:
                linePaint.setStrokeWidth(2);
                // Leading-zero literals such as 06 are octal in Java, but every digit used here is
                // below 8, so each one equals its decimal value.
                linePaint.setPathEffect(new DashPathEffect(new float[] { 06, 02 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                break;

            case 5:
                linePaint.setStrokeWidth(3);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setStrokeWidth(0);
                break;

            case 10:
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(new DashPathEffect(new float[] { 06, 02, 02, 02 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                break;

            // The stroke width is set to 2 only while the white underlay is drawn. The pattern is
            // then drawn twice as a hairline, the second copy one pixel up and left, which
            // thickens it diagonally.
            case 13:
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(new DashPathEffect(new float[] { 06, 02, 02, 02 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                linePaint.setStrokeWidth(0);
                canvas.drawLine(left, top, right, bottom, linePaint);
                canvas.drawLine(left - 1, top - 1, right - 1, bottom - 1, linePaint);
                linePaint.setPathEffect(null);
                break;

            case 9:
                linePaint.setPathEffect(new DashPathEffect(new float[] { 06, 02, 02, 02 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                break;

            case 12:
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(new DashPathEffect(new float[] { 06, 02, 02, 02, 02, 02 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(0);
                break;

            case 11:
                linePaint.setPathEffect(new DashPathEffect(new float[] { 06, 02, 02, 02, 02, 02 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                break;

            case 3:
                // Style 3 uses a 2-on, 1-off pattern, tighter than style 4's 2-on, 2-off.
                linePaint.setPathEffect(new DashPathEffect(new float[] { 02, 01 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                break;

            // Style 1 is the plain solid hairline, drawn with the paint's reset defaults.
            case 1:
                canvas.drawLine(left, top, right, bottom, linePaint);
                break;

            case 7:
                // Style 7 uses a 1-on, 1-off pattern, the densest dotting of all the styles.
                linePaint.setPathEffect(new DashPathEffect(new float[] { 01, 01 }, 0));
                canvas.drawLine(left, top, right, bottom, gapPaint);
                canvas.drawLine(left, top, right, bottom, linePaint);
                linePaint.setPathEffect(null);
                break;

            case 6:
                // Double line: two strokes, one pixel before and one pixel after the original position.
                // Types 0 and 1 shift the line horizontally, types 2 and 3 vertically.
                canvas.drawLine(left, top, right, bottom, gapPaint);
                int left2 = left;
                int right2 = right;
                if (type == 0 || type == 1) {
                    left2--;
                    right2--;
                }
                int top2 = top;
                int bottom2 = bottom;
                if (type == 2 || type == 3) {
                    top2--;
                    bottom2--;
                }
                // For example, type 0 with left = right = 10 draws this first stroke at x = 9, and
                // the shift of 2 below puts the second at x = 11. A type outside 0 to 3 draws both
                // strokes on the original line.
                canvas.drawLine(left2, top2, right2, bottom2, linePaint);

                if (type == 0 || type == 1) {
                    left2 = left2 + 2;
                    right2 = right2 + 2;
                }
                if (type == 2 || type == 3) {
                    top2 = top2 + 2;
                    bottom2 = bottom2 + 2;
                }
                canvas.drawLine(left2, top2, right2, bottom2, linePaint);
                break;

            // Any other style code, including 0, draws nothing.
            default:
                break;
        }
    }

    /**
     * Shortcut for drawTiles with vertical = true.
     */
    public static void drawVerticalTiles(Drawable drawable, Rect rect, Canvas canvas) {
        drawTiles(true, drawable, rect, canvas);
    }

    /**
     * Tiles a drawable along a rectangle, centered across it.
     * 
     * @param vertical Set true to tile from top to bottom, false to tile from left to right.
     * @param drawable Is the drawable to use to draw the tiles.
     * @param rect Is the destination area; it is narrowed to the drawable's size.
     * @param canvas Is the canvas to draw the tiles onto.
     */
    public static void drawTiles(boolean vertical, Drawable drawable, Rect rect, Canvas canvas) {
        // Offset the tiles according to the drawable's dimensions so that they are centered.
        int height = drawable.getMinimumHeight();
        // The minimum size is the tile step and the tile extent across the rectangle.
        int width = drawable.getMinimumWidth();

        if (vertical) {
            // The caller's Rect is modified in place. For example, left 0, right 40 and width 10
            // give left = 0 + 20 - 5 = 15 and right = 25.
            rect.left = rect.left + ((rect.right - rect.left) / 2) - (width / 2);
            rect.right = rect.left + width;

            // Bounds are not clipped, so the last tile can extend past rect.bottom when the length
            // is not a multiple of the height.
            for (int i = rect.top; i < rect.bottom; i += height) {
                drawable.setBounds(rect.left, i, rect.right, i + height);
                drawable.draw(canvas);
            }
        } else {
            rect.top = rect.top + ((rect.bottom - rect.top) / 2) - (height / 2);
            rect.bottom = rect.top + height;

            for (int i = rect.left; i < rect.right; i += width) {
                drawable.setBounds(i, rect.top, i + width, rect.bottom);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Shortcut for drawTiles with vertical = false.
     */
    public static void drawHorizontalTiles(Drawable drawable, Rect rect, Canvas canvas) {
        drawTiles(false, drawable, rect, canvas);
    }

}
