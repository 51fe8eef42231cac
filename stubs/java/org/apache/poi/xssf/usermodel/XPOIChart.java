// Replacement of the fork's .xlsx chart: the chart model (ssf.chart.g) over the chart part's element tree. A chart
// read from a workbook takes its tree from Apache POI's XSSFChart; one the app builds gets it from the app. Its model
// (type, series, title, axes, legend) is read from the tree, and ssf.s writes the tree into the workbook.
package org.apache.poi.xssf.usermodel;

import java.io.IOException;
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
import org.apache.poi.xssf.usermodel.chart.XPOISeries;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.drawingml.x2006.chart.ChartSpaceDocument;
import org.w3c.dom.Element;

import realpoi.org.apache.poi.xssf.usermodel.XSSFChart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;

public class XPOIChart extends org.apache.poi.ssf.chart.g {
    private final XPOISheet sheet;
    private XPOIStubObject chartSpace;
    private XPOIStubObject element = new XPOIStubObject(c.c);
    private XPOIStubObject chartTypeElement;
    private XPOIChartPlotArea plotArea;
    private XSSFChart part;
    private final List<String> axisIds = new ArrayList<String>();

    /** A chart the app builds around its chart type element (c:barChart, c:pieChart, ...). */
    public XPOIChart(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(new XSSFClientAnchor(), sheet.getWorkbook());
        this.type = type;
        this.sheet = sheet;
        this.chartTypeElement = chartTypeElement;
    }

    /** A chart of a loaded workbook, at the anchor of its graphic frame. */
    XPOIChart(XSSFChart part, XSSFClientAnchor anchor, XPOISheet sheet) {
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
            return 36 + step + ("1".equals(value(chart, c.s, "0")) ? 3 : 0);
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
            int style = java.util.Arrays.asList("smoothMarker", "smooth", "lineMarker", "line").indexOf(value(chart, c.aD, "marker"));
            return 56 + style;
        } else if ("doughnutChart".equals(kind)) {
            return exploded ? 61 : 60;
        }
        return 0;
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

    /** Reads the model (title, series, axes, legend) from the element tree. */
    public void readModel() {
        XPOIStubObject titleElement = element.getChild("title");
        title = titleElement == null ? null : text(titleElement);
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
        XPOIStubObject area = element.getChild(c.U);
        for (XPOIStubObject child : area == null ? new ArrayList<XPOIStubObject>() : area.getChildren()) {
            String local = child.getName().getLocalName();
            boolean across = "b".equals(value(child, c.p, "b")) || "t".equals(value(child, c.p, "b"));
            org.apache.poi.ssf.chart.c axis = axis(child);
            if ("catAx".equals(local) || "dateAx".equals(local) || "valAx".equals(local) && a(type) && across && categoryAxis == null) {
                categoryAxis = axis;
            } else if ("valAx".equals(local)) {
                valueAxes.add(axis);
            }
        }
        XPOIStubObject legendElement = element.getChild(c.aE);
        legend = legendElement == null ? null : new org.apache.poi.ssf.chart.m(value(legendElement, c.aF, "r"));
    }

    private static org.apache.poi.ssf.chart.c axis(XPOIStubObject axis) {
        XPOIStubObject scaling = axis.getChild(c.aU);
        XPOIStubObject format = axis.getChild(c.aB);
        XPOIStubObject axisTitle = axis.getChild("title");
        return new org.apache.poi.ssf.chart.c(axisTitle == null ? null : new org.apache.poi.ssf.chart.h(text(axisTitle)),
            bound(scaling, "min"), bound(scaling, "max"), format == null ? null : format.getAttribute("formatCode"));
    }

    private static Double bound(XPOIStubObject scaling, String name) {
        XPOIStubObject bound = scaling == null ? null : scaling.getChild(name);
        return bound == null ? null : Double.valueOf(bound.getAttribute("val"));
    }

    /** Sets the title and puts it into the tree, as the first child of c:chart; an empty title removes it. */
    @Override
    public void a(String title) {
        super.a(title);
        element.b(XPOIFullName.a(c.c.getNamespace(), "title"));
        element.b(XPOIFullName.a(c.c.getNamespace(), "autoTitleDeleted"));
        if (title == null || title.isEmpty()) {
            return;
        }
        String main = org.apache.poi.xssf.c.K.getNamespace();
        XPOIStubObject titleElement = new XPOIStubObject(XPOIFullName.a(c.c.getNamespace(), "title"));
        XPOIStubObject tx = new XPOIStubObject(c.y);
        XPOIStubObject rich = new XPOIStubObject(XPOIFullName.a(c.c.getNamespace(), "rich"));
        rich.b(new XPOIStubObject(XPOIFullName.a(main, "bodyPr")));
        XPOIStubObject paragraph = new XPOIStubObject(XPOIFullName.a(main, "p"));
        XPOIStubObject run = new XPOIStubObject(XPOIFullName.a(main, "r"));
        XPOIStubObject text = new XPOIStubObject(XPOIFullName.a(main, "t"));
        text.a("text", title);
        run.b(text);
        paragraph.b(run);
        rich.b(paragraph);
        tx.b(rich);
        titleElement.b(tx);
        element.insertChild(0, titleElement);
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
        XPOICoord from = anchor.getFrom();
        XPOICoord to = anchor.getTo();
        this.anchor = new XSSFClientAnchor(from.getColumnOffset(), from.getRowOffset(), to.getColumnOffset(), to.getRowOffset(),
            from.getColumn(), from.getRow(), to.getColumn(), to.getRow());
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
        this.legend = new org.apache.poi.ssf.chart.m(value(legend, c.aF, "r"));
    }

    public void b(XPOIChartLegend legend) {
        element.b(legend);
    }

    /** Sets the category axis (the x axis of a scatter chart). */
    public void a(XPOIChartAxis axis) {
        categoryAxis = axis(axis);
    }

    /** Adds a value axis. */
    public void b(XPOIChartAxis axis) {
        valueAxes.add(axis(axis));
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

    /** Writes the element tree into the workbook: into the chart's part, made at its anchor for a new chart. */
    void write() {
        for (v item : series) {
            ((XPOISeries) item).fillCaches(sheet);
        }
        if (part == null) {
            part = ((XSSFSheet) sheet.getPoiSheet()).createDrawingPatriarch().createChart((XSSFClientAnchor) anchor);
        }
        try {
            part.getCTChartSpace().set(ChartSpaceDocument.Factory.parse(chartSpace.toXml()).getChartSpace());
        } catch (XmlException e) {
            throw new StorageException("The chart cannot be written", new IOException(e));
        }
        readModel();
        changed();
    }
}
