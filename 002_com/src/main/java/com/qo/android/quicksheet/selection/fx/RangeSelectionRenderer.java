/*
 * Draws a formula range selection. It supplies the base renderer with a dashed orange outline
 * paint, a translucent orange fill paint and a small drag-point icon. After the base drawing it
 * adds a solid blue border around the selection's initial range.
 */
package com.qo.android.quicksheet.selection.fx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qo.android.R;
import com.qo.android.quicksheet.selection.base.SelectionRenderer;

import org.apache.poi.ss.util.b;

public final class RangeSelectionRenderer extends SelectionRenderer {

    /**
     * Solid stroke used only for the initial-range border in draw.
     */
    private Paint borderPaint = new Paint();

    public RangeSelectionRenderer(Context ctx) {
        super(ctx);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(0xFF206CD3);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void loadIcons(Context ctx) {
        // If the drawable is not a BitmapDrawable, selectIcon stays unset.
        Drawable topAnchor = ctx.getResources().getDrawable(R.drawable.drag_formula_point_small);
        if (topAnchor instanceof BitmapDrawable) {
            selectIcon = ((BitmapDrawable) topAnchor).getBitmap();
        }
    }

    @Override
    public void initBorderPaint() {
        this.outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(0xFFF5A623);
        // Dashes of 10 pixels separated by gaps of 10, starting at phase 0.
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    @Override
    public void initFillPaint() {
        this.fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Same orange as the outline, but with alpha 0x26 (38 of 255, roughly 15% opaque).
        fillPaint.setColor(0x26F5A623);
    }

    @Override
    public void draw(Canvas canvas) {
        // The base drawing runs first, so the blue border is painted on top of it.
        super.draw(canvas);
        // Assumes the touch handler is a FormulaRangeSelection, as set up by its init. No border
        // is drawn until updateHandles has stored an initial range.
        b initialRange = ((FormulaRangeSelection) touchHandler).getInitialRange();
        if (initialRange != null) {
            int x = touchHandler.getHostX();
            int y = touchHandler.getHostY();
            Rect r = touchHandler.getRectForRange(initialRange);
            // Shifts the range rectangle by minus the host's x and y so it lines up with the
            // canvas the base drawing uses.
            r.offset(-x, -y);
            drawInsetRect(canvas, r, borderPaint);
        }
    }
}
