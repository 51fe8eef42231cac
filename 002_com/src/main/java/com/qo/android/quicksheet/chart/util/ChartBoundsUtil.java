/*
 * Finds a chart on a sheet by comparing each chart's hashCode with the given id, then turns it
 * into a DrawingAnchor. getChartAnchor uses the chart's e() and d() values with the anchor's
 * dx1/dy1 offsets, and getChartBounds uses g() and f() with dx2/dy2. The two CellPosition methods
 * pass those anchors to AnchorUtils.toPosition. When the sheet is missing or no chart matches,
 * both anchor methods return an all-zero anchor on the requested sheet instead of null.
 */
package com.qo.android.quicksheet.chart.util;

import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.drawing.DrawingAnchor;
import com.qo.android.quicksheet.drawing.util.AnchorUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.p;

public final class ChartBoundsUtil {
    public static DrawingAnchor getChartAnchor(SheetManager manager, int sheetIndex, int chartId) {
        g ssfChart = findChart(manager, sheetIndex, chartId);

        if (ssfChart == null) {
            // With no match the caller still gets an anchor, with zero for every value except the
            // sheet index.
            return new DrawingAnchor(sheetIndex, 0, 0, 0, 0);
        } else {
            return new DrawingAnchor(sheetIndex, ssfChart.e(), ssfChart.d(), ssfChart.getAnchor().getDx1(), ssfChart.getAnchor().getDy1());
        }
    }

    public static CellPosition getChartDrawing(SheetManager manager, int sheetIndex, int chartId) {
        DrawingAnchor anchor = getChartAnchor(manager, sheetIndex, chartId);
        return AnchorUtils.toPosition(manager, anchor);
    }

    // charts are identified by their hash code
    private static g findChart(SheetManager sheetManager, int sheetIndex, int chartId) {
        p workbook = sheetManager.getWorkbook();

        List<g> charts = null;
        // A missing sheet gives an empty list, so the loop finds nothing and null is returned.
        if (workbook.a(sheetIndex) != null) {
            charts = workbook.a(sheetIndex).e();
        } else {
            charts = new ArrayList<g>();
        }

        for (g ssfChart : charts) {
            // Null entries in the chart list are skipped instead of failing on hashCode.
            if (ssfChart == null) {
                continue;
            }

            // The first chart in list order whose hashCode equals the id wins, so of two charts
            // with equal hash codes only the earlier one can be reached.
            int chartKey = ssfChart.hashCode();
            if (chartKey == chartId) {
                return ssfChart;
            }
        }

        return null;
    }

    public static DrawingAnchor getChartBounds(SheetManager manager, int sheetIndex, int chartId) {
        g ssfChart = findChart(manager, sheetIndex, chartId);

        if (ssfChart == null) {
            return new DrawingAnchor(sheetIndex, 0, 0, 0, 0);
        } else {
            // Same lookup as getChartAnchor, but built from the second set of values (g(), f(),
            // dx2, dy2).
            return new DrawingAnchor(sheetIndex, ssfChart.g(), ssfChart.f(), ssfChart.getAnchor().getDx2(), ssfChart.getAnchor().getDy2());
        }
    }

    public static CellPosition getChartDrawingFromBounds(SheetManager manager, int sheetIndex, int chartId) {
        DrawingAnchor anchor = getChartBounds(manager, sheetIndex, chartId);

        if (anchor == null) {
            return new CellPosition(sheetIndex, 0, 0);
        }

        return AnchorUtils.toPosition(manager, anchor);
    }
}
