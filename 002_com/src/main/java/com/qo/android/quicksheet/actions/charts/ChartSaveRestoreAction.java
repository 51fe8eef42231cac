/*
 * Snapshots chart data so it can be put back after an edit to the sheet. saveCharts finds the
 * charts inside a range and stores one ChartRangeKey per series, mapped to the chart that owns it.
 * restoreCharts later rewrites each series' references and cached values from those keys, empties
 * the map and asks the sheet manager to rebuild chart ranges. saveDrawingBounds records two
 * DrawingAnchor corners for each chart in a sheet's list, and applyDrawingBounds copies them back
 * onto the charts. Each restore or apply call acts only on what an earlier save call stored.
 */
package com.qo.android.quicksheet.actions.charts;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.drawing.DrawingAnchor;
import com.qo.android.quicksheet.drawing.DrawingPair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;

public class ChartSaveRestoreAction {
    final ActionsFactory factory;
    /**
     * Keys compare by identity, so saving the same series twice adds a second entry. restoreCharts
     * empties this map at its end.
     */
    private final HashMap<ChartRangeKey, g> savedCharts = new HashMap<>();
    /**
     * Keyed by chart, so saving a chart again replaces its earlier pair.
     */
    private final HashMap<g, DrawingPair> drawingBounds = new HashMap<>();

    public ChartSaveRestoreAction(ActionsFactory factory) {
        this.factory = factory;
    }

    /**
     * For each saved series, finds the equal element in its owning chart's list and reapplies
     * whichever of the four ranges are non-null.
     */
    public void restoreCharts() {
        for (Map.Entry<ChartRangeKey, g> entry : savedCharts.entrySet()) {
            final ChartRangeKey key = entry.getKey();
            final v rangeChart = key.chart;
            final g chart = entry.getValue();

            if (rangeChart == null) {
                continue;
            }
            // A series flagged as removed is first passed back to its owning chart with
            // a(rangeChart) and then has e() called on it. Only after that does the loop below
            // search the chart's list.
            if (rangeChart.isRemoved()) {
                chart.a(rangeChart);
                rangeChart.e();
            }
            
            // Only list elements equal to the saved series are updated. Null elements are skipped.
            for (final v modelChart : (List<v>) chart.a()) {
                if (modelChart == null || !modelChart.equals(rangeChart)) {
                    continue;
                }

                final b titleRange = key.titleRange;
                if (titleRange != null) {
                    final p wb = factory.getSelection().getWorkbook();
                    final Map<Integer, Double> cache = factory.getSelection().getNumericValues(titleRange);
                    modelChart.a(wb.getSheetName(titleRange.g()), titleRange);
                    modelChart.a(cache);
                    // The count is the cache size narrowed to short, so a size above 32767 wraps
                    // to a negative number.
                    modelChart.b((short) cache.size());
                }

                final b categoryRange = key.categoryRange;
                if (categoryRange != null) {
                    p wb = factory.getSelection().getWorkbook();
                    Map<Integer, String> cache = factory.getSelection().getTextValues(categoryRange);
                    String sheetName = wb.getSheetName(categoryRange.g());
                    // The text cache is set before the sheet-qualified reference.
                    modelChart.b(cache);
                    modelChart.b(sheetName, categoryRange);
                }

                final b valuesRange = key.valuesRange;
                if (valuesRange != null) {
                    final Map<Integer, String> valueCache = factory.getSelection().getTextValues(valuesRange);
                    // only the first cached value is used
                    String valueRef = null;
                    if (valueCache.size() > 0) {
                        // Uses only the first key the map's iterator yields. An empty map leaves
                        // valueRef null, and null is still passed to a(String).
                        Iterator<?> it = valueCache.keySet().iterator();
                        if (it != null && it.hasNext()) {
                            Object sheetCell = it.next();
                            valueRef = (String) valueCache.get(sheetCell);
                        }
                    }
                    modelChart.a(valueRef);
                }

                final b nameRange = key.nameRange;
                if (nameRange != null) {
                    final p wb = factory.getSelection().getWorkbook();
                    // Same steps as the title range, but using the c(...) setters and no count.
                    final Map<Integer, Double> cache = factory.getSelection().getNumericValues(nameRange);
                    final String sheetName = wb.getSheetName(nameRange.g());
                    modelChart.c(cache);
                    modelChart.c(sheetName, nameRange);
                }
            }
        }
        // Clearing the map makes a second restore without a new save do nothing except rebuild the
        // ranges.
        savedCharts.clear();
        factory.getSelection().rebuildChartRanges();
    }

    public void saveCharts(b encompassedChartsRange) {
        // Charts come from the chart range manager's lookup for the range. Null entries in the
        // result are skipped.
        final List<g> encompassedCharts = factory.getSelection().getChartRangeManager().findChartsAt(encompassedChartsRange);

        for (g chart : encompassedCharts) {
            if (chart == null) {
                continue;
            }
            for (v rangeChart : (List<v>) chart.a()) {
                // Each series of a chart gets its own key, and every key maps back to the same
                // chart.
                savedCharts.put(new ChartRangeKey(this, rangeChart), chart);
            }
        }
    }

    /**
     * Writes the saved first anchor through c, d, a and b, and the second anchor through e, f, c
     * and d. Charts not captured by saveDrawingBounds are left unchanged.
     */
    public void applyDrawingBounds() {
        for (Map.Entry<?, ?> entry : drawingBounds.entrySet()) {
            g chart = (g) entry.getKey();
            DrawingPair pair = (DrawingPair) entry.getValue();

            DrawingAnchor firstAnchor = pair.getFirst();
            DrawingAnchor secondAnchor = pair.getSecond(); 

            chart.c(firstAnchor.getColumnIndex());
            chart.d(firstAnchor.getSheetIndex());
            chart.a(firstAnchor.getStartOffset());
            chart.b(firstAnchor.getEndOffset());

            chart.e(secondAnchor.getColumnIndex());
            chart.f(secondAnchor.getSheetIndex());
            chart.c(secondAnchor.getStartOffset());
            chart.d(secondAnchor.getEndOffset());
        }
    }

    public void saveDrawingBounds(b encompassedDrawingsRange) {
        // Without a factory or selection, nothing is recorded.
        if (factory == null || factory.getSelection() == null) {
            return;
        }
        // The range's g() value is passed to the workbook's a(). Nothing is recorded when that
        // lookup returns null.
        o rowStore = factory.getSelection().getWorkbook().a(encompassedDrawingsRange.g());
        if (rowStore != null) {
            List<g> charts = (List<g>) rowStore.e();
            for (g chart : charts) {
                if (chart == null) {
                    continue;
                }
                // The row comes from e() and the column from d(), held as AnchorUtils holds them.
                DrawingAnchor master = new DrawingAnchor(encompassedDrawingsRange.g(), chart.e(),
                        chart.d(), chart.getAnchor().getDx1(), chart.getAnchor().getDy1());

                // The second corner uses g(), f() and the anchor's dx2/dy2, in the same order as
                // the first corner.
                DrawingAnchor slave = new DrawingAnchor(encompassedDrawingsRange.g(), chart.g(),
                        chart.f(), chart.getAnchor().getDx2(), chart.getAnchor().getDy2());

                DrawingPair pair = new DrawingPair(master, slave);
                drawingBounds.put(chart, pair);
            }
        }
    }

}
