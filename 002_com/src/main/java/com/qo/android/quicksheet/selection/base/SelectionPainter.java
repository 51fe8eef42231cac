/*
 * Draws the handler's marked range as a dashed rectangle outline, shifted by the scroll offsets
 * passed to draw.
 */
package com.qo.android.quicksheet.selection.base;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;

/**
 * Class represents selection painter
 */
public final class SelectionPainter {

    private Paint paint;

    private SelectionHandler handler;

    public SelectionPainter() {

        initPaint();
    }

    protected void initPaint() {

        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(3);

        // Dash pattern of 15 drawn, 15 skipped, starting at phase 0.
        PathEffect pathEffect = new DashPathEffect(new float[]{15, 15}, 0);

        paint.setPathEffect(pathEffect);

        paint.setColor(-14652205);
    }

    /**
     * Requires setHandler to have been called; SelectionHandler.initPainter does this right after
     * construction.
     */
    public void draw(final Canvas canvas, final int xoff, final int yoff) {

        if (handler.getSelection() != null) {

            final Rect selectionRect = handler.getSelectionRect();

            // Subtracts the scroll offsets so the outline moves with the scrolled grid.
            selectionRect.offset(-xoff, -yoff);

            canvas.drawRect(selectionRect, paint);
        }

    }

    public void setHandler(SelectionHandler pHandler) {

        handler = pHandler;
    }
}
