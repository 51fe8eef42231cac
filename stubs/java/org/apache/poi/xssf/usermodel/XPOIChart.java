// Replacement of the fork's .xlsx chart: the chart model (ssf.chart.g) over the chart part's element tree. A chart
// read from a workbook takes its tree from Apache POI's XSSFChart; one the app builds gets it from the app. Its model
// (type, series, title, axes, legend) is read from the tree, and ssf.s writes the tree into the workbook.
package org.apache.poi.xssf.usermodel;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.util.exceptions.StorageException;
import org.apache.poi.xssf.c;
import org.apache.poi.xssf.usermodel.chart.XPOIChartAxis;
import org.apache.poi.xssf.usermodel.chart.XPOIChartLegend;
import org.apache.poi.xssf.usermodel.chart.XPOIChartPlotArea;
import org.apache.poi.xssf.usermodel.chart.XPOIChartTitle;
import org.apache.poi.xssf.usermodel.chart.XPOISeries;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.drawingml.x2006.chart.ChartSpaceDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import realpoi.org.apache.poi.ooxml.POIXMLDocumentPart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFChart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFDrawing;
import realpoi.org.apache.poi.xssf.usermodel.XSSFGraphicFrame;
import realpoi.org.apache.poi.xssf.usermodel.XSSFShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;

public class XPOIChart extends org.apache.poi.ssf.chart.g {
    private final XPOISheet sheet;
    private XPOIStubObject chartSpace;
    private XPOIStubObject element = new XPOIStubObject(c.c);
    private XPOIStubObject chartTypeElement;
    private XPOIChartPlotArea plotArea;
    private XPOIAnchor anchorElement;
    private XSSFChart part;
    private final List<String> axisIds = new ArrayList<String>();
    private boolean modified;
    private boolean threeD;
    private String grouping;
    private String marker;
    private int gapWidth = 150;
    private int overlap;
    private int explosion;
    private int holeSize;
    private int secondPieSize;
    private Integer hash;
    private int frameId;

    /** A chart the app builds around its chart type element (c:barChart, c:pieChart, ...). */
    public XPOIChart(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(new XSSFClientAnchor(), sheet.getWorkbook());
        this.type = type;
        this.sheet = sheet;
        this.chartTypeElement = chartTypeElement;
    }

    /** A chart of a loaded workbook, at the anchor of its graphic frame, as the kind its type code stands for. */
    static XPOIChart load(XSSFChart part, XSSFClientAnchor anchor, XPOISheet sheet) {
        return org.apache.poi.ssf.chart.x.asKind(new XPOIChart(part, anchor, sheet));
    }

    private XPOIChart(XSSFChart part, XSSFClientAnchor anchor, XPOISheet sheet) {
        super(anchor, sheet.getWorkbook());
        this.sheet = sheet;
        this.part = part;
        chartSpace = XPOIStubObject.fromDom((Element) part.getCTChartSpace().getDomNode());
        element = chartSpace.getChild(c.c);
        XPOIStubObject area = element.getChild(c.U);
        for (XPOIStubObject child : area.getChildren()) {
            if (child.getName().getLocalName().endsWith("Chart")) {
                chartTypeElement = child;
                break;
            }
        }
        type = typeOf(chartTypeElement);
        plotArea = (XPOIChartPlotArea) area;
        anchorElement = new XPOIAnchor();
        anchorElement.a(new XPOICoord(anchor.getCol1(), anchor.getRow1(), anchor.getDx1(), anchor.getDy1()));
        anchorElement.b(new XPOICoord(anchor.getCol2(), anchor.getRow2(), anchor.getDx2(), anchor.getDy2()));
        anchorElement.a(this);
        readModel();
    }

    /** Whether charts of this type are scatter charts, which have x and y values and two value axes. */
    public static boolean a(int type) {
        return type >= 55 && type <= 59;
    }

    /** The c:grouping value of charts of this type. */
    public static String getGrouping(int type) {
        String[] groupings = {"clustered", "stacked", "percentStacked"};
        if (type >= 36 && type <= 54) {
            int index = type <= 41 ? (type - 36) % 3 : type == 42 ? 0 : (type - 49) % 3;
            return index == 0 ? "standard" : groupings[index];
        }
        if (type >= 4 && type <= 19) {
            int index = (type - 4) % 4;
            return index == 3 ? "standard" : groupings[index];
        }
        return groupings[(type - (type >= 21 ? 21 : 1)) % 3];
    }

    /** The type code of the chart that this chart type element (c:barChart, c:pieChart, ...) draws. */
    static int typeOf(XPOIStubObject chart) {
        String kind = chart.getName().getLocalName();
        String grouping = value(chart, c.aC, "clustered");
        int step = "stacked".equals(grouping) ? 1 : "percentStacked".equals(grouping) ? 2 : 0;
        boolean column = !"bar".equals(value(chart, c.am, "col"));
        boolean exploded = false;
        for (XPOIStubObject series : chart.getChildren()) {
            exploded |= series.getName() == c.w && !"0".equals(value(series, XPOIFullName.a(c.c.getNamespace(), "explosion"), "0"));
        }
        if ("barChart".equals(kind)) {
            return (column ? 1 : 21) + step;
        } else if ("bar3DChart".equals(kind)) {
            int shape = java.util.Arrays.asList("box", "cylinder", "cone", "pyramid").indexOf(value(chart, c.aa, "box"));
            if (column) {
                return 4 + 4 * Math.max(shape, 0) + ("standard".equals(grouping) ? 3 : step);
            }
            return shape <= 0 ? 24 + step : 27 + 3 * (shape - 1) + step;
        } else if ("lineChart".equals(kind)) {
            return 36 + step + (markersHidden(chart) ? 0 : 3);
        } else if ("line3DChart".equals(kind)) {
            return 42;
        } else if ("pieChart".equals(kind)) {
            return exploded ? 45 : 43;
        } else if ("ofPieChart".equals(kind)) {
            return "bar".equals(value(chart, c.av, "pie")) ? 46 : 44;
        } else if ("pie3DChart".equals(kind)) {
            return exploded ? 48 : 47;
        } else if ("areaChart".equals(kind)) {
            return 49 + step;
        } else if ("area3DChart".equals(kind)) {
            return 52 + step;
        } else if ("scatterChart".equals(kind)) {
            String style = value(chart, c.aD, "marker");
            if (style.startsWith("smooth") || style.startsWith("line")) {
                return (style.startsWith("smooth") ? 56 : 58) + (markersHidden(chart) || !style.endsWith("Marker") ? 1 : 0);
            }
            return 55;
        } else if ("doughnutChart".equals(kind)) {
            return exploded ? 61 : 60;
        }
        return 0;
    }

    /** Whether the chart draws no markers: it says so, or each of its series has the symbol "none". */
    private static boolean markersHidden(XPOIStubObject chart) {
        boolean hidden = "0".equals(value(chart, c.s, "1"));
        boolean anySeries = false;
        boolean allNone = true;
        for (XPOIStubObject series : chart.getChildren()) {
            if (series.getName() == c.w) {
                XPOIStubObject marker = series.getChild(c.s);
                anySeries = true;
                allNone &= marker != null && "none".equals(value(marker, c.t, null));
            }
        }
        return hidden || anySeries && allNone;
    }

    private static String value(XPOIStubObject parent, XPOIFullName name, String missing) {
        XPOIStubObject child = parent.getChild(name);
        return child == null || child.getAttribute("val") == null ? missing : child.getAttribute("val");
    }

    /** The text of a c:title or c:tx: its rich text runs, or its cached string. */
    public static String text(XPOIStubObject element) {
        if (element == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        collect(element, text);
        return text.toString();
    }

    private static void collect(XPOIStubObject element, StringBuilder text) {
        String local = element.getName().getLocalName();
        if (("t".equals(local) || "v".equals(local)) && element.getAttribute("text") != null) {
            text.append(element.getAttribute("text"));
        }
        for (XPOIStubObject child : element.getChildren()) {
            if (!"f".equals(child.getName().getLocalName())) {
                collect(child, text);
            }
        }
    }

    /** Reads the model (series, axes, legend) from the element tree. */
    public void readModel() {
        List<v> kept = new ArrayList<v>(series);
        series.clear();
        for (XPOIStubObject child : chartTypeElement.getChildren()) {
            if (child.getName() == c.w) {
                XPOISeries item = null;
                for (v old : kept) {
                    if (((XPOISeries) old).getElement() == child) {
                        item = (XPOISeries) old;
                    }
                }
                item = item == null ? new XPOISeries(this, child) : item;
                item.readModel();
                series.add(item);
            }
        }
        categoryAxis = null;
        valueAxes.clear();
        XPOIChartAxis firstValueAxis = null;
        XPOIStubObject area = element.getChild(c.U);
        for (XPOIStubObject child : area == null ? new ArrayList<XPOIStubObject>() : area.getChildren()) {
            String local = child.getName().getLocalName();
            boolean across = "b".equals(value(child, c.p, "b")) || "t".equals(value(child, c.p, "b"));
            if ("catAx".equals(local) || "dateAx".equals(local) || "valAx".equals(local) && a(type) && across && categoryAxis == null) {
                categoryAxis = (XPOIChartAxis) child;
            } else if ("valAx".equals(local)) {
                valueAxes.add((XPOIChartAxis) child);
                firstValueAxis = firstValueAxis == null ? (XPOIChartAxis) child : firstValueAxis;
            }
        }
        if (a(type) && categoryAxis == null && valueAxes.size() > 1) {
            categoryAxis = firstValueAxis;
            valueAxes.remove(firstValueAxis);
        }
        grouping = value(chartTypeElement, c.aC, null);
        marker = value(chartTypeElement, c.aD, "");
        gapWidth = Integer.parseInt(value(chartTypeElement, c.an, "150"));
        overlap = Integer.parseInt(value(chartTypeElement, XPOIFullName.a(c.c.getNamespace(), "overlap"), "0"));
        holeSize = Integer.parseInt(value(chartTypeElement, XPOIFullName.a(c.c.getNamespace(), "holeSize"), "0"));
        secondPieSize = Integer.parseInt(value(chartTypeElement, c.aw, "0"));
        threeD = element.getChild(c.V) != null;
        XPOIStubObject firstSeries = chartTypeElement.getChild(c.w);
        if (firstSeries != null && firstSeries.getChild("explosion") != null) {
            explosion = Integer.parseInt(firstSeries.getChild("explosion").getAttribute("val"));
        }
        XPOIStubObject legendElement = element.getChild(c.aE);
        legend = legendElement == null ? null : legendOf(legendElement);
    }

    /** The legend model of a c:legend: its position, the height of its manual layout and its frame (c:spPr/a:ln). */
    private static org.apache.poi.ssf.chart.m legendOf(XPOIStubObject legend) {
        XPOIStubObject layout = legend.getChild("layout");
        XPOIStubObject manual = layout == null ? null : layout.getChild("manualLayout");
        String height = manual == null ? null : value(manual, XPOIFullName.a(c.c.getNamespace(), "h"), null);
        XPOIStubObject shape = legend.getChild(c.I);
        XPOIStubObject line = shape == null ? null : shape.getChild(c.P);
        return new org.apache.poi.ssf.chart.m(value(legend, c.aF, "r"), height == null ? 0f : Float.parseFloat(height), 0xffffffff,
            line != null && line.getChild(c.K) == null);
    }

    /** The solid colour under this element's c:spPr, read as the first series reads its own (theme accents too). */
    private int[] shapeColor(XPOIStubObject element, boolean line) {
        XPOIStubObject shape = element == null ? null : element.getChild(c.I);
        XPOIStubObject part = shape != null && line ? shape.getChild(c.P) : shape;
        return part == null || series.isEmpty() ? null : ((XPOISeries) series.get(0)).colorOf(part);
    }

    @Override
    public org.apache.poi.ssf.chart.b getChartAreaFill() {
        return new org.apache.poi.ssf.chart.b(shapeColor(chartSpace, false));
    }

    @Override
    public org.apache.poi.ssf.chart.o getChartAreaLine() {
        return new org.apache.poi.ssf.chart.o(shapeColor(chartSpace, true));
    }

    @Override
    public org.apache.poi.ssf.chart.b getPlotAreaFill() {
        return new org.apache.poi.ssf.chart.b(shapeColor(plotArea, false));
    }

    /** Whether blank cells are drawn as zero (c:dispBlanksAs "zero") rather than as gaps. */
    public boolean isBlankAsZero() {
        return "zero".equals(value(element, XPOIFullName.a(c.c.getNamespace(), "dispBlanksAs"), "gap"));
    }

    @Override
    public boolean hasEdgeLayout() {
        XPOIStubObject layout = plotArea == null ? null : plotArea.getChild("layout");
        XPOIStubObject manual = layout == null ? null : layout.getChild("manualLayout");
        return manual != null && "edge".equals(value(manual, XPOIFullName.a(c.c.getNamespace(), "wMode"), null));
    }

    /** The width the sheet drew the chart at, else from the anchor's first cell and offset to its last, over the column widths. */
    @Override
    public int d_() {
        if (drawnWidth > 0) {
            return drawnWidth;
        }
        realpoi.org.apache.poi.ss.usermodel.Sheet poiSheet = sheet.getPoiSheet();
        float width = 0;
        for (int column = anchor.getCol1(); column < anchor.getCol2(); column++) {
            width += poiSheet.getColumnWidthInPixels(column);
        }
        return Math.round(width + (anchor.getDx2() - anchor.getDx1()) / (float) realpoi.org.apache.poi.util.Units.EMU_PER_PIXEL);
    }

    /** The height the sheet drew the chart at, else from the anchor's first cell and offset to its last, over the row heights. */
    @Override
    public int getHeight() {
        if (drawnHeight > 0) {
            return drawnHeight;
        }
        realpoi.org.apache.poi.ss.usermodel.Sheet poiSheet = sheet.getPoiSheet();
        float points = 0;
        for (int row = anchor.getRow1(); row < anchor.getRow2(); row++) {
            realpoi.org.apache.poi.ss.usermodel.Row cells = poiSheet.getRow(row);
            points += cells == null ? poiSheet.getDefaultRowHeightInPoints() : cells.getHeightInPoints();
        }
        return Math.round(points * realpoi.org.apache.poi.util.Units.PIXEL_DPI / realpoi.org.apache.poi.util.Units.POINT_DPI
            + (anchor.getDy2() - anchor.getDy1()) / (float) realpoi.org.apache.poi.util.Units.EMU_PER_PIXEL);
    }

    @Override
    public XPOIChartTitle getTitle() {
        return (XPOIChartTitle) element.getChild("title");
    }

    /** Sets the title and puts it into the tree, as the first child of c:chart; an empty title removes it. */
    @Override
    public void a(String title) {
        element.b(XPOIFullName.a(c.c.getNamespace(), "title"));
        element.b(XPOIFullName.a(c.c.getNamespace(), "autoTitleDeleted"));
        if (title != null && !title.isEmpty()) {
            element.insertChild(0, new XPOIChartTitle(title));
        }
        d(true);
    }

    /** Renames the chart's own element (c:chart). */
    public void a(XPOIFullName name) {
        element.a(name);
    }

    public XPOIStubObject getElement() {
        return element;
    }

    /** The chart type element (c:barChart, c:pieChart, ...), which holds the series. */
    public XPOIStubObject getChartTypeElement() {
        return chartTypeElement;
    }

    public void setChartSpace(XPOIStubObject chartSpace) {
        this.chartSpace = chartSpace;
    }

    public XPOISheet getSheet() {
        return sheet;
    }

    /** Places the chart at the cells and offsets of the anchor's from and to. */
    public void a(XPOIAnchor anchor) {
        anchorElement = anchor;
        XPOICoord from = anchor.getFrom();
        XPOICoord to = anchor.getTo();
        c(from.getRow());
        d(from.getColumn());
        a((long) from.getColumnOffset());
        b((long) from.getRowOffset());
        e(to.getRow());
        f(to.getColumn());
        c((long) to.getColumnOffset());
        d((long) to.getRowOffset());
    }

    public void a(XPOIChartPlotArea plotArea) {
        this.plotArea = plotArea;
    }

    public XPOIChartPlotArea getPlotArea() {
        return plotArea;
    }

    public void b(XPOIChartPlotArea plotArea) {
        element.b(plotArea);
    }

    public void a(XPOIChartLegend legend) {
        this.legend = legendOf(legend);
    }

    public void b(XPOIChartLegend legend) {
        element.b(legend);
    }

    /** Sets the category axis (the x axis of a scatter chart). */
    public void a(XPOIChartAxis axis) {
        categoryAxis = axis;
    }

    /** Adds a value axis. */
    public void b(XPOIChartAxis axis) {
        valueAxes.add(axis);
    }

    /** Adds the id of an axis the chart is plotted on. */
    public void b(String axisId) {
        axisIds.add(axisId);
    }

    public void b(XPOIStubObject child) {
        element.b(child);
    }

    public void b(XPOIFullName childName) {
        element.b(childName);
    }

    public XPOIAnchor getAnchorElement() {
        return anchorElement;
    }

    /** Changes the chart's type; its chart type element is the given one, renamed for the type by the app. */
    public void a(int type, XPOIStubObject chartTypeElement) {
        this.type = type;
        this.chartTypeElement = chartTypeElement;
        d(true);
    }

    /** Marks the chart as changed (or not), so that saving the workbook writes its tree into its part. */
    public void d(boolean modified) {
        this.modified = modified;
        if (modified) {
            changed();
        }
    }

    public boolean isModified() {
        return modified;
    }

    /** Sets whether the chart is drawn in 3-D (has a c:view3D). */
    public void a(boolean threeD) {
        this.threeD = threeD;
    }

    public boolean isThreeD() {
        return threeD;
    }

    /** Sets the grouping: "clustered", "stacked", "percentStacked" or "standard". */
    public void c(String grouping) {
        this.grouping = grouping;
    }

    public String getGrouping() {
        return grouping;
    }

    /** Sets the scatter style: "marker", "smoothMarker", "lineMarker", ...; empty for other charts. */
    public void d(String marker) {
        this.marker = marker;
    }

    public String getMarker() {
        return marker;
    }

    /** Sets the gap between bar groups, in percent of a bar's width. */
    public void i(int gapWidth) {
        this.gapWidth = gapWidth;
    }

    public int getGapWidth() {
        return gapWidth;
    }

    /** Sets how far bars of a group overlap, in percent of a bar's width (negative: a gap). */
    public void j(int overlap) {
        this.overlap = overlap;
    }

    public int getOverlap() {
        return overlap;
    }

    /** Sets how far pie slices stand out from the centre, in percent of the radius. */
    public void k(int explosion) {
        this.explosion = explosion;
    }

    public int getExplosion() {
        return explosion;
    }

    /** Sets the size of a doughnut's hole, in percent of its radius. */
    public void l(int holeSize) {
        this.holeSize = holeSize;
    }

    public int getHoleSize() {
        return holeSize;
    }

    /** Sets the size of the second plot of a pie or bar of pie, in percent of the first. */
    public void n(int secondPieSize) {
        this.secondPieSize = secondPieSize;
    }

    public int getSecondPieSize() {
        return secondPieSize;
    }

    /** Sets the hash the chart reports, so that a chart that replaces another keeps what was keyed on the old one. */
    public void p(int hash) {
        this.hash = hash;
    }

    /** Sets the id of the chart's frame in its sheet's drawing. */
    public void q(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return frameId;
    }

    @Override
    public int hashCode() {
        return hash != null ? hash : super.hashCode();
    }

    /** Takes over the part and place of the chart this one replaces. */
    public void a(XPOIChart replaced) {
        part = replaced.part;
        anchor = replaced.anchor;
        anchorElement = replaced.anchorElement;
        if (anchorElement != null) {
            anchorElement.a(this);
        }
        chartSpace = replaced.chartSpace;
        element = replaced.element;
        plotArea = replaced.plotArea;
        frameId = replaced.frameId;
    }

    /**
     * Takes a deleted chart's frame, and its part with the drawing's relation to it, out of its sheet's drawing (POI's
     * removeRelation is protected, so it is called reflectively). Put back, the chart is written anew at its anchor,
     * copied off the frame so that it stays readable.
     */
    void drop() {
        if (part == null) {
            return;
        }
        XSSFClientAnchor at = (XSSFClientAnchor) anchor;
        anchor = new XSSFClientAnchor(at.getDx1(), at.getDy1(), at.getDx2(), at.getDy2(), at.getCol1(), at.getRow1(),
                at.getCol2(), at.getRow2());
        Node frame = part.getGraphicFrame().getCTGraphicalObjectFrame().getDomNode().getParentNode();
        frame.getParentNode().removeChild(frame);
        try {
            Method remove = POIXMLDocumentPart.class.getDeclaredMethod("removeRelation", POIXMLDocumentPart.class);
            remove.setAccessible(true);
            remove.invoke(part.getGraphicFrame().getDrawing(), part);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The chart cannot be taken out of its drawing", e);
        }
        part = null;
        modified = true;
    }

    /** The order the chart schema gives the children of these elements; the app appends them as it goes. */
    private static final java.util.Map<String, List<String>> SCHEMA_ORDER = new java.util.HashMap<String, List<String>>();

    static {
        String axis = "axId scaling delete axPos majorGridlines minorGridlines title numFmt majorTickMark minorTickMark "
            + "tickLblPos spPr txPr crossAx crosses crossesAt auto lblAlgn lblOffset baseTimeUnit majorUnit majorTimeUnit "
            + "minorUnit minorTimeUnit tickLblSkip tickMarkSkip noMultiLvlLbl crossBetween dispUnits extLst";
        String[][] orders = {
            {"chartSpace", "date1904 lang roundedCorners AlternateContent style clrMapOvr pivotSource protection chart spPr "
                + "txPr externalData printSettings userShapes extLst"},
            {"chart", "title autoTitleDeleted pivotFmts view3D floor sideWall backWall plotArea legend plotVisOnly "
                + "dispBlanksAs showDLblsOverMax extLst"},
            {"barChart bar3DChart", "barDir grouping varyColors ser dLbls gapWidth gapDepth overlap shape serLines axId extLst"},
            {"lineChart line3DChart areaChart area3DChart", "grouping varyColors ser dLbls dropLines hiLowLines upDownBars "
                + "gapDepth marker smooth axId extLst"},
            {"pieChart pie3DChart doughnutChart ofPieChart", "ofPieType varyColors ser dLbls firstSliceAng holeSize gapWidth "
                + "splitType splitPos custSplit secondPieSize serLines extLst"},
            {"scatterChart", "scatterStyle varyColors ser dLbls axId extLst"},
            {"ser", "idx order tx spPr invertIfNegative pictureOptions marker explosion dPt dLbls trendline errBars cat val "
                + "xVal yVal smooth shape bubble3D extLst"},
            {"catAx valAx dateAx serAx", axis},
            {"legend", "legendPos legendEntry layout overlay spPr txPr extLst"},
            {"scaling", "logBase orientation max min extLst"},
            {"dLbls", "dLbl delete numFmt spPr txPr dLblPos showLegendKey showVal showCatName showSerName showPercent "
                + "showBubbleSize separator showLeaderLines leaderLines extLst"},
            {"view3D", "rotX hPercent rotY depthPercent rAngAx perspective extLst"},
        };
        for (String[] order : orders) {
            for (String parent : order[0].split(" ")) {
                SCHEMA_ORDER.put(parent, java.util.Arrays.asList(order[1].split(" ")));
            }
        }
    }

    /** Puts the children of the chart's elements in the order of the schema, which readers of the part hold to. */
    private static void schemaOrder(XPOIStubObject element) {
        final List<String> order = SCHEMA_ORDER.get(element.getName().getLocalName());
        if (order != null && element.getName().getNamespace().equals(c.c.getNamespace())) {
            java.util.Collections.sort(element.getChildren(), new java.util.Comparator<XPOIStubObject>() {
                @Override
                public int compare(XPOIStubObject first, XPOIStubObject second) {
                    return rank(first) - rank(second);
                }

                private int rank(XPOIStubObject child) {
                    int rank = order.indexOf(child.getName().getLocalName());
                    return rank < 0 ? order.size() - 1 : rank;
                }
            });
        }
        for (XPOIStubObject child : element.getChildren()) {
            schemaOrder(child);
        }
    }

    /** Writes the element tree into the workbook: into the chart's part, made at its anchor for a new chart. */
    void write() {
        for (v item : series) {
            ((XPOISeries) item).fillCaches(sheet);
        }
        if (part == null) {
            XSSFDrawing drawing = ((XSSFSheet) sheet.getPoiSheet()).createDrawingPatriarch();
            part = drawing.createChart((XSSFClientAnchor) anchor);
            if (frameId != 0) {
                part.getGraphicFrame().getCTGraphicalObjectFrame().getNvGraphicFramePr().getCNvPr().setId(frameId);
            }
            for (XSSFShape shape : drawing.getShapes()) {
                if (shape instanceof XSSFGraphicFrame && XPOISheet.chartOf(drawing, (XSSFGraphicFrame) shape) == part) {
                    anchor = ((XSSFGraphicFrame) shape).getAnchor();
                }
            }
        }
        schemaOrder(chartSpace);
        try {
            part.getCTChartSpace().set(ChartSpaceDocument.Factory.parse(chartSpace.toXml()).getChartSpace());
        } catch (XmlException e) {
            throw new StorageException("The chart cannot be written", new IOException(e));
        }
        readModel();
        modified = false;
    }
}
