/*
 * Draws the axis text of a chart: category labels along the bottom, value labels on the left, and
 * side labels with an axis line. It shares its parent's layout, chart type and scale through the
 * copy constructor. initPaints builds one TextPaint, which every draw method recolors black and
 * reuses. That paint's size is shrunk until every secondary label, plus three label offsets, is no
 * longer than the layout's i() value. Category labels are instead cut character by character to
 * fit their tick spacing.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import org.apache.poi.ssf.chart.a;
import org.apache.poi.ssf.chart.c;
import org.apache.poi.ssf.chart.f;
import org.apache.poi.ssf.chart.u;

public final class LabelRenderer extends ChartRenderer {

    private TextPaint textPaint;

    public LabelRenderer(ChartRenderer parent) {
        super(parent);
    }

    /**
     * Lowers the size by 0.5 per pass and applies testSize*scale; starting from 8 at scale 2, it
     * tries 15, then 14, and so on. The loop stops without applying once testSize reaches 1.0 or
     * less, so the smallest size set is 1.5*scale. The same paint object is returned.
     */
    private TextPaint fitTextSize(float origSize, float len, final TextPaint textPaint, float scale) {
        float increment = 0.5f;
        float testSize = origSize;
        while (overflows(len, textPaint)) {
            testSize -= increment;
            if (testSize <= 1.0f) {
                break;
            }
            textPaint.setTextSize(testSize * scale);
        }
        return textPaint;
    }

    /**
     * True when any secondary label, measured at the paint's current size plus 3*getLabelOffset(),
     * exceeds len. No labels means no overflow.
     */
    private boolean overflows(float len, final TextPaint textPaint) {
        String[] labels = chartSettings.getSecondaryLabels();
        if (labels != null) {
            for (String label : labels) {
                float labelWidth = helper.measureTextWidthInt(label, textPaint.getTextSize())
                        + 3.0F * chartSettings.getLabelOffset();
                if (labelWidth > len) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initPaints(float scale) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setPaintColor(textPaint, Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(8 * scale);

        // Runs from the base constructor, after chartSettings has been assigned.
        final float origin = chartSettings.i();
        if (overflows(origin, textPaint)) {
            textPaint = fitTextSize(8, origin, textPaint, scale);
        }
    }

    public void drawWrappedLabels(Canvas canvas, boolean barChart) {
        String[] labels = chartSettings.getCategoryLabels();
        if (labels == null) {
            return;
        }
        float[] ticks = chartSettings.getTickPositions();
        setPaintColor(textPaint, Color.BLACK);
        float overrideSpacing = 0f;
        for (int index = 0; index < labels.length; index++) {
            // ticks is indexed in step with labels, so it needs at least as many entries.
            float currTick = ticks[index];
            String currLabel = labels[index];
            if (currLabel == null) {
                continue;
            }
            boolean headWrapping = currLabel != null && (currLabel.length() < 4);
            float availSpace = overrideSpacing + chartSettings.getTickStep();
            float textSize = textPaint.getTextSize();
            float measuredFullText = helper.measureTextWidth(currLabel, textSize);
            String renderableText = currLabel;
            float measured = measuredFullText;
            // Drops the last character until the text fits the available space, which includes any
            // width carried over from skipped labels.
            while (measured > availSpace) {
                renderableText = renderableText.substring(0, renderableText.length() - 1);
                measured = helper.measureTextWidth(renderableText, textSize);
            }
            // A short label (under 4 characters) that would have to be cut is not drawn at all,
            // and its tick width is lent to the next label. For example, with a tick step of 20, a
            // skipped "ABC" gives the next label 40. Drawing any label resets the carry.
            if (headWrapping && !renderableText.equals(currLabel)) {
                overrideSpacing += chartSettings.getTickStep();
                currLabel = "";
            } else {
                overrideSpacing = 0;
                currLabel = renderableText;
            }
            float labelSize = helper.measureTextWidth(currLabel, textPaint.getTextSize());
            float padding;
            // For these chart types, and for bar charts, the text is centered on the tick;
            // otherwise it is centered within the tick step that starts at the tick.
            if (chartType instanceof a || chartType instanceof u || chartType instanceof f || barChart) {
                padding = -labelSize / 2;
            } else {
                padding = (chartSettings.getTickStep() - labelSize) / 2;
            }
            float xPos = currTick + padding;
            Rect textRectClipped = new Rect();
            textPaint.getTextBounds(currLabel, 0, currLabel.length(), textRectClipped);
            int yTitleOffset = Math.abs(textRectClipped.height());
            float yPos = chartSettings.getOrigin() + yTitleOffset + 3 * chartSettings.getLabelOffset();
            if (!"".equals(currLabel)) {
                canvas.drawText(renderableText, xPos, yPos, textPaint);
            }
        }
    }

    public void drawAxisLabels(c axis, Canvas canvas, boolean overlaid, boolean right) {
        String[] labels = null;
        float[] ticks = null;
        // right selects the secondary labels and ticks, and otherwise the tertiary ones. Labels
        // and ticks are read in step, so ticks needs at least as many entries.
        if (right) {
            labels = chartSettings.getSecondaryLabels();
            ticks = chartSettings.getSecondaryTicks();
        } else {
            labels = chartSettings.getTertiaryLabels();
            ticks = chartSettings.getTertiaryTicks();
        }
        setPaintColor(textPaint, Color.BLACK);
        if (ticks != null && labels != null) {
            for (int n = 0; n < labels.length; n++) {
                String text = labels[n];
                float tickY = ticks[n];
                int textWidth = helper.measureTextWidthInt(text, textPaint.getTextSize());
                float textX;

                // When c() is true, the text is right-aligned to the left of i(); otherwise it
                // starts to the right of i() + k(). Both sides use a gap of three label offsets.
                if (axis.c()) {
                    textX = chartSettings.i() - textWidth - 3 * chartSettings.getLabelOffset();
                } else {
                    textX = chartSettings.i() + chartSettings.k() + 3 * chartSettings.getLabelOffset();
                }
                Rect textRect = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                int textHeight = Math.abs(textRect.height());
                float textY;
                // When not overlaid, the text is vertically centered on the tick. When overlaid,
                // it is raised to sit midway between this tick and the one above.
                if (!overlaid) {
                    textY = tickY + textHeight / 2;
                } else {
                    textY = tickY - ((chartSettings.getTickSpacing() - textHeight) / 2.0f);
                }
                canvas.drawText(text, textX, textY, textPaint);
            }
        }

        // The vertical line is drawn at i() + k() from j() to j() + l(), even when there are no
        // labels.
        float x = chartSettings.i() + chartSettings.k();
        canvas.drawLine(x, chartSettings.j(), x, chartSettings.j() + chartSettings.l(), axisPaint);
    }

    public void drawLeftLabels(Canvas canvas, boolean inverted) {
        String[] labels = null;
        float[] ticks = null;
        labels = chartSettings.getSecondaryLabels();
        ticks = chartSettings.getSecondaryTicks();
        setPaintColor(textPaint, Color.BLACK);

        if (ticks == null || labels == null) {
            return;
        }
        float lastTickY = 0;
        for (int n = 0; n < labels.length; n++) {
            String text = labels[n];
            float tickY = ticks[n];
            int textWidth = helper.measureTextWidthInt(text, textPaint.getTextSize());
            float textX;
            textX = chartSettings.i() - textWidth - 3 * chartSettings.getLabelOffset();
            float textHeight = textPaint.getTextSize();
            float textY;
            if (!inverted) {
                textY = tickY + (textHeight / 2);
            } else {
                textY = tickY - ((chartSettings.getTickSpacing() - textHeight) / 2);
            }
            // Skips a label whose baseline is less than one text size above the last drawn label;
            // labels are expected to move upward, toward smaller y. A label that lands below the
            // last one is also skipped. A drawn baseline of exactly 0 turns the check off for the
            // next label.
            if (lastTickY != 0) {
                float diff = lastTickY - textY;
                if (diff < textHeight) {
                    continue;
                }
            }
            canvas.drawText(text, textX, textY, textPaint);
            lastTickY = textY;
        }
    }
}
