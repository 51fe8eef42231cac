/*
 * Draws chart and axis titles in black. drawText centres a bold chart title in the band above j().
 * drawTitleAt centres an axis title horizontally in the plot, between getOrigin() plus
 * getTickGap() and a given bottom. drawRotatedTitle turns a title 270 degrees so it reads bottom
 * to top. Each method trims the text, drops trailing characters until it fits the allowed width,
 * and clears the paint's shader afterwards.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * This is the component that draws the title for a
 * chart, graph
 */
public final class TitleRenderer extends ChartRenderer {

    /**
     * Bold paint at 16 scaled units, used for drawText; textPaint is the 10-unit paint for axis
     * titles. Both are created in initPaints.
     */
    private TextPaint boldTitlePaint;
    private TextPaint textPaint;

    /**
     * Instantiates a new title renderer.
     * 
     * @param pParent the parent
     */
    public TitleRenderer(ChartRenderer pParent) {
        super(pParent);
    }

    @Override
    protected void initPaints(float scale) {
        boldTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        boldTitlePaint.setAntiAlias(true);
        boldTitlePaint.setStyle(Paint.Style.STROKE);
        boldTitlePaint.setTextSize(16 * scale);
        boldTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(10 * scale);
    }

    /**
     * Draws the title rotated to run vertically.
     * 
     * @param title the title
     * @param pCanvas the canvas
     */
    public void drawRotatedTitle(org.apache.poi.ssf.chart.c title, Canvas pCanvas) {
        String string = title.a().a();

        if (string == null) {
            string = "";
        }
        string = string.trim();

        setPaintColor(textPaint, Color.BLACK);
        // Shortens the text one character at a time until its measured width is no more than the
        // plot width k(); no ellipsis is added.
        int textWidth = (int) helper.measureTextWidthInt(string, textPaint.getTextSize());
        while (textWidth > chartSettings.k()) {
            string = string.substring(0, string.length() - 1);

            textWidth = (int) helper.measureTextWidthInt(string, textPaint.getTextSize());
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(string, 0, string.length(), bounds);

        int h = Math.abs(bounds.height());

        // The pivot's y is half the text width below the midpoint of the top and bottom edges, so
        // the upward-running text is centred there. Example: top edge 20, bottom edge 200 and text
        // width 60 give pivotY 150, and the text spans 150 up to 90, centred on 120.
        float pivotX = chartSettings.getLeftEdge() + chartSettings.getRightMargin() / 2f - bounds.height() / 2;
        float pivotY = chartSettings.getTopEdge() + chartSettings.getBottomEdge() / 2f + bounds.width() / 2;

        int saveCount = pCanvas.save();
        pCanvas.rotate(270f, pivotX, pivotY);
        pCanvas.drawText(string, pivotX, pivotY, textPaint);

        textPaint.setShader(null);
        pCanvas.restoreToCount(saveCount);

    }

    public void drawTitleAt(org.apache.poi.ssf.chart.c title, Canvas canvas, float bottom) {

        String string = title.a().a();

        if (string == null) {
            string = "";
        }
        string = string.trim();

        setPaintColor(textPaint, Color.BLACK);

        int textWidth = (int) helper.measureTextWidthInt(string, textPaint.getTextSize());
        while (textWidth > chartSettings.k()) {
            string = string.substring(0, string.length() - 1);

            textWidth = (int) helper.measureTextWidthInt(string, textPaint.getTextSize());
        }
        Rect bounds = new Rect();
        textPaint.getTextBounds(string, 0, string.length(), bounds);
        int h = Math.abs(bounds.height());

        // The baseline is centred between top and bottom. Example: origin 200, tick gap 10, bottom
        // 260 and text height 8 give top 210 and baseline 210 + 25 + 4 = 239. Horizontally the
        // text is centred in the plot width k() measured from i().
        float top = chartSettings.getOrigin() + chartSettings.getTickGap();
        float titleXPosition = chartSettings.i() + (chartSettings.k() - textWidth) / 2f;
        float titleYPosition = top + (bottom - top) / 2f + h / 2;
        canvas.drawText(string, titleXPosition, titleYPosition, textPaint);

        textPaint.setShader(null);
    }

    public void drawText(org.apache.poi.ssf.chart.h axisTitle, Canvas pCanvas) {
        String string = axisTitle.a();

        if (string == null) {
            string = "";
        }
        string = string.trim();

        setPaintColor(boldTitlePaint, Color.BLACK);

        // Unlike the axis titles, this measures with the bold paint and fits the whole chart width
        // from getWidth(), centring across it. The baseline sits half the text height below the
        // midpoint of j().
        int textWidth = (int) boldTitlePaint.measureText(string);
        while (textWidth > chartSettings.getWidth()) {
            string = string.substring(0, string.length() - 1);

            textWidth = (int) boldTitlePaint.measureText(string);
        }

        Rect bounds = new Rect();
        boldTitlePaint.getTextBounds(string, 0, string.length(), bounds);
        int h = Math.abs(bounds.height());

        float titleXPosition = (chartSettings.getWidth() - textWidth) / 2f;
        float titleYPosition = chartSettings.j() / 2f + h / 2;
        pCanvas.drawText(string, titleXPosition, titleYPosition, boldTitlePaint);

        boldTitlePaint.setShader(null);

    }
}
