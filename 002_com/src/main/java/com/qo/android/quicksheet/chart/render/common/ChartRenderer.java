/*
 * Provides the shared base for renderers that draw a chart on an Android Canvas. It holds the axis
 * layout, chart type and scale, and offers tick values, series counts, series and point colors,
 * point markers, and data-label text and drawing. The settings constructor assigns chartSettings
 * before calling the subclass's initPaints, so overrides can read the layout. It then reconfigures
 * strokePaint and axisPaint, which are static and therefore shared by every renderer, using the
 * scale of the renderer built last. getSeriesCount returns the layout's category count unless
 * setSeriesCount has stored an override.
 */
package com.qo.android.quicksheet.chart.render.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import com.qo.android.quicksheet.utils.TextMeasurer;
import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.ssf.chart.b;
import org.apache.poi.ssf.chart.d;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.i;
import org.apache.poi.ssf.chart.l;
import org.apache.poi.ssf.chart.o;
import org.apache.poi.ssf.chart.v;

/**
 * A Chart renderer that targets the Droid platform. Contains some common infrastructure for renderers.
 */
public abstract class ChartRenderer {

    protected static int axisColor = Color.rgb(0x84, 0x82, 0x84);

    /**
     * Static, and reset by every settings constructor, so its stroke width reflects the most
     * recently built renderer's scale.
     */
    protected static Paint strokePaint = new Paint();

    protected static Paint axisPaint = new Paint();

    public static TextMeasurer helper = new TextMeasurer();

    public float scale;

    protected ChartAxisLayout chartSettings;

    protected g chartType;

    /**
     * -1 means no override, and getSeriesCount then asks the layout.
     */
    private int seriesCountOverride = -1;

    protected abstract void initPaints(float scale);

    /**
     * Copies the parent's layout, type and scale through the settings constructor, so initPaints
     * and the shared paint setup run again for the new renderer.
     */
    public ChartRenderer(final ChartRenderer parent) {
        this(parent.chartSettings, parent.chartType, parent.scale);
    }

    public ChartRenderer(final ChartAxisLayout settings, final g type, float scale) {
        this(type, scale);
        chartSettings = settings;
        // This runs inside the base constructor, before subclass field initializers. A subclass
        // field given an initializer would be overwritten after initPaints returns, so the paint
        // fields set here are declared without one.
        initPaints(scale);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f * this.scale);
        axisPaint.setAntiAlias(false);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(1.5f * this.scale);
    }

    public ChartRenderer(g chartType, float scale) {
        this.chartType = chartType;
        this.scale = scale;
    }

    /** Retrieves the value at a given index of the primary axis **/
    public double getValue(int index) {
        // index must lie within the layout's tick array, and the float position is widened to
        // double.
        return chartSettings.getTickPositions()[index];
    }

    public double getSecondaryValue(int index) {
        return chartSettings.getSecondaryTicks()[index];

    }

    /**
     * Sums absolute values for indices 0 to getPointCount()-1, skipping missing ones. buildLabels
     * uses this sum as the denominator for percentages.
     */
    public double sumAbsValues(v series) {
        Map<Integer, Double> values = series.a();
        double sum = 0;
        for (int i = 0; i < series.getPointCount(); i++) {
            if (values.get(i) != null) {
                sum += Math.abs(values.get(Integer.valueOf(i)));
            }
        }
        return sum;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Returns the count set through setSeriesCount, or the layout's value count if none was set.
     */

    public int getSeriesCount() {
        if (seriesCountOverride == -1) {
            return chartSettings.maxCategoryCount();
        } else {
            return seriesCountOverride;
        }
    }

    public int getPlotHeight() {
        return chartSettings.countLabelEntries();
    }

    /**
     * Builds the data label text for each value of the series, or returns null when the series has no label settings.
     */
    public ArrayList<String> buildLabels(v series) {
        l labelInfo = series.getDataLabels();
        if (labelInfo == null) {
            return null;
        }
        double sum = sumAbsValues(series);
        // A zero sum means every value is zero, so it becomes 1 to avoid dividing by zero, and
        // each percentage shows as 0%.
        if (sum == 0) {
            sum = 1;
        }

        final Map<Integer, Double> vals = series.a();
        // Types that are d but not i take the secondary label set, and all other types take the
        // category labels.
        final boolean reallySecondary = (chartType instanceof d && !(chartType instanceof i));
        final String[] categoryLabels;
        if (!reallySecondary) {
            categoryLabels = chartSettings.getCategoryLabels();
        } else {
            categoryLabels = chartSettings.getSecondaryLabels();
        }
        final short serieses = series.getPointCount();
        int categoryIndex = 1;
        if (categoryLabels != null) {
            // Spreads the labels across points. For example, 12 labels and 4 points give 3, so
            // point 0 uses label 2 and point 1 uses label 3. The minimum of 1 keeps indices from
            // going below the point index.
            categoryIndex = serieses != 0 ? Math.max(1, categoryLabels.length / serieses) : categoryLabels.length;
        }
        final ArrayList<String> labels = new ArrayList<String>();
       
        // The parts of each label are joined with ", " in a fixed order: series name, category,
        // value, then percentage. Only the parts enabled in labelInfo are included.
        for (int nb = 0; nb < serieses; nb++) {
            String temp = "";
            
            if (labelInfo.j() && series.getName() != null) {
                temp += series.getName();
            }
            if (labelInfo.i() && categoryLabels != null) {
                if (nb + categoryIndex - 1 < categoryLabels.length) {
                    if (!temp.equals("")) {
                        temp += ", ";
                    }
                    temp += categoryLabels[nb + categoryIndex - 1];
                }
            }
            if (labelInfo.g() && vals.get(nb) != null) {
                if (!temp.equals("")) {
                    temp += ", ";
                }
                HSSFDataFormatter df = new HSSFDataFormatter();
                // A new formatter is built for each value. If it yields no Format, the Double's
                // default text is appended instead.
                Format dataFormat = df.a(vals.get(nb), 0, series.a_(), Locale.getDefault());
                if (dataFormat != null) {
                    temp += dataFormat.format(vals.get(nb));
                } else {
                    temp += vals.get(nb);
                }

            }
            if (labelInfo.h() && vals.get(nb) != null) {
                BigDecimal temp2 = new BigDecimal(100 * vals.get(nb) / sum);
                // The percentage is rounded up to one decimal and then to a whole number. For
                // example, 1 of 3 gives 33.333, then 33.4, then 33%; 2 of 3 gives 66.7, then 67%.
                temp2 = temp2.setScale(1, BigDecimal.ROUND_CEILING);
                if (!temp.equals("")) {
                    temp += ", ";
                }
                temp += "" + Math.round(temp2.doubleValue()) + "%";
            }
            labels.add(temp);
        }
        return labels;
    }

    /**
     * True only for a non-null format that is not automatic.
     */
    protected boolean isColorSet(b info) {
        if (info != null && !info.isAutomatic()) {
            return true;
        }
        return false;
    }

   

    /**
     * A missing format, a missing a() color, b() equal to 5, or an automatic flag all count as
     * automatic. The caller then keeps the palette color.
     */
    protected boolean isFillAutomatic(o fillFormat) {
        if (fillFormat == null || fillFormat.a() == null || fillFormat.b() == 5
                || (fillFormat.isAutomatic())) {
            return true;
        }
        return false;
    }

    /**
     * Only a non-null array of exactly three components passes.
     */
    protected boolean isValidRgb(int[] rgb) {
        if (rgb != null && rgb.length == 3) {
            return true;
        }
        return false;
    }

    public void setSeriesCount(int seriesCount) {
        seriesCountOverride = seriesCount;
    }

    /**
     * Type 1 centers the text 3*scale above the point. Type 43 centers it with the baseline half a
     * text size below the point. Any other type left-aligns it 3*scale to the right. At scale 2,
     * the text size is 16 and the offset is 6.
     */
    public void drawLabel(Canvas can, PointF point, String text, int type) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setPaintColor(textPaint, Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE); 
        float textSize = 8*scale;
        textPaint.setTextSize(textSize);
        float xPos = point.x;
        float yPos = point.y;
        float offset = 3 * scale;
        if (type == 1) {
            yPos = yPos - offset;
            textPaint.setTextAlign( Align.CENTER );
        } else if (type == 43) {
            textPaint.setTextAlign( Align.CENTER );
            yPos = point.y + textSize / 2;
        } else {
            textPaint.setTextAlign( Align.LEFT );
            xPos += offset;   
            yPos = point.y + textSize / 2;
        }
        can.drawText(text, xPos, yPos, textPaint);
        textPaint.setShader(null);
    }

    public void drawPoints(Canvas can, ArrayList<PointF> points, Paint paint) {
        Style temp = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        for (PointF point : points) {
            if (point == null) {
                continue;
            }
            // Each marker is a filled square 4*scale wide, centered on the point; at scale 1.5 it
            // runs from x-3 to x+3. sort keeps the rectangle ordered even for a negative scale.
            // The caller's paint style is restored afterward.
            RectF plotRect = new RectF(point.x - (4 * getScale()) / 2, point.y - (4 * getScale()) / 2, point.x + (4 * getScale()) / 2, point.y + (4 * getScale()) / 2);
            plotRect.sort();
            can.drawRect(plotRect, paint);
        }
        paint.setStyle(temp);
    }

    public void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
        paint.setShader(null);
    }

    public int getSeriesColor(int seriesNumber, v series) {
        o fillFormat = series.getLineFormat();
        int newColor;

        // default to series color
        // get color override index
        int colIndex = (series.h_() == -1) ? seriesNumber : series.h_();
        int[] colorValue = series.a(colIndex);
        newColor = Color.rgb(colorValue[0], colorValue[1], colorValue[2]);

        // override color if needed
        if (!isFillAutomatic(fillFormat)) {
            colorValue = fillFormat.a();
            if (isValidRgb(colorValue)) {
                newColor = Color.rgb(colorValue[0], colorValue[1], colorValue[2]);
            }
        }
        return newColor;
    }

    /**
     * Uses the palette entry for seriesNumber directly, ignoring the series' color index and any
     * format.
     */
    public int getBaseColor(int seriesNumber, v series) {
        int[] rgbArr = series.a(seriesNumber);

        return Color.rgb(rgbArr[0], rgbArr[1], rgbArr[2]);
    }

    public int getPointColor(int seriesNumber, v series, boolean scatter) {
        // The series' own color index is honoured only for scatter charts. A point-specific format
        // is preferred, and the series fill is used when none exists.
        int colIndex = (series.h_() == -1 || !scatter) ? seriesNumber : series.h_();
        int newColor;

        int[] colorValue = series.a(colIndex);
        newColor = Color.rgb(colorValue[0], colorValue[1], colorValue[2]);
        b areaInfo = series.getFillFormat();
        b pointInfo = series.getPointFormat(seriesNumber);
        if (pointInfo == null) {
            pointInfo = areaInfo;
        }
        if (isColorSet(pointInfo)) {
            colorValue = pointInfo.a();
            if (isValidRgb(colorValue)) {
                newColor = Color.rgb(colorValue[0], colorValue[1], colorValue[2]);
            }
        }
        return newColor;
    }

    public ChartAxisLayout getChartSettings() {
        return chartSettings;
    }
}
