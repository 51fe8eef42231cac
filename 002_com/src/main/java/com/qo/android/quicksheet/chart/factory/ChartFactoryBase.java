/*
 * Builds a chart's series from a cell range for the concrete factories. createChart gets an empty
 * chart from createChartByType, buildSeries asks createPoint for one series per col, each series
 * is added to the chart in order, and the result of finalizeChart is returned. fillSeries is a
 * helper available to subclasses that fills a series with values, a name and category labels from
 * the sheet given to setSheet, so setSheet must be called before it. The series count and style
 * settings are kept in protected fields for subclasses.
 */
package com.qo.android.quicksheet.chart.factory;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.xssf.usermodel.XPOIChart;

/**
 * Base chart factory that builds the series of a chart from a cell range.
 */
public abstract class ChartFactoryBase implements ChartFactory {
    
    protected int seriesCount = 3;
    
    ChartFactoryBase() {
    }
    
    /**
     * Creates the chart of the given type placed at the given cell.
     */
    protected abstract g createChartByType(int type, org.apache.poi.ss.util.a position);
    
    /**
     * Series indices start at 1. When XPOIChart.a(chart.c()) holds and range.b() differs from
     * range.f(), col starts one past range.b(), because fillSeries reads category labels from that
     * col. Example: b() 2 and f() 5 give cols 3 to 5 with indices 1 to 3; without the condition,
     * cols 2 to 5 with indices 1 to 4. If b() exceeds f(), the list is empty.
     */
    protected List<v> buildSeries(g chart, org.apache.poi.ss.util.b range) {
        List<v> result = new ArrayList<v>();

        int index = 1;

        int startStaticColumn = 0;

        if (XPOIChart.a(chart.c())) {
            // binding labels column
            if (range.b() != range.f()) {
                startStaticColumn = 1;
            }
        }
        int startColumn = range.b() + startStaticColumn;

        for (int col = startColumn; col <= range.f(); col++) {
            v point = createPoint(chart, range, index, col);
            index++;
            result.add(point);
        }
        return result;
    }
    
    @Override
    public g createChart(int type, org.apache.poi.ss.util.b range) {
        org.apache.poi.ss.util.a position = range.getNormalized().getFirstCell();
        g chart = null;
        try {
            chart = createChartByType(type, position);

            final List<v> series = buildSeries(chart, range);

            // Series are added in col order before finalizeChart, whose return value replaces the
            // chart.
            for (v point : series) {
                chart.a(point);
            }

            chart = finalizeChart(chart);

        } catch (ChartNotSupportedException ex) {
            // After logging, the method returns what chart held at that point: null if
            // createChartByType raised the exception, otherwise the chart built so far without
            // finalizeChart applied.
            Log2.errorMessage("Can't create chart type: " + ex.getChartType());
        }
        return chart;
    }

    protected abstract g finalizeChart(g chart);
    
    /**
     * @param chart - created prototype for future chart
     * @param range - selected sellRange for chart generation
     * @param index - index of series for chart
     * @param col - column of series for chart
     * @return created series for chart
     */
    protected abstract v createPoint(g chart, org.apache.poi.ss.util.b range, int index, int col);
    
    @Override
    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }
    
    /**
     * Set through setSheet; fillSeries and isHeaderCell dereference it, so setSheet must come
     * first.
     */
    protected SheetManager sheet;
    
    @Override
    public void setSheet(SheetManager sheet) {
        this.sheet = sheet;
    }
    
    protected abstract void applySeriesName(String name, v data , org.apache.poi.ss.util.b range , int col);
    
    /**
     * Sets datapoints and labels for series
     */
    
    protected void fillSeries(g chart, v data, org.apache.poi.ss.util.b range, int index, int col) {

        int row = range.a();
        org.apache.poi.ss.util.b valuesRange = new org.apache.poi.ss.util.b(range.a(), col, range.c(), col, range.g());

        // The default name uses the 1-based index, so index 2 gives "Series2".
        String labelText = "Series" + index;

        final SheetCell labelCell = sheet.getCell(range.a(), col, range.g(), false);

        // When isNumericCell accepts the cell at range.a() in col, its text becomes the series
        // name and valuesRange starts at range.a() + 1, unless range.a() is not below range.c().
        // Example: a() 0 and c() 4 give a valuesRange from 1 to 4.
        if (isNumericCell(labelCell)) {
            try {
                labelText = labelCell.getCell().c();
                applySeriesName(labelText, data, range, col);
            } catch (Exception e) {
            }
            if (range.a() < range.c()) {
                row = range.a() + 1;
                valuesRange = new org.apache.poi.ss.util.b(row, col, range.c(), col, range.g());
            }
        }

        Map<Integer, Double> values = sheet.getNumericValues(valuesRange);

        data.a(sheet.getWorkbook().getSheetName(range.g()), valuesRange);
        data.a(values);
        // The count is cast to short, so more than 32767 values would wrap to a negative count.
        data.b((short) values.size());

        data.a(labelText);

        // Category labels are the text values of col range.b() over the same a() to c() span,
        // taken under the same condition that makes buildSeries skip that col; the reassignment of
        // range stays local to this method.
        if (XPOIChart.a(chart.c())) {
            if (range.b() != range.f()) {
                // binding labels column
                range = new org.apache.poi.ss.util.b(range.a(), range.b(), range.c(), range.b(), range.g());
                data.b(sheet.getTextValues(range));
            }
        }
    }
    
    protected boolean isHeaderCell(int row, int col, int tab) {
        // Uses the same test as the series-name check in fillSeries.
        SheetCell cell = sheet.getCell(row, col, tab, false);
        return isNumericCell(cell);
    }

    protected boolean isNumericCell(final SheetCell cell) {
        return cell.getCell() != null && cell.getCell().e() == 1;
    }
    
    /** Current chart style. */
    protected int chartStyle = 7;
    
    @Override
    public void setChartStyle(int style) {
        this.chartStyle = style;
    }
}
