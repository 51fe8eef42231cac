/*
 * Builds spreadsheet charts for the current sheet as trees of XML stub elements, either new from a
 * selected cell range or by converting an existing chart to another numeric chart type.
 * createChart records the range, and createChartByType assembles the chart space, series, anchor,
 * plot area, legend and print settings. A chain of apply methods then clears one type-dependent
 * element each and re-adds it only for the types that need it. Because they clear first,
 * changeChartType can run the same methods again on a type element carried over from the old
 * chart. nextAnchorId, lastRange and lastChartHash are shared by createChart, changeChartType and
 * onChartModified to number drawing anchors per range.
 */
package com.qo.android.quicksheet.chart.factory;

import com.qo.android.utils.SheetNameUtils;
import com.qo.logger.Log2;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.ssf.s;
import org.apache.poi.ssf.utils.a;
import org.apache.poi.xssf.aO;
import org.apache.poi.xssf.c;
import org.apache.poi.xssf.usermodel.XPOIAnchor;
import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.XPOICoord;
import org.apache.poi.xssf.usermodel.chart.XPOIChartAxis;
import org.apache.poi.xssf.usermodel.chart.XPOIChartLegend;
import org.apache.poi.xssf.usermodel.chart.XPOIChartLine;
import org.apache.poi.xssf.usermodel.chart.XPOIChartPlotArea;
import org.apache.poi.xssf.usermodel.chart.XPOIChartTitle;
import org.apache.poi.xssf.usermodel.chart.XPOISeries;

final class ChartTypeFactory extends ChartFactoryBase {

    /**
     * Offset id written into both coordinates of the next anchor. It starts at 1000 and grows by
     * 100000 per anchor, so anchors made one after another on one range get 1000, 101000, 201000.
     */
    private int nextAnchorId = 1000;
    /**
     * Range of the latest createChart call. createChartByType builds its series from it, so it
     * must be set before that call.
     */
    private org.apache.poi.ss.util.b currentRange;
    /**
     * Range of the last chart that createChart completed. A request for a different range restarts
     * anchor ids, and onChartModified compares the sheet selection against it.
     */
    private org.apache.poi.ss.util.b lastRange;
    /**
     * hashCode of the chart last created or converted. onChartModified steps the anchor id back
     * only for a chart with this hash.
     */
    private int lastChartHash = 0;

    /**
     * Restores the starting anchor id. createChart calls this whenever the requested range differs
     * from lastRange, including calls that later fail.
     */
    public void resetNextAnchorId() {
        nextAnchorId = 1000;
    }

    /**
     * Assembles a complete chart of one type anchored at anchorAddr. An unknown type throws
     * ChartNotSupportedException before any chart object is made, and createChart catches it.
     */
    @Override
    protected g createChartByType(int type, org.apache.poi.ss.util.a anchorAddr) {
        XPOIChart chart;
        XPOIChartPlotArea plotArea;

        // The chart space is the root element; the chart, its language child and the print
        // settings all hang under it.
        XPOIStubObject chartSpace = new XPOIStubObject(c.a);
        XPOIStubObject lang = new XPOIStubObject(c.aR);
        lang.a("val", "ru-RU");
        chartSpace.b(lang);
        XPOIFullName chartElemName = resolveChartName(type);

        if (chartElemName == null) {
            throw new ChartNotSupportedException(type);
        }

        XPOIStubObject chartElem = new XPOIStubObject(chartElemName);

        // chartElem becomes the chart's type element, which every apply method below fetches again
        // through getChartTypeElement.
        chart = new XPOIChart(type, (org.apache.poi.xssf.usermodel.XPOISheet) sheet.getCurrentSheet(), chartElem);
        aO.a(chart);
        chart.g(type);
        chart.a("");
        chart.a(c.c);

        chartSpace.b(chart);

        // Marker and view angle depend only on the type, so they can run before any series exists.
        applyLineMarker(type, chart);
        applyViewAngle(type, chart);

        // Each series built from currentRange is registered on the chart model and also added
        // under the type element. Per-series settings such as explosion and markers iterate
        // chart.a(), so they must run after this loop.
        for (v series2 : buildSeries(chart, currentRange)) {
            chart.a(series2);
            chartElem.b((XPOISeries) series2);
        }

        // The anchor name is fixed and its id is the chart's hashCode as decimal text.
        // createAnchor also uses and then advances nextAnchorId.
        XPOIAnchor anchor = createAnchor(chart, anchorAddr, "Chart1", chart.hashCode() + "");
        chart.a(anchor);

        // The plot area is created with zero position and size. It gets a layout element and then
        // the type element, which makes the type element reachable from the plot area.
        plotArea = new XPOIChartPlotArea(0f, 0f, 0f, 0f);
        plotArea.a(c.U);
        chart.b(plotArea);
        chart.a(plotArea);

        XPOIStubObject layout = new XPOIStubObject(
                XPOIFullName.a("http://schemas.openxmlformats.org/drawingml/2006/chart", "layout"));
        plotArea.b(layout);
        plotArea.b(chartElem);

        // Each call clears its own element on the type element or the series, then writes a value
        // only for the types listed in that method.
        applyGrouping(type, chart);
        applyBarDirection(type, chart);
        applyPieType(type, chart);
        applyVaryColors(type, chart);
        applyShape(type, chart);
        applyOverlap(type, chart);
        applyExplosion(type, chart);
        applyHoleSize(type, chart);
        applySeriesLines(type, chart);
        applySeriesMarkers(type, chart);
        applyGapWidth(type, chart);
        applySecondPlotSize(type, chart);
        applyLeaderLines(type, chart);

        // applyAxes reads chart.getPlotArea(), so it has to come after the plot area was set on
        // the chart above.
        applyAxes(type, chart);

        // The legend is also zero-sized, with position value "r" and its own layout child.
        XPOIChartLegend legend = new XPOIChartLegend(0f, 0f, 0f, 0f);
        legend.a(c.aE);
        XPOIStubObject legendPos = new XPOIStubObject(c.aF);
        legendPos.a("val", "r");
        legend.b(legendPos);
        XPOIStubObject legendLayout = new XPOIStubObject(
                XPOIFullName.a("http://schemas.openxmlformats.org/drawingml/2006/chart", "layout"));
        legend.b(legendLayout);
        chart.b(legend);
        chart.a(legend);

        // Page margins are written as strings: footer and header 0.3, left and right 0.7, top and
        // bottom 0.75.
        XPOIStubObject printSettings = new XPOIStubObject(c.aQ);
        printSettings.b(new XPOIStubObject(c.bc));

        XPOIStubObject pageMargin = new XPOIStubObject(c.bd);
        pageMargin.a("footer", "0.3");
        pageMargin.a("header", "0.3");
        pageMargin.a("r", "0.7");
        pageMargin.a("t", "0.75");
        pageMargin.a("l", "0.7");
        pageMargin.a("b", "0.75");
        printSettings.b(pageMargin);

        printSettings.b(new XPOIStubObject(c.be));
        chartSpace.b(printSettings);
        return chart;

    }

    /**
     * Public entry for a new chart over a selected range. It returns null, after logging, when the
     * type is not supported.
     */
    @Override
    public g createChart(int type, org.apache.poi.ss.util.b anchorAddr) {
        // Must be set first, because createChartByType reads currentRange to build the series.
        this.currentRange = anchorAddr;
        // The anchor cell is the first cell of the normalized range, not of anchorAddr as passed
        // in.
        org.apache.poi.ss.util.a anchorCellAddr = anchorAddr.getNormalized().getFirstCell();
        // Example: two charts on the same range get anchor ids 1000 and 101000; a chart on another
        // range starts again at 1000.
        if (!anchorAddr.equals(lastRange)) {
            resetNextAnchorId();
        }

        XPOIChart chart = null;
        try {
            chart = (XPOIChart) createChartByType(type, anchorCellAddr);
            // The built chart is replaced by the result of the same library call that
            // finalizeChart uses.
            chart = (XPOIChart) org.apache.poi.xssf.usermodel.chart.b.a().a(chart, (org.apache.poi.xssf.usermodel.XPOISheet) sheet.getCurrentSheet());
            chart.d(true);
            s.a().a(chart);
            // lastRange and lastChartHash change only on success, so a failed type leaves the
            // values that onChartModified compares against untouched.
            lastRange = new org.apache.poi.ss.util.b(anchorAddr);
            lastChartHash = chart.hashCode();
        } catch (ChartNotSupportedException ex) {
            Log2.errorMessage("Can't create chart type: " + ex.getChartType());
        }

        return chart;
    }

    @Override
    protected g finalizeChart(g chart) {
        // Runs a chart through the same library call that createChart applies after building it.
        return org.apache.poi.xssf.usermodel.chart.b.a().a(chart, (org.apache.poi.xssf.usermodel.XPOISheet) sheet.getCurrentSheet());
    }

    /**
     * Converts chartNow to a new type and returns the new chart, or null when the type has no
     * element name or the library conversion returns null. In both null cases chartNow is left as
     * it was.
     */
    @Override
    public g changeChartType(g chartNow, int type) {
        XPOIFullName chartElemName;
        // The name is resolved before anything else, so an unsupported type returns before
        // chartNow is touched.
        if ((chartElemName = resolveChartName(type)) == null) {
            Log2.errorMessage("Can't change chart type: " + type);
            return null;
        }

        XPOIChart newChart = (XPOIChart) org.apache.poi.xssf.usermodel.chart.b.a().a(type, chartNow, chartNow.a());
        if (newChart == null) {
            return null;

        }
        // The new chart records the old chart's hashCode through both p and q.
        newChart.p(chartNow.hashCode());
        newChart.q(chartNow.hashCode());

        XPOIChart oldXPOIChart = (XPOIChart) chartNow;
        // The old type element is renamed in place and handed to the new chart, so all of its
        // children come along. That is why every apply call below clears its element before
        // deciding whether to add one.
        XPOIStubObject chartElem = ((XPOIChart) chartNow).getChartTypeElement();
        chartElem.a(chartElemName);

        newChart.g(-1);

        newChart.a(type, chartElem);

        // Unlike creation, this includes applyBubble3D, because createPoint writes that series
        // element itself only when a chart is first built.
        applyLineMarker(type, newChart);
        applyGrouping(type, newChart);
        applyBarDirection(type, newChart);
        applyPieType(type, newChart);
        applyVaryColors(type, newChart);
        applyShape(type, newChart);
        applyOverlap(type, newChart);
        applyExplosion(type, newChart);
        applyHoleSize(type, newChart);
        applySeriesLines(type, newChart);
        applyBubble3D(type, newChart);
        applySeriesMarkers(type, newChart);
        applyAxes(type, newChart);

        // The old value axis title is carried over only when both charts have a value axis and the
        // old axis's b() reports true.
        if (oldXPOIChart.getValueAxis() != null && newChart.getValueAxis() != null && oldXPOIChart.getValueAxis().b()) {
            ((XPOIChartAxis) newChart.getValueAxis()).a((XPOIChartTitle) oldXPOIChart.getValueAxis().a());
        }

        // Same carry-over for the axis returned by b().
        if (oldXPOIChart.b() != null && newChart.b() != null && oldXPOIChart.b().b()) {
            ((XPOIChartAxis) newChart.b()).a((XPOIChartTitle) oldXPOIChart.b().a());
        }

        // Runs after applyAxes so the series child elements match the axis layout of the new type.
        swapSecondaryAxis((XPOIChart) chartNow, newChart);
        applyViewAngle(type, newChart);
        applyGapWidth(type, newChart);
        applySecondPlotSize(type, newChart);
        applyLeaderLines(type, newChart);
        // Data labels are read from the element that came with the old type element, so this must
        // follow the reuse of chartElem above.
        copyDataLabels(newChart);

        // The new chart takes over the old anchor element, and the anchor is pointed back at the
        // new chart. No new anchor id is used.
        newChart.a(((XPOIChart) chartNow).getAnchorElement());
        newChart.getAnchorElement().a(newChart);

        // The old chart is released and, when isRegistered() reports true, unregistered before the new one is
        // registered. The two are never both registered.
        chartNow.d();
        if (chartNow.isRegistered()) {
            s.a().b(chartNow);
        }
        s.a().a(newChart);
        newChart.d(true);
        // Updated so onChartModified recognises the converted chart rather than the old one.
        lastChartHash = newChart.hashCode();

        return newChart;
    }

    /**
     * Builds one series for column xi of the anchor range. It writes two index children, lets
     * fillSeries add content, adds an x-values reference when the chart kind calls for it, and
     * then adds the values reference.
     */
    @Override
    protected v createPoint(
            g chart, org.apache.poi.ss.util.b anchor, int sheetIdx, int xi) {
        XPOISeries sdval;
        XPOIStubObject obj;

        sdval = new XPOISeries((XPOIChart) chart);
        sdval.a(c.w);

        obj = new XPOIStubObject(c.G);
        // Both index children hold sheetIdx - 1 as text; for example, sheetIdx 3 writes "2".
        obj.a("val", (sheetIdx - 1) + "");
        XPOIStubObject obj2 = new XPOIStubObject(c.aK);
        obj2.a("val", (sheetIdx - 1) + "");
        sdval.b(obj);
        sdval.b(obj2);

        fillSeries(chart, sdval, anchor, sheetIdx, xi);

        // When isHeaderCell reports a header in the range's first row for column xi, add = 1 moves
        // the start of each reference down by one.
        int add = isHeaderCell(anchor.a(), xi, anchor.g()) ? 1 : 0;

        // X-values are written only when XPOIChart.a(chart.c()) holds and anchor.b() differs from
        // anchor.f(); otherwise the series gets no x-values element.
        if (XPOIChart.a(chart.c())) {
            if (anchor.b() != anchor.f()) {
                XPOIStubObject xval;
                xval = new XPOIStubObject(c.A);
                sdval.b(xval);

                obj = new XPOIStubObject(c.aM);
                xval.b(obj);
                boolean atY = true;
                obj2 = new XPOIStubObject(c.C);
                // Example: anchor.a() = 0, anchor.c() = 9 and a header present give first
                // arguments 2 and 10 to a.a, with the second argument fixed at anchor.b() + 1 and
                // both flags true.
                String xvalRef = SheetNameUtils.quoteSheetName(sheet.getWorkbook().getSheetName(anchor.g()))
                        + "!"
                        + a.a((anchor.a() + 1) + add,
                                anchor.b() + 1, atY, atY)
                        + ":"
                        + a.a(anchor.c() + 1,
                                anchor.b() + 1, atY, atY);
                obj2.a("text", xvalRef);
                obj.b(obj2);

                XPOIStubObject lit = new XPOIStubObject(c.aO);
                obj.b(lit);

                obj2 = new XPOIStubObject(c.aL);
                obj2.a("text", "General");
                lit.b(obj2);
                // The x-values reference is also kept on the series model, beside the element
                // tree.
                sdval.c(xvalRef);

                // Types 56 and 57 also get the c.bf element with val "1", the same element that
                // applyBubble3D manages when a chart is converted.
                boolean is67 = false;
                switch (chart.c()) {
                    case 56:
                        is67 = true;
                        break;
                    case 57:
                        is67 = true;
                        break;
                }
                if (is67) {
                    obj2 = new XPOIStubObject(c.bf);
                    obj2.a("val", "1");
                    sdval.b(obj2);
                }
            }
        }

        // The values element is named c.z or c.B depending on XPOIChart.a(chart.c()).
        // swapSecondaryAxis renames between exactly these two names, and between c.x and c.A.
        if (!XPOIChart.a(chart.c())) {
            obj = new XPOIStubObject(c.z);
        } else {
            obj = new XPOIStubObject(c.B);
        }
        sdval.b(obj);

        XPOIStubObject yval = new XPOIStubObject(c.aM);
        obj.b(yval);

        boolean atY = true;
        obj2 = new XPOIStubObject(c.C);
        // It uses the same row span as the x-values but takes xi + 1 as the second argument; for
        // xi = 2 that is 3.
        String yvalRef = SheetNameUtils.quoteSheetName(sheet.getWorkbook().getSheetName(anchor.g()))
                + "!"
                + a.a((anchor.a() + 1) + add, xi + 1, atY, atY)
                + ":" + a.a(anchor.c() + 1, xi + 1, atY, atY);
        obj2.a("text", yvalRef);
        yval.b(obj2);

        XPOIStubObject lit = new XPOIStubObject(c.aO);
        yval.b(lit);

        obj2 = new XPOIStubObject(c.aL);
        obj2.a("text", "General");
        lit.b(obj2);

        // The values reference and sheetIdx - 1 are also stored on the series model.
        sdval.b(yvalRef);

        sdval.b(sheetIdx - 1);

        return sdval;
    }

    /**
     * Sets a series name as a reference to a single cell plus a cached literal holding title.
     */
    @Override
    protected void applySeriesName(
            String title, v sdval, org.apache.poi.ss.util.b anchor, int xi) {

        XPOIStubObject tx = new XPOIStubObject(c.y);
        XPOIStubObject limRef = new XPOIStubObject(c.aN);
        XPOIStubObject obj2 = new XPOIStubObject(c.C);

        // The sheet name here is passed through quoteSheetName, like the references in
        // createPoint.
        String ref = SheetNameUtils.quoteSheetName(sheet.getWorkbook().getSheetName(anchor.g())) + "!"
                + a.a(anchor.a() + 1, xi + 1, true, true);
        obj2.a("text", ref);
        limRef.b(obj2);

        XPOIStubObject limLit = new XPOIStubObject(c.aP);

        // The cache declares one point, and its single entry at index 0 carries title.
        XPOIStubObject ptCount = new XPOIStubObject(c.E);
        ptCount.a("val", "1");
        limLit.b(ptCount);

        XPOIStubObject pt = new XPOIStubObject(c.F);
        pt.a("idx", "0");

        obj2 = new XPOIStubObject(c.D);
        obj2.a("text", title);
        pt.b(obj2);

        limLit.b(pt);
        limRef.b(limLit);
        tx.b(limRef);

        ((XPOISeries) sdval).a((byte) 0);
        ((XPOISeries) sdval).f(ref);

        ((XPOISeries) sdval).b(tx);
    }

    /**
     * Rebuilds all axes for a type. It removes the old axis ids from the type element and the old
     * axes from the plot area, then adds two axes, three axes, or none.
     */
    private void applyAxes(int type, XPOIChart chart) {
        XPOIStubObject chartElem = chart.getChartTypeElement();

        if (chartElem == null) {
            return;
        }

        // Each loop runs until getChild finds nothing, so every old child of that name is removed,
        // not just the first.
        while (chartElem.getChild(c.q) != null) {
            chartElem.b(c.q);
        }

        XPOIChartPlotArea plotArea = chart.getPlotArea();
        while (plotArea.getChild(c.j) != null) {
            plotArea.b(c.j);
        }
        while (plotArea.getChild(c.i) != null) {
            plotArea.b(c.i);
        }
        while (plotArea.getChild(c.k) != null) {
            plotArea.b(c.k);
        }

        chart.g();

        boolean isTwoAx;
        // Types 43–48, 60 and 61 get no axes. applyVaryColors switches on the same set.
        switch (type) {
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 60:
            case 61:
                isTwoAx = false;
                break;
            default:
                isTwoAx = true;
                break;
        }

        // Two id strings are written to the type element, and each axis names the other as its
        // crossing axis: "54433322" crosses "54433311" and the reverse.
        if (isTwoAx) {
            XPOIStubObject obj = new XPOIStubObject(c.q);
            obj.a("val", "54433322");
            chartElem.b(obj);

            obj = new XPOIStubObject(c.q);
            obj.a("val", "54433311");
            chartElem.b(obj);

            XPOIChartAxis xAx = null;
            XPOIChartAxis yAx;

            // When XPOIChart.a(type) is false, the first axis is built by hand under name c.i,
            // with extra children valued "1", "ctr" and "100". The second axis comes from
            // createAxis, and the two are registered through different chart methods, b and a.
            if (!XPOIChart.a(type)) {
                xAx = new XPOIChartAxis();
                xAx.b("54433322");
                xAx.a(c.i);

                XPOIStubObject obj2 = new XPOIStubObject(c.q);
                obj2.a("val", "54433322");
                xAx.b(obj2);

                XPOIStubObject scaling = new XPOIStubObject(c.aU);
                obj2 = new XPOIStubObject(c.aV);
                obj2.a("val", "minMax");
                scaling.b(obj2);
                xAx.b(scaling);

                obj2 = new XPOIStubObject(c.p);
                obj2.a("val", "b");
                xAx.b(obj2);

                obj2 = new XPOIStubObject(c.r);
                obj2.a("val", "nextTo");
                xAx.b(obj2);

                obj2 = new XPOIStubObject(c.aW);
                obj2.a("val", "54433311");
                xAx.b(obj2);

                obj2 = new XPOIStubObject(c.aX);
                obj2.a("val", "autoZero");
                xAx.b(obj2);

                obj2 = new XPOIStubObject(c.aZ);
                obj2.a("val", "1");
                xAx.b(obj2);

                obj2 = new XPOIStubObject(c.ba);
                obj2.a("val", "ctr");
                xAx.b(obj2);

                obj2 = new XPOIStubObject(c.bb);
                obj2.a("val", "100");
                xAx.b(obj2);

                yAx = createAxis("54433311", "54433322", true);
                chart.b(yAx);
                chart.a(xAx);
            } else {
                // Otherwise both axes come from createAxis under name c.j. The first is not
                // visible, so it gets no c.u child.
                xAx = createAxis("54433322", "54433311", false);
                yAx = createAxis("54433311", "54433322", true);
                chart.b(xAx);
                chart.b(yAx);
            }

            // Both id strings are also recorded on the chart model.
            chart.b("54433311");
            chart.b("54433322");

            plotArea.b(xAx);
            plotArea.b(yAx);

            boolean isThreeAx;
            // Types 9, 13, 17, 42 and 52–54 add a third axis, named c.k with id "54433344". It
            // crosses "54433311" and has no number format child.
            switch (type) {
                case 9:
                case 13:
                case 17:
                case 42:
                case 52:
                case 53:
                case 54:
                    isThreeAx = true;
                    break;
                default:
                    isThreeAx = false;
                    break;
            }

            if (isThreeAx) {
                XPOIChartAxis avAx = new XPOIChartAxis();
                avAx.b("54433344");
                avAx.a(c.k);

                obj = new XPOIStubObject(c.q);
                obj.a("val", "54433344");
                avAx.b(obj);

                obj = new XPOIStubObject(c.aU);
                XPOIStubObject obj2 = new XPOIStubObject(c.aV);
                obj2.a("val", "minMax");
                obj.b(obj2);
                avAx.b(obj);

                obj = new XPOIStubObject(c.p);
                obj.a("val", "b");
                avAx.b(obj);

                obj = new XPOIStubObject(c.r);
                obj.a("val", "nextTo");
                avAx.b(obj);

                obj = new XPOIStubObject(c.aW);
                obj.a("val", "54433311");
                avAx.b(obj);

                obj = new XPOIStubObject(c.aX);
                obj.a("val", "autoZero");
                avAx.b(obj);

                chart.b("54433344");
                plotArea.b(avAx);

                obj = new XPOIStubObject(c.q);
                obj.a("val", "54433344");
                chartElem.b(obj);
            }
        }
    }

    /**
     * Builds an axis named c.j with the given id, crossing the axis crossAx. Only a visible axis
     * gets the c.u child. Every axis gets "minMax", position "l", a "General" number format linked
     * to source, "nextTo", "autoZero" and "between".
     */
    private XPOIChartAxis createAxis(String id, String crossAx, boolean visible) {
        XPOIChartAxis axis = new XPOIChartAxis();
        XPOIStubObject obj;
        axis.b(id);
        axis.b(visible);

        axis.a(c.j);

        obj = new XPOIStubObject(c.q);
        obj.a("val", id);
        axis.b(obj);

        obj = new XPOIStubObject(c.aU);
        XPOIStubObject obj2 = new XPOIStubObject(c.aV);
        obj2.a("val", "minMax");
        obj.b(obj2);
        axis.b(obj);

        obj = new XPOIStubObject(c.p);
        obj.a("val", "l");
        axis.b(obj);

        if (visible) {
            obj = new XPOIStubObject(c.u);
            axis.b(obj);
        }

        obj = new XPOIStubObject(c.aB);
        obj.a("sourceLinked", "1");
        obj.a("formatCode", "General");
        axis.b(obj);

        obj = new XPOIStubObject(c.r);
        obj.a("val", "nextTo");
        axis.b(obj);

        obj = new XPOIStubObject(c.aW);
        obj.a("val", crossAx);
        axis.b(obj);

        obj = new XPOIStubObject(c.aX);
        obj.a("val", "autoZero");
        axis.b(obj);

        obj = new XPOIStubObject(c.aY);
        obj.a("val", "between");
        axis.b(obj);

        return axis;
    }

    /**
     * Builds the two-cell drawing anchor that places the chart on the sheet, with a graphic frame
     * that points at the chart namespace. It uses nextAnchorId for both coordinates and then
     * advances it.
     */
    private XPOIAnchor createAnchor(
            XPOIChart chart, org.apache.poi.ss.util.a pos, String chartName, String id) {
        XPOIStubObject obj;
        XPOIAnchor anchor = new XPOIAnchor();
        anchor.a(aO.a);

        // The start corner is pos.b(), pos.a(), as used for columns and rows in the loops below.
        XPOICoord from = new XPOICoord(
                pos.b(), pos.a(),
                nextAnchorId, nextAnchorId);
        from.a(aO.b);

        // The anchor spans the given number of visible columns and rows; hidden ones are skipped.
        int w = 0;
        // Example: pos.b() = 2, seriesCount 3 and column 3 hidden. Columns 2, 4 and 5 are counted,
        // x ends at 4, and the end column is 6. A seriesCount of 0 or less leaves x at 0.
        int x = 0;
        while (true) {
            if (w < seriesCount) {
                if (!sheet.isColumnHidden(x + pos.b())) {
                    w++;
                }
                x++;
            } else {
                break;
            }
        }

        // Rows follow the same rule with chartStyle as the count. For pos.a() = 5, chartStyle 2
        // and row 6 hidden, y ends at 3 and the end row is 8.
        int l = 0;
        int y = 0;
        while (true) {
            if (l < chartStyle) {
                if (!sheet.isRowHidden(y + pos.a())) {
                    l++;
                }
                y++;
            } else {
                break;
            }
        }

        XPOICoord to = new XPOICoord(
                x + pos.b(), y + pos.a(),
                nextAnchorId, nextAnchorId);
        to.a(aO.c);

        anchor.a(from);
        anchor.b(to);
        anchor.a(chart);

        anchor.b((XPOIStubObject) from);
        anchor.b((XPOIStubObject) to);

        // The frame gets an empty macro, the given name and id, a zero offset and extent, and a
        // graphic data element with the chart namespace uri.
        XPOIStubObject graphicFrame = new XPOIStubObject(aO.j);
        graphicFrame.a("macro", "");
        anchor.b(graphicFrame);

        XPOIStubObject chartProps = new XPOIStubObject(aO.r);
        graphicFrame.b(chartProps);

        XPOIStubObject props = new XPOIStubObject(aO.t);
        props.a("name", chartName);
        props.a("id", id);
        chartProps.b(props);

        obj = new XPOIStubObject(aO.s);
        chartProps.b(obj);

        XPOIStubObject transform = new XPOIStubObject(aO.o);
        graphicFrame.b(transform);

        XPOIStubObject offset = new XPOIStubObject(aO.p);
        offset.a("x", "0");
        offset.a("y", "0");
        XPOIStubObject extent = new XPOIStubObject(aO.q);
        extent.a("cx", "0");
        extent.a("cy", "0");
        transform.b(offset);
        transform.b(extent);

        XPOIStubObject graphic = new XPOIStubObject(aO.m);
        graphicFrame.b(graphic);

        obj = new XPOIStubObject(aO.n);
        obj.a("uri", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        graphic.b(obj);
        obj.b(new XPOIStubObject(c.c));

        anchor.b(new XPOIStubObject(aO.u));

        // Advances the id only after both coordinates have used the current value.
        nextAnchorId += 100000;
        return anchor;
    }

    /**
     * Maps a chart type to the element name for its type element. Several types share one name and
     * differ only through the apply methods. Type 20 and any value outside 1–61 give null, which
     * callers treat as unsupported.
     */
    private XPOIFullName resolveChartName(int type) {
        XPOIFullName chartElemName;
        switch (type) {
            case 1:
            case 2:
            case 3:
                chartElemName = c.ab;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                chartElemName = c.Z;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                chartElemName = c.Z;
                break;
            case 21:
            case 22:
            case 23:
                chartElemName = c.ab;
                break;
            case 24:
            case 25:
            case 26:
                chartElemName = c.Z;
                break;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                chartElemName = c.af;
                break;
            case 42:
                chartElemName = c.ae;
                break;
            case 43:
            case 45:
                chartElemName = c.ai;
                break;
            case 44:
            case 46:
                chartElemName = c.ag;
                break;
            case 47:
            case 48:
                chartElemName = c.ah;
                break;
            case 49:
            case 50:
            case 51:
                chartElemName = c.Y;
                break;
            case 52:
            case 53:
            case 54:
                chartElemName = c.X;
                break;
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                chartElemName = c.ak;
                break;
            case 60:
            case 61:
                chartElemName = c.ad;
                break;
            default:
                chartElemName = null;
        }
        return chartElemName;
    }

    /**
     * The marker element is cleared for every type but rebuilt only when XPOIChart.a(type) holds.
     * Type 55 gives "marker", 56 and 57 give "smoothMarker", and 58 and 59 give "lineMarker". Any
     * other type that passes the check still gets an element, with an empty value.
     */
    private void applyLineMarker(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject lineMarker;
        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        chartElem.b(c.aD);

        if (XPOIChart.a(type) == false) {
            return;
        }

        String markerType;
        switch (type) {
            case 55:
                markerType = "marker";
                break;
            case 56:
                markerType = "smoothMarker";
                break;
            case 57:
                markerType = "smoothMarker";
                break;
            case 58:
                markerType = "lineMarker";
                break;
            case 59:
                markerType = "lineMarker";
                break;
            default:
                markerType = "";
        }

        lineMarker = new XPOIStubObject(c.aD);
        lineMarker.a("val", markerType);
        chartElem.b(lineMarker);

        chart.d(markerType);
    }

    /**
     * Types 43–48 and 55–61 end with no grouping element. All other types get
     * XPOIChart.getGrouping(type), both in the element and on the chart model through c.
     */
    private void applyGrouping(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject grouping;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        chartElem.b(c.aC);

        switch (type) {
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                return;
        }

        grouping = new XPOIStubObject(c.aC);
        grouping.a("val", XPOIChart.getGrouping(type));
        chartElem.b(grouping);

        chart.c(XPOIChart.getGrouping(type));
    }

    /**
     * Types 1–19 get "col", types 21–35 get "bar", and all others keep no direction element.
     */
    private void applyBarDirection(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject barDirection;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        chartElem.b(c.am);

        String valText;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                valText = "col";
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                valText = "bar";
                break;
            default:
                valText = null;
        }

        if (valText == null) {
            return;
        }

        barDirection = new XPOIStubObject(c.am);
        barDirection.a("val", valText);
        chartElem.b(barDirection);
    }

    /**
     * Only type 44, which gets "pie", and type 46, which gets "bar", carry this element.
     */
    private void applyPieType(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject pieType;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        chartElem.b(c.av);

        String value = null;

        switch (type) {
            case 46:
                value = "bar";
                break;
            case 44:
                value = "pie";
                break;
        }

        if (value == null) {
            return;
        }

        pieType = new XPOIStubObject(c.av);
        pieType.a("val", value);
        chartElem.b(pieType);
    }

    /**
     * Types 43–48, 60 and 61 get val "1"; all others end with the element removed.
     */
    private void applyVaryColors(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject varyColors;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        chartElem.b(c.aq);

        switch (type) {
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 60:
            case 61:
                break;
            default:
                return;
        }

        varyColors = new XPOIStubObject(c.aq);
        varyColors.a("val", "1");
        chartElem.b(varyColors);
    }

    /**
     * The first switch filters types and the second picks the shape. For example, type 27 gives
     * "cylinder", 30 gives "cone" and 35 gives "pyramid".
     */
    private void applyShape(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject shape;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        chartElem.b(c.aa);

        switch (type) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                break;
            default:
                return;
        }

        String value;
        switch (type) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 27:
            case 28:
            case 29:
                value = "cylinder";
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 30:
            case 31:
            case 32:
                value = "cone";
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 33:
            case 34:
            case 35:
                value = "pyramid";
                break;
            default:
                value = "box";
        }

        shape = new XPOIStubObject(c.aa);
        shape.a("val", value);
        chartElem.b(shape);
    }

    /**
     * Explosion is kept on each series, not on the type element. The model value is reset to 0,
     * then types 45, 48 and 61 set 25 and write that element to every series.
     */
    private void applyExplosion(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject explosion;
        int expVal = 0;
        XPOIFullName explosionName;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        explosionName = XPOIFullName.a("http://schemas.openxmlformats.org/drawingml/2006/chart", "explosion");

        for (v serie2 : chart.a()) {
            ((XPOISeries) serie2).b(explosionName);
        }

        chart.k(0);

        switch (type) {
            case 45:
                expVal = 25;
                break;
            case 48:
                expVal = 25;
                break;
            case 61:
                expVal = 25;
                break;
        }

        if (expVal != 0) {
            chart.k(expVal);
            explosion = new XPOIStubObject(explosionName);
            explosion.a("val", expVal + "");
            for (v serie2 : chart.a()) {
                ((XPOISeries) serie2).b(explosion);
            }
        }
    }

    /**
     * The model overlap is reset to 0. Types 2, 3, 22 and 23 then get 100, both on the model and
     * as an element.
     */
    private void applyOverlap(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject overlap;
        int overVal = 0;
        XPOIFullName overlapName;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        overlapName = XPOIFullName.a("http://schemas.openxmlformats.org/drawingml/2006/chart", "overlap");

        chartElem.b(overlapName);

        chart.j(0);

        switch (type) {
            case 2:
                overVal = 100;
                break;
            case 3:
                overVal = 100;
                break;
            case 22:
                overVal = 100;
                break;
            case 23:
                overVal = 100;
                break;
        }

        if (overVal != 0) {
            chart.j(overVal);
            overlap = new XPOIStubObject(overlapName);
            overlap.a("val", overVal + "");
            chartElem.b(overlap);
        }
    }

    /**
     * Types 60 and 61 get a hole size of 50. For all others the model value stays 0 and no element
     * is written.
     */
    private void applyHoleSize(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject holeSize;
        int sizeVal = 0;
        XPOIFullName holeSizeName;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        holeSizeName = XPOIFullName.a("http://schemas.openxmlformats.org/drawingml/2006/chart", "holeSize");

        chartElem.b(holeSizeName);

        chart.l(0);

        switch (type) {
            case 60:
                sizeVal = 50;
                break;
            case 61:
                sizeVal = 50;
                break;
        }

        if (sizeVal != 0) {
            chart.l(sizeVal);
            holeSize = new XPOIStubObject(holeSizeName);
            holeSize.a("val", sizeVal + "");
            chartElem.b(holeSize);
        }
    }

    /**
     * Every series loses its c.I element and its line object. Only type 55 gets them back: a c.I
     * element holding c.P with a c.K child, and a new XPOIChartLine.
     */
    private void applySeriesLines(int type, XPOIChart chart) {
        for (v series2 : chart.a()) {
            XPOISeries series = (XPOISeries) series2;
            series.b(c.I);
            series.a((XPOIChartLine) null);

            if (type == 55) {
                XPOIStubObject spPr = new XPOIStubObject(c.I);
                series.b(spPr);
                XPOIStubObject line = new XPOIStubObject(c.P);
                spPr.b(line);
                line.b(new XPOIStubObject(c.K));
                series.a(new XPOIChartLine());
            }
        }
    }

    /**
     * Called only from changeChartType. Types 56 and 57 get c.bf with val "1" on every series, and
     * all other types lose that element.
     */
    private void applyBubble3D(int type, XPOIChart chart) {
        for (v r : chart.a()) {
            ((XPOISeries) r).b(c.bf);

            boolean shouldAddBubble3D;
            switch (type) {
                case 56:
                    shouldAddBubble3D = true;
                    break;
                case 57:
                    shouldAddBubble3D = true;
                    break;
                default:
                    shouldAddBubble3D = false;
                    break;
            }

            if (shouldAddBubble3D) {
                XPOIStubObject b3d = new XPOIStubObject(c.bf);
                b3d.a("val", "1");
                ((XPOISeries) r).b(b3d);
            }
        }
    }

    /**
     * Two separate decisions are made. Types 36–38, 57 and 59 get a marker element with symbol
     * "none". The model symbol is "diamond" for 39–41, 55, 56 and 58, and "none" for all others.
     * So type 55 writes no element but stores "diamond".
     */
    private void applySeriesMarkers(int type, XPOIChart chart) {
        for (v series2 : chart.a()) {
            XPOIStubObject marker;
            XPOISeries series = (XPOISeries) series2;
            series.b(c.s);

            boolean isNoneMarker;
            switch (type) {
                case 36:
                case 37:
                case 38:
                case 57:
                case 59:
                    isNoneMarker = true;
                    break;
                default:
                    isNoneMarker = false;
                    break;
            }

            if (isNoneMarker) {
                marker = new XPOIStubObject(c.s);
                series.b(marker);

                XPOIStubObject symbol = new XPOIStubObject(c.t);
                symbol.a("val", "none");
                marker.b(symbol);
            }

            String symbolType;
            switch (type) {
                case 39:
                case 40:
                case 41:
                case 55:
                case 56:
                case 58:
                    symbolType = "diamond";
                    break;
                default:
                    symbolType = "none";
                    break;
            }

            series.g(symbolType);
        }
    }

    /**
     * The model gap is reset to 150, then types 44 and 46 get 100. An element is written only when
     * the value differs from 150.
     */
    private void applyGapWidth(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject gapWidth;
        int gapVal = 150;
        XPOIFullName gapWidthName;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        gapWidthName = c.an;

        chartElem.b(gapWidthName);

        chart.i(gapVal);

        switch (type) {
            case 46:
                gapVal = 100;
                break;
            case 44:
                gapVal = 100;
                break;
        }

        if (gapVal != 150) {
            chart.i(gapVal);
            gapWidth = new XPOIStubObject(gapWidthName);
            gapWidth.a("val", gapVal + "");
            chartElem.b(gapWidth);
        }
    }

    /**
     * Types 44 and 46 get 75 on the model and as an element. For all others the model value stays
     * 0.
     */
    private void applySecondPlotSize(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject secPlotSize;
        int secSizeVal = 0;
        XPOIFullName secPlotSizeName;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        secPlotSizeName = c.aw;

        chartElem.b(secPlotSizeName);

        chart.n(secSizeVal);

        switch (type) {
            case 46:
                secSizeVal = 75;
                break;
            case 44:
                secSizeVal = 75;
                break;
        }

        if (secSizeVal != 0) {
            chart.n(secSizeVal);
            secPlotSize = new XPOIStubObject(secPlotSizeName);
            secPlotSize.a("val", secSizeVal + "");
            chartElem.b(secPlotSize);
        }
    }

    /**
     * Types 44 and 46 get an empty element of this name. All others end without one.
     */
    private void applyLeaderLines(int type, XPOIChart chart) {
        XPOIStubObject chartElem;
        XPOIStubObject leaderLines;
        XPOIFullName leaderLinesName;

        if ((chartElem = chart.getChartTypeElement()) == null) {
            return;
        }

        leaderLinesName = c.bg;

        chartElem.b(c.bg);

        switch (type) {
            case 46:
                break;
            case 44:
                break;
            default:
                return;
        }

        leaderLines = new XPOIStubObject(leaderLinesName);
        chartElem.b(leaderLines);
    }

    /**
     * Renames each series' child elements when XPOIChart.a differs between the old and new types.
     * Going from true to false renames c.A to c.x and c.B to c.z, and the reverse change renames
     * back. If both types agree, nothing changes.
     */
    private void swapSecondaryAxis(XPOIChart oldChart, XPOIChart newChart) {
        if (XPOIChart.a(oldChart.c()) && !XPOIChart.a(newChart.c())) {
            for (v r : newChart.a()) {
                XPOISeries serie = (XPOISeries) r;
                XPOIStubObject obj = serie.getChild(c.A);
                if (obj != null) {
                    obj.a(c.x);
                }

                obj = serie.getChild(c.B);
                if (obj != null) {
                    obj.a(c.z);
                }
            }
        } else if (!XPOIChart.a(oldChart.c())
                && XPOIChart.a(newChart.c())) {
            for (v r : newChart.a()) {
                XPOISeries serie = (XPOISeries) r;
                XPOIStubObject obj = serie.getChild(c.x);
                if (obj != null) {
                    obj.a(c.A);
                }

                obj = serie.getChild(c.z);
                if (obj != null) {
                    obj.a(c.B);
                }
            }
        }
    }

    /**
     * The old element is removed from the chart. When the hssf chart helper accepts the type, a
     * new element is added with a c.W child of "30". The same boolean is stored on the chart
     * through a.
     */
    private void applyViewAngle(int type, XPOIChart chart) {
        chart.b(c.V);

        if (org.apache.poi.hssf.usermodel.chart.b.a(type)) {
            XPOIStubObject vAngle = new XPOIStubObject(c.V);
            XPOIStubObject hAngle = new XPOIStubObject(c.W);
            hAngle.a("val", "30");
            vAngle.b(hAngle);
            chart.b(vAngle);
        }

        chart.a(org.apache.poi.hssf.usermodel.chart.b.a(type));
    }

    /**
     * The old data-label element is captured before it is removed from the type element.
     * Series-level data labels are removed without replacement.
     */
    private void copyDataLabels(XPOIChart newChart) {
        XPOIStubObject newChartElem;

        if ((newChartElem = newChart.getChartTypeElement()) == null) {
            return;
        }

        XPOIStubObject dLbls = newChartElem.getChild(c.v);
        newChartElem.b(c.v);

        for (v r : newChart.a()) {
            XPOISeries ser = (XPOISeries) r;
            ser.b(c.v);
        }

        if (dLbls == null) {
            return;
        }

        // Only a few settings of the old data labels are carried over into a fresh element.
        XPOIStubObject newDLbls = new XPOIStubObject(c.v);

        newChartElem.b(newDLbls);

        XPOIStubObject dLblsToMove;
        if ((dLblsToMove = dLbls.getChild(c.aA)) != null) {
            newDLbls.b(dLblsToMove);
        }

        if ((dLblsToMove = dLbls.getChild(c.ax)) != null) {
            newDLbls.b(dLblsToMove);
        }

        if ((dLblsToMove = dLbls.getChild(c.az)) != null) {
            newDLbls.b(dLblsToMove);
        }
    }

    /**
     * Steps the anchor id back by one anchor when the modified chart is the one last made or
     * converted and the selection is still lastRange. For example, after a chart at 1000 the id is
     * 101000; a modification returns it to 1000, so the next chart on that range reuses 1000.
     */
    @Override
    public void onChartModified(g chart) {
        if (sheet.getSelection().equals(lastRange)) {
            if (lastChartHash == chart.hashCode()) {
                nextAnchorId -= 100000;
            }
        }
    }
}
