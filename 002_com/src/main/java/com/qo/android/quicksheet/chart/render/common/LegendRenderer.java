/*
 * Draws a chart's legend box inside the layout rectangle from chartSettings: a filled background,
 * a black border when the legend passes isVisible, and one row per entry. Each row has a key in
 * the left 30% of the box and a label to its right. For chart types q, r and e, the rows come from
 * the category labels and take their colours point by point from the first item. For every other
 * type, the rows list the primary chart's items followed by the secondary chart's. Both paths use
 * the same row layout, label truncation and marker drawing; the first path repeats them inline.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.m;
import org.apache.poi.ssf.chart.n;
import org.apache.poi.ssf.chart.p;
import org.apache.poi.ssf.chart.q;
import org.apache.poi.ssf.chart.r;
import org.apache.poi.ssf.chart.u;
import org.apache.poi.ssf.chart.v;

/**
 * This is the component that draws the legend for a chart series
 */

public final class LegendRenderer extends ChartRenderer {

    /**
     * All three paints are created in initPaints, so they are null until it has run.
     */
    private Paint fillPaint;
    private TextPaint labelPaint;
    private Paint linePaint;

    public LegendRenderer(ChartRenderer pParent) {
        super(pParent);
    }

    /**
     * Draws a horizontal 2-pixel stroke of length size starting at (x, y). The stroke style is set
     * here because drawKeyMarker leaves linePaint in fill style.
     */
    private void drawKeyLine(float x, float y, float size, int color, Canvas canvas) {
        linePaint.setStyle(Style.STROKE);
        setPaintColor(linePaint, color);
        linePaint.setStrokeWidth(2);
        canvas.drawLine(x, y, x + size, y, linePaint);
        linePaint.setShader(null);
    }

    /**
     * Items of the primary chart come first, then those of the secondary chart if there is one.
     * Rows are laid out exactly as in drawSeriesLabels, so each key lines up with its label.
     */
    private void drawSeriesKeys(g pPrimarySeries, g pSecondarySeries, float x, float y, float w, float h, Canvas canvas) {
        // Loop through the series and draw a line in the color of the series, as well as a marker

        ArrayList<v> legendSeries;

        ArrayList<v> preExistingSeries = pPrimarySeries.a();
        ArrayList<v> addItSeries = null;

        if (pSecondarySeries != null) {
            addItSeries = pSecondarySeries.a();
        }

        legendSeries = new ArrayList<v>();
        legendSeries.addAll(preExistingSeries);

        if (addItSeries != null) {
            legendSeries.addAll(addItSeries);
        }

        int numSeries = legendSeries.size();

        // Rows fill the middle 90% of the box after a 5% margin: h = 100 with four entries gives
        // keyHeight 22.5 and row centres at y + 16.25, 38.75, 61.25 and 83.75. With no entries the
        // loop does not run.
        float xPadding = 0.05f * w;
        float yPadding = 0.05f * h;
        float keyHeight = (h * 0.9f) / numSeries;
        float keyX = x + xPadding;
        float keyY = y + yPadding;
        float keyWidth = w * 0.3f;

        for (int i = 0; i < numSeries; i++) {
            int idx;
            // Stacked charts of type p are listed in reverse, with the last item in the top row;
            // the colour still uses the row number i.
            if (pPrimarySeries instanceof p && ((p) pPrimarySeries).isStacked()) {
                idx = (numSeries - 1) - i;
            } else {
                idx = i;
            }

            v series = legendSeries.get(idx);
            float seriesY = keyY + keyHeight * i + keyHeight / 2f;

            // The key depends on chart type. Type n draws a line, plus a marker when the item has
            // markers. Types d and a draw only a marker in the point colour. Type u draws a line
            // and a marker, each only when the item asks for it. Any other type gets no key.
            if (pPrimarySeries instanceof n) {
                int color = getSeriesColor(i, series);
                drawKeyLine(keyX, seriesY, keyWidth, color, canvas);
                if (series.hasMarkers()) {
                    drawKeyMarker(keyX, seriesY, keyWidth, color, canvas);
                }
            } else if (pPrimarySeries instanceof org.apache.poi.ssf.chart.d || pPrimarySeries instanceof org.apache.poi.ssf.chart.a) {
                int color = getPointColor(i, series, true);
                drawKeyMarker(keyX, seriesY, keyWidth, color, canvas);
            } else if (pPrimarySeries instanceof u) {

                int color = getSeriesColor(i, series);

                if (series.hasLine()) {
                    drawKeyLine(keyX, seriesY, keyWidth, color, canvas);
                }

                if (series.hasMarkers()) {
                    drawKeyMarker(keyX, seriesY, keyWidth, color, canvas);
                }
            }
        }
    }

    /**
     * @param pSeries the series
     * @return whether the series is visible
     */
    private boolean isVisible(m pSeries) {

        // A null legend, or one whose g() is false, gets no border; its fill is drawn regardless.
        if (pSeries == null) {
            return false;
        }

        if (!pSeries.g()) {
            return false;
        }

        return true;

    }

    /**
     * Plots one point at the horizontal middle of the key column through drawPoints, switching
     * linePaint to fill style.
     */
    private void drawKeyMarker(float x, float y, float w, int color, Canvas canvas) {
        setPaintColor(linePaint, color);
        linePaint.setStyle(Style.FILL);
        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(new PointF(x + w / 2f, y));
        drawPoints(canvas, points, linePaint);
        linePaint.setShader(null);
    }

    private void drawSeriesLabels(g pPrimarySeries, g pSecondarySeries, float x, float y, float w, float h, Canvas canvas) {
        // Loop through the series and draw each series title, shortened to fit

        ArrayList<v> legendSeries;

        ArrayList<v> preExistingSeries = pPrimarySeries.a();
        ArrayList<v> addItSeries = null;

        if (pSecondarySeries != null) {
            addItSeries = pSecondarySeries.a();
        }

        legendSeries = new ArrayList<v>();

        legendSeries.addAll(preExistingSeries);
        if (addItSeries != null) {
            legendSeries.addAll(addItSeries);
        }

        int numSeries = legendSeries.size();
        float xPadding = 0.05f * w;
        float yPadding = 0.05f * h;
        float keyHeight = (h * 0.9f) / numSeries;
        // Text starts after both margins and the key column, at x + 0.05w + 0.05w + 0.3w (x + 40
        // for w = 100), and may use 60% of w.
        float textX = x + (xPadding + (xPadding + 0.3f * w));
        float textY = y + yPadding;
        float textWidth = 0.59999996f * w;

        setPaintColor(labelPaint, Color.BLACK);
        for (int i = 0; i < numSeries; i++) {
            int idx;
            if (pPrimarySeries instanceof p && ((p) pPrimarySeries).isStacked()) {
                idx = (numSeries - 1) - i;
            } else {
                idx = i;
            }

            v series = legendSeries.get(idx);

            String seriesTitle = series.getName();

            int seriesLabelSize = helper.measureTextWidthInt(seriesTitle, labelPaint.getTextSize());
            // A title wider than textWidth loses one character at a time, measured each time with
            // "..." attached, until it fits or one character is left; then "..." is appended. A
            // one-character title is never shortened, and a title that already fits gets no
            // ellipsis.
            if (seriesLabelSize > textWidth && seriesTitle.length() > 1) {
                boolean tooWide = true;

                while (tooWide) {
                    seriesTitle = seriesTitle.substring(0, seriesTitle.length() - 1);
                    seriesLabelSize = helper.measureTextWidthInt(seriesTitle + "...", labelPaint.getTextSize());
                    if (!(seriesLabelSize > textWidth && seriesTitle.length() > 1)) {
                        tooWide = false;
                    }
                }

                seriesTitle += "...";
            }

            float seriesY = textY + keyHeight * i + keyHeight / 2f;

            // We need to be able to baseline text
            // centered keyHeight
            Rect bounds = new Rect();
            // Adding half the text's bounds height to the row centre places the baseline so the
            // glyphs sit about centred in the row.
            labelPaint.getTextBounds(seriesTitle, 0, seriesTitle.length(), bounds);
            canvas.drawText(seriesTitle, textX, seriesY + Math.abs(bounds.height()) / 2, labelPaint);
        }
    }

    @Override
    protected void initPaints(float scale) {
        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Style.FILL);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Style.FILL_AND_STROKE);
        // Label text is 8 units at the given scale, e.g. 16 at scale 2.
        labelPaint.setTextSize(8f * scale);
    }

    public void drawSeries(g pChartType, Canvas canvas) {
        // Chart types q, r and e get a legend built from category labels; every other type lists
        // its items by name.
        if (pChartType instanceof q || pChartType instanceof r || pChartType instanceof org.apache.poi.ssf.chart.e) {

            float x = chartSettings.getPlotLeft();
            float y = chartSettings.getCenterOffset();
            float w = chartSettings.getPlotExtent();
            float h = chartSettings.getAxisSize();

            setPaintColor(strokePaint, Color.BLACK);
            setPaintColor(fillPaint, pChartType.getLegend().c());

            // The box grows to at least one text height per entry, then moves up so it ends at the
            // chart height. If that would start it above 0, it starts at 0 and is cut to the chart
            // height. Example: y 150, h 80 and height 200 give y 120.
            if (h < (labelPaint.getTextSize() * getSeriesCount())) {
                h = (labelPaint.getTextSize() * getSeriesCount());
            }
            if ((y + h) > chartSettings.height) {
                y = chartSettings.height - h;
                if (y < 0) {
                    y = 0;
                    if (h > chartSettings.height) {
                        h = chartSettings.height;
                    }
                }
            }

            canvas.drawRect(x, y, x + w, y + h, fillPaint);
            if (isVisible(pChartType.getLegend())) {
                canvas.drawRect(x, y, x + w, y + h, strokePaint);
            }

            ArrayList<v> legendSeries = pChartType.a();

            int numSeries = getSeriesCount();

            float xPadding = 0.05f * w;
            float yPadding = 0.05f * h;
            float keyHeight = (h * 0.9f) / numSeries;
            float keyX = x + xPadding;
            float keyY = y + yPadding;
            float keyWidth = w * 0.3f;

            // Every key takes the first item's colour for point idx, so rows differ by point
            // rather than by item. The row count comes from getSeriesCount(), not from the list's
            // size.
            if (legendSeries.size() > 0) {
                for (int i = 0; i < numSeries; i++) {
                    int idx;
                    idx = i;

                    v series = legendSeries.get(0);
                    float seriesY = keyY + keyHeight * i + keyHeight / 2f;

                    int color = getPointColor(idx, series, false);
                    drawKeyMarker(keyX, seriesY, keyWidth, color, canvas);
                }
            }

            // A missing label array, or an index past its end, draws an empty label for that row.
            String[] labels = chartSettings.getCategoryLabels();

            int numSeriesLabels = getSeriesCount();

            float yPaddingLabel = 0.05f * h;
            float keyHeightLabel = (h * 0.9f) / numSeriesLabels;
            float textXLabel = x + (xPadding + (keyWidth + xPadding));
            float textYLabel = y + yPaddingLabel;
            float textWidthLabel = 0.59999996f * w;

            setPaintColor(labelPaint, Color.BLACK);
            for (int i = 0; i < numSeriesLabels; i++) {

                String seriesTitle = "";
                if (labels != null && i < labels.length) {
                    seriesTitle = labels[i];
                }

                int seriesLabelSizeLabel = helper.measureTextWidthInt(seriesTitle, labelPaint.getTextSize());
                if (seriesLabelSizeLabel > textWidthLabel && seriesTitle.length() > 1) {
                    boolean tooWide = true;
                    while (tooWide) {
                        seriesTitle = seriesTitle.substring(0, seriesTitle.length() - 1);
                        seriesLabelSizeLabel = helper.measureTextWidthInt(seriesTitle + "...", labelPaint.getTextSize());
                        if (!(seriesLabelSizeLabel > textWidthLabel && seriesTitle.length() > 1)) {
                            tooWide = false;
                        }
                    }

                    seriesTitle += "...";
                }

                float seriesY = textYLabel + keyHeightLabel * i + keyHeightLabel / 2f;

                // We need to be able to baseline text
                // centered keyHeight
                Rect bounds = new Rect();
                labelPaint.getTextBounds(seriesTitle, 0, seriesTitle.length(), bounds);
                canvas.drawText(seriesTitle, textXLabel, seriesY + Math.abs(bounds.height()) / 2, labelPaint);
            }

            strokePaint.setShader(null);
            fillPaint.setShader(null);
        } else {

            float x = chartSettings.getPlotLeft();
            float y = chartSettings.getCenterOffset();
            float w = chartSettings.getPlotExtent();
            float h = chartSettings.getAxisSize();

            setPaintColor(strokePaint, Color.BLACK);
            setPaintColor(fillPaint, pChartType.getLegend().c());

            // On this path the box keeps the layout's size, with no growing or shifting, and
            // labels are drawn before keys.
            canvas.drawRect(x, y, x + w, y + h, fillPaint);
            if (isVisible(pChartType.getLegend())) {
                canvas.drawRect(x, y, x + w, y + h, strokePaint);
            }

            g secondarySeries = pChartType.getSecondaryChart();
            drawSeriesLabels(pChartType, secondarySeries, x, y, w, h, canvas);
            drawSeriesKeys(pChartType, secondarySeries, x, y, w, h, canvas);

            strokePaint.setShader(null);
            fillPaint.setShader(null);

        }
    }
}
