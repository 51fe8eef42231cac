/*
 * Builds .xlsx workbooks with real POI (XDDF charts, shapes, text runs and a picture), writes them
 * to bytes and loads them through WorkbookFiles.load, then checks what the loaded model reports:
 * chart classes and numbers, series names, references and values, anchors, legend and axis
 * settings, point fills, run properties and shape types. Several tests change the loaded model,
 * write it out through bytes(p) and load the result again to check the change survived. The chart
 * factory tests assemble chart XML by hand from XPOIStubObject elements before converting and
 * saving it.
 */
package org.apache.poi.xssf.usermodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.c;
import org.apache.poi.xssf.usermodel.XPOIParagraph.XPOITextRun.XPOITextRunProperties;
import org.apache.poi.xssf.usermodel.chart.XPOIChartAxis;
import org.apache.poi.xssf.usermodel.chart.XPOIChartLegend;
import org.apache.poi.xssf.usermodel.chart.XPOIChartPlotArea;
import org.apache.poi.xssf.usermodel.chart.XPOISeries;
import org.junit.Before;
import org.openxmlformats.schemas.drawingml.x2006.chart.ChartSpaceDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;
import realpoi.org.apache.poi.xddf.usermodel.SchemeColor;
import realpoi.org.apache.poi.xddf.usermodel.XDDFColor;
import realpoi.org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import realpoi.org.apache.poi.xddf.usermodel.chart.AxisPosition;
import realpoi.org.apache.poi.xddf.usermodel.chart.BarDirection;
import realpoi.org.apache.poi.xddf.usermodel.chart.ChartTypes;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import realpoi.org.apache.poi.xssf.usermodel.XSSFChart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFDrawing;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFTextRun;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Charts and pictures of a .xlsx workbook, loaded through XlsxLoader, as the model gives them to the app. */
@RunWith(RobolectricTestRunner.class)
public class ChartModelTest {
    /**
     * A few bytes handed to addPicture as PNG data; the reloaded picture's data must equal them
     * byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    @Before
    public void initTempFiles() {
        // Runs before every test, so setup is complete before any WorkbookFiles.load call in the
        // test bodies.
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    /** Sales!A1:C4: a header row, then a month and two numbers on each row. */
    private static XSSFWorkbook sales() {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("Sales");
        // Row 0 holds the header strings later used as series titles; rows 1..3 hold a month in
        // column A and numbers in B and C, written as strings or doubles according to their
        // runtime type.
        Object[][] rows = {{"Month", "Tea", "Cake"}, {"Jan", 3.0, 7.0}, {"Feb", 5.0, 6.5}, {"Mar", 8.0, 2.0}};
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int col = 0; col < 3; col++) {
                if (rows[r][col] instanceof String) {
                    row.createCell(col).setCellValue((String) rows[r][col]);
                } else {
                    row.createCell(col).setCellValue((Double) rows[r][col]);
                }
            }
        }
        return workbook;
    }

    private static byte[] bytes(XSSFWorkbook workbook) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    /**
     * C_ is called right after writing, so a workbook passed here is never used again; the tests
     * carry on with a freshly loaded copy.
     */
    private static byte[] bytes(p workbook) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.a(out);
        workbook.C_();
        return out.toByteArray();
    }

    private static XDDFChartData plot(XSSFChart chart, ChartTypes type, XSSFSheet sheet, int... columns) {
        // Pie charts get no axes, so createData receives null for both; every other kind gets a
        // bottom category axis and a left value axis.
        XDDFChartData data = type == ChartTypes.PIE ? chart.createData(type, null, null)
            : chart.createData(type, chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        // Each column number becomes one series over rows 1..3, with A2:A4 as categories and the
        // header cell as the title. For example, column 2 gives values C2:C4 titled Cake, which
        // the model later reports as Sales!$C$2:$C$4.
        for (int column : columns) {
            XDDFNumericalDataSource<Double> values = XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, column, column));
            data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(1, 3, 0, 0)), values)
                .setTitle(sheet.getRow(0).getCell(column).getStringCellValue(), null);
        }
        chart.plot(data);
        return data;
    }

    /**
     * Values come from a() and categories from b(), compared in order; every chart here plots the
     * months, so the categories are fixed.
     */
    private static void assertSeries(v series, String name, String valuesRef, Double... values) {
        assertEquals(name, series.getName());
        assertEquals(valuesRef, series.getValuesRef());
        assertEquals(Arrays.asList(values), Arrays.asList(series.a().values().toArray()));
        assertEquals(Arrays.asList("Jan", "Feb", "Mar"), Arrays.asList(series.b().values().toArray()));
    }

    /** Sales with a column chart of tea and cake over the months. */
    private static XSSFWorkbook salesWithColumns() {
        XSSFWorkbook written = sales();
        XSSFSheet sheet = written.getSheet("Sales");
        // The last four anchor arguments are the start column and row, then the end column and
        // row: 4, 1 to 10, 15, which the tests expect back from d, e, f and g.
        XSSFChart column = sheet.createDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 4, 1, 10, 15));
        column.setTitleText("Sales by month");
        column.getOrAddLegend();
        // A BAR chart turned into columns by setting its direction; the value axis maximum of 10
        // is read back later, with no minimum ever set.
        XDDFBarChartData bars = (XDDFBarChartData) plot(column, ChartTypes.BAR, sheet, 1, 2);
        bars.setBarDirection(BarDirection.COL);
        ((XDDFValueAxis) bars.getValueAxes().get(0)).setMaximum(10);
        column.plot(bars);
        return written;
    }

    @Test
    public void columnAndPieChartsLoadWithTypeSeriesAndTitles() throws Exception {
        XSSFWorkbook written = salesWithColumns();
        XSSFSheet sheet = written.getSheet("Sales");
        XSSFChart pie = sheet.getDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 4, 16, 10, 30));
        pie.setTitleText("Tea");
        XDDFChartData slices = plot(pie, ChartTypes.PIE, sheet, 1);
        // Point 1 gets an RGB fill and the whole series a scheme colour.
        slices.getSeries(0).getDataPoint(1).setFillProperties(new XDDFSolidFillProperties(XDDFColor.from(new byte[] {0, 0, (byte) 255})));
        slices.getSeries(0).setFillProperties(new XDDFSolidFillProperties(XDDFColor.from(SchemeColor.ACCENT_2)));
        pie.plot(slices);

        p workbook = WorkbookFiles.load(bytes(written), true, new WorkbookFiles.Progress());
        List<g> charts = workbook.a(0).e();
        // Charts come back in creation order: the column chart first, then the pie.
        assertEquals(2, charts.size());
        g columns = charts.get(0);
        // The column chart gives 1 from c() and the pie gives 43; the type-change test relies on
        // the same 43.
        assertEquals(1, columns.c());
        assertEquals("Sales by month", columns.getTitle().a());
        assertEquals(Arrays.asList(4, 1, 10, 15), Arrays.asList(columns.d(), columns.e(), columns.f(), columns.g()));
        assertEquals(2, columns.a().size());
        assertSeries(columns.a().get(0), "Tea", "Sales!$B$2:$B$4", 3.0, 5.0, 8.0);
        assertSeries(columns.a().get(1), "Cake", "Sales!$C$2:$C$4", 7.0, 6.5, 2.0);
        // The categories reference is read through XPOISeries.g and has the same absolute form as
        // the values reference.
        assertEquals("Sales!$A$2:$A$4", ((XPOISeries) columns.a().get(0)).g());
        assertEquals(Double.valueOf(10), columns.getValueAxis().getMaximum());
        assertNull(columns.getValueAxis().getMinimum());
        // No position was set on this legend, yet the model must report r.
        assertEquals("r", columns.getLegend().getPosition());
        g pieChart = charts.get(1);
        assertEquals(43, pieChart.c());
        assertEquals("Tea", pieChart.getTitle().a());
        // The pie was built without axes, and b() must give null for it.
        assertNull(pieChart.b());
        assertSeries(pieChart.a().get(0), "Tea", "Sales!$B$2:$B$4", 3.0, 5.0, 8.0);
        v slicesRead = pieChart.a().get(0);
        // Only the styled point reports a colour, 0, 0, 255, and point 0 reports none; the series
        // fill must equal what a(1) gives, while the unstyled column series has no fill colour.
        assertArrayEquals(new int[] {0, 0, 255}, slicesRead.getPointFormat(1).a());
        assertNull(slicesRead.getPointFormat(0));
        assertArrayEquals(slicesRead.a(1), slicesRead.getFillFormat().a());
        assertNull(columns.a().get(0).getFillFormat().a());
        workbook.C_();
    }

    @Test
    public void columnBarLineAndPieChartsLoadAsTheKindsTheAppDraws() throws Exception {
        XSSFWorkbook written = salesWithColumns();
        XSSFSheet sheet = written.getSheet("Sales");
        XSSFChart bar = sheet.getDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 11, 1, 17, 15));
        XDDFBarChartData bars = (XDDFBarChartData) plot(bar, ChartTypes.BAR, sheet, 2);
        bars.setBarDirection(BarDirection.BAR);
        bar.plot(bars);
        plot(sheet.getDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 4, 16, 10, 30)), ChartTypes.LINE, sheet, 1);
        plot(sheet.getDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 11, 16, 17, 30)), ChartTypes.PIE, sheet, 1);

        p workbook = WorkbookFiles.load(bytes(written), true, new WorkbookFiles.Progress());
        List<g> charts = workbook.a(0).e();
        // The column chart and the horizontal bar chart are both XDDF BAR charts that differ only
        // in direction, yet they must load as different classes. The list follows creation order,
        // so the column chart from salesWithColumns comes first.
        assertEquals(Arrays.asList(org.apache.poi.ssf.chart.i.class, org.apache.poi.ssf.chart.d.class,
            org.apache.poi.ssf.chart.n.class, org.apache.poi.ssf.chart.q.class), Arrays.asList(charts.get(0).getClass(),
            charts.get(1).getClass(), charts.get(2).getClass(), charts.get(3).getClass()));
        assertSeries(charts.get(0).a().get(1), "Cake", "Sales!$C$2:$C$4", 7.0, 6.5, 2.0);
        assertSeries(charts.get(1).a().get(0), "Cake", "Sales!$C$2:$C$4", 7.0, 6.5, 2.0);
        assertSeries(charts.get(2).a().get(0), "Tea", "Sales!$B$2:$B$4", 3.0, 5.0, 8.0);
        assertSeries(charts.get(3).a().get(0), "Tea", "Sales!$B$2:$B$4", 3.0, 5.0, 8.0);
        // The horizontal bar chart, anchored at columns 11..17 and rows 1..15, must report those
        // values, and its anchor element must lead back to the same chart object.
        assertEquals(Arrays.asList(11, 1, 17, 15), Arrays.asList(charts.get(1).d(), charts.get(1).e(), charts.get(1).f(), charts.get(1).g()));
        assertSame(charts.get(1), ((XPOIChart) charts.get(1)).getAnchorElement().getChart());
        workbook.C_();
    }

    private static XPOIStubObject element(XPOIFullName name, String... attributes) {
        XPOIStubObject element = new XPOIStubObject(name);
        // Attributes come as name, value pairs; an odd count makes attributes[i + 1] run past the
        // array and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attributes.length; i += 2) {
            element.a(attributes[i], attributes[i + 1]);
        }
        return element;
    }

    /** A reference under a c:tx, c:cat or c:val, as the app's chart factory writes it. */
    private static XPOIStubObject reference(XPOIFullName parent, XPOIFullName kind, String ref) {
        XPOIStubObject holder = element(parent);
        XPOIStubObject source = element(kind);
        // The reference is the text attribute of a child under the kind element, so holder, kind
        // and reference are nested three deep.
        source.b(element(c.C, "text", ref));
        holder.b(source);
        return holder;
    }

    private static XPOIChartAxis axis(XPOIFullName kind, String id, String crossAx, String position) {
        XPOIChartAxis axis = new XPOIChartAxis();
        axis.a(kind);
        axis.b(id);
        // The id is set on the axis and also written as a child element; the bar chart element
        // lists the same two ids, and each axis names the other in its crossAx child, which keeps
        // the pair linked.
        axis.b(element(c.q, "val", id));
        XPOIStubObject scaling = element(c.aU);
        scaling.b(element(c.aV, "val", "minMax"));
        axis.b(scaling);
        axis.b(element(c.p, "val", position));
        axis.b(element(c.aW, "val", crossAx));
        return axis;
    }

    @Test
    public void chartBuiltOverARangeIsSavedAndReadsBack() throws Exception {
        p workbook = WorkbookFiles.load(bytes(sales()), true, new WorkbookFiles.Progress());
        XPOISheet sheet = (XPOISheet) workbook.a(0);
        // Assembled by hand: a chart space holding the chart, two series each with index, order,
        // title, categories and values, a plot area with the bar chart element and two axes, then
        // anchor, legend and title.
        XPOIStubObject chartSpace = element(c.a);
        XPOIStubObject barChart = element(c.ab);
        XPOIChart chart = new XPOIChart(2, sheet, barChart);
        chart.a(c.c);
        chartSpace.b(chart);
        for (int column = 1; column <= 2; column++) {
            XPOISeries series = new XPOISeries(chart);
            series.a(c.w);
            series.b(element(c.G, "val", String.valueOf(column - 1)));
            series.b(element(c.aK, "val", String.valueOf(column - 1)));
            String letter = column == 1 ? "B" : "C";
            // Column 1 gives B and column 2 gives C, so the title points at the header cell and
            // the values at rows 2..4 of that column, for example Sales!$C$2:$C$4 for Cake.
            series.b(reference(c.y, c.aN, "Sales!$" + letter + "$1"));
            series.b(reference(c.x, c.aN, "Sales!$A$2:$A$4"));
            series.b(reference(c.z, c.aM, "Sales!$" + letter + "$2:$" + letter + "$4"));
            chart.a(series);
            barChart.b(series);
        }
        barChart.b(element(c.am, "val", "col"));
        // The grouping comes from getGrouping for the same type 2 given to the constructor, and
        // the reloaded chart must report type 2.
        barChart.b(element(c.aC, "val", XPOIChart.getGrouping(2)));
        barChart.b(element(c.q, "val", "54433322"));
        barChart.b(element(c.q, "val", "54433311"));
        XPOIAnchor anchor = new XPOIAnchor();
        // The start corner has offsets of 1000, but the expected anchor 4, 1, 9, 12 compares only
        // columns and rows.
        anchor.a(new XPOICoord(4, 1, 1000, 1000));
        anchor.b(new XPOICoord(9, 12, 0, 0));
        chart.a(anchor);
        XPOIChartPlotArea plotArea = new XPOIChartPlotArea(0f, 0f, 0f, 0f);
        chart.b(plotArea);
        plotArea.b(element(XPOIFullName.a(c.c.getNamespace(), "layout")));
        plotArea.b(barChart);
        plotArea.b(axis(c.i, "54433322", "54433311", "b"));
        plotArea.b(axis(c.j, "54433311", "54433322", "l"));
        XPOIChartLegend legend = new XPOIChartLegend(0f, 0f, 0f, 0f);
        legend.b(element(c.aF, "val", "b"));
        chart.b(legend);
        chart.a("Stacked sales");
        // The factory returns a new chart object, expected to be of class i; every later step uses
        // that result, not the one built above.
        chart = (XPOIChart) org.apache.poi.xssf.usermodel.chart.b.a().a(chart, sheet);
        assertEquals(org.apache.poi.ssf.chart.i.class, chart.getClass());
        // The converted chart goes through d(true) and s.a().a before joining the sheet's chart
        // list, the same order the type-change test uses for its pie.
        chart.d(true);
        org.apache.poi.ssf.s.a().a(chart);
        sheet.e().add(chart); // as ChartManager.addChart lists an inserted chart

        byte[] saved = bytes(workbook);
        XSSFChart part = new XSSFWorkbook(new ByteArrayInputStream(saved)).getSheetAt(0).getDrawingPatriarch().getCharts().get(0);
        // barDir was added after the two series, yet real POI must find it as the bar chart's
        // first child, so saving has to reorder those children.
        assertEquals("barDir", part.getCTChart().getPlotArea().getBarChartArray(0).getDomNode().getFirstChild().getLocalName());

        p reloaded = WorkbookFiles.load(saved, true, new WorkbookFiles.Progress());
        List<g> charts = reloaded.a(0).e();
        assertEquals(1, charts.size());
        g read = charts.get(0);
        assertEquals(2, read.c());
        assertEquals("Stacked sales", read.getTitle().a());
        assertEquals(Arrays.asList(4, 1, 9, 12), Arrays.asList(read.d(), read.e(), read.f(), read.g()));
        assertSeries(read.a().get(0), "Tea", "Sales!$B$2:$B$4", 3.0, 5.0, 8.0);
        assertSeries(read.a().get(1), "Cake", "Sales!$C$2:$C$4", 7.0, 6.5, 2.0);
        // The legend position, written as b in its own child element, must come back unchanged.
        assertEquals("b", read.getLegend().getPosition());
        reloaded.C_();
    }

    @Test
    public void chartChangedToAPieIsWrittenIntoItsPartAndReadsBack() throws Exception {
        p workbook = WorkbookFiles.load(bytes(salesWithColumns()), true, new WorkbookFiles.Progress());
        XPOIChart columns = (XPOIChart) workbook.a(0).e().get(0);
        // The factory makes the pie from the column chart and its series, but the XML is still
        // changed by hand: the old chart-type element is renamed and stripped before the pie takes
        // it.
        XPOIChart pie = (XPOIChart) org.apache.poi.xssf.usermodel.chart.b.a().a(43, columns, columns.a());
        assertEquals(org.apache.poi.ssf.chart.q.class, pie.getClass());
        XPOIStubObject pieChart = columns.getChartTypeElement();
        pieChart.a(c.ai);
        // The listed children are removed, including the c.q elements that held the axis ids and
        // overlap; the plot area then loses its c.i and c.j axes, as a pie has none.
        for (XPOIFullName barOnly : Arrays.asList(c.am, c.aC, c.an, c.q, XPOIFullName.a(c.c.getNamespace(), "overlap"))) {
            pieChart.b(barOnly);
        }
        pie.a(43, pieChart);
        pie.getPlotArea().b(c.i);
        pie.getPlotArea().b(c.j);
        // The old chart goes to s.a().b and the pie to s.a().a, and the pie takes the column
        // chart's index in the list, so the reload finds a single chart.
        org.apache.poi.ssf.s.a().b(columns);
        org.apache.poi.ssf.s.a().a(pie);
        workbook.a(0).e().set(0, pie); // the changed chart in the old one's place, as ChangeTypeChartAction puts it
        pie.d(true);

        p reloaded = WorkbookFiles.load(bytes(workbook), true, new WorkbookFiles.Progress());
        List<g> charts = reloaded.a(0).e();
        assertEquals(1, charts.size());
        assertEquals(43, charts.get(0).c());
        assertEquals("Sales by month", charts.get(0).getTitle().a());
        // The title set on the column chart survives, while b() gives null, as for the other pie.
        assertNull(charts.get(0).b());
        assertSeries(charts.get(0).a().get(1), "Cake", "Sales!$C$2:$C$4", 7.0, 6.5, 2.0);
        reloaded.C_();
    }

    /** A pie chart part as Excel writes it, with markup-compatibility and extension elements of later versions. */
    private static final String EXCEL_PIE = "<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\""
        + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
        + " xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\"><c:roundedCorners val=\"0\"/>"
        + "<mc:AlternateContent><mc:Choice Requires=\"c14\" xmlns:c14=\"http://schemas.microsoft.com/office/drawing/2007/8/2/chart\">"
        + "<c14:style val=\"102\"/></mc:Choice><mc:Fallback><c:style val=\"2\"/></mc:Fallback></mc:AlternateContent>"
        + "<c:chart><c:autoTitleDeleted val=\"1\"/><c:plotArea><c:layout/><c:pieChart><c:varyColors val=\"1\"/>"
        + "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/><c:tx><c:v>Tea</c:v></c:tx>"
        + "<c:val><c:numRef><c:f>Sales!$B$2:$B$4</c:f><c:numCache><c:ptCount val=\"1\"/><c:pt idx=\"0\"><c:v>3</c:v></c:pt>"
        + "</c:numCache></c:numRef></c:val><c:extLst><c:ext uri=\"{C3380CC4-5D6E-409C-BE32-E72D297353CC}\""
        + " xmlns:c16=\"http://schemas.microsoft.com/office/drawing/2014/chart\"><c16:uniqueId val=\"{0}\"/></c:ext></c:extLst>"
        + "</c:ser></c:pieChart></c:plotArea><c:plotVisOnly val=\"1\"/></c:chart></c:chartSpace>";

    @Test
    public void chartWithExtensionElementsTakesATitleAndKeepsThem() throws Exception {
        XSSFWorkbook written = sales();
        XSSFChart part = written.getSheet("Sales").createDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, 4, 1, 9, 12));
        // The part POI created is replaced by the Excel markup, which carries a compatibility
        // block, a series extension list and autoTitleDeleted.
        part.getCTChartSpace().set(ChartSpaceDocument.Factory.parse(EXCEL_PIE).getChartSpace());
        p workbook = WorkbookFiles.load(bytes(written), true, new WorkbookFiles.Progress());
        // The title set here must come back even though the markup has autoTitleDeleted set to 1.
        workbook.a(0).e().get(0).a("Tea sales");

        p reloaded = WorkbookFiles.load(bytes(workbook), true, new WorkbookFiles.Progress());
        XPOIChart chart = (XPOIChart) reloaded.a(0).e().get(0);
        assertEquals(43, chart.c());
        assertEquals("Tea sales", chart.getTitle().a());
        assertEquals("Tea", chart.a().get(0).getName());
        // The number cache holds a single point, 3, yet 3, 5 and 8 are expected, so the values
        // must come from the sheet's cells.
        assertEquals(Arrays.asList(3.0, 5.0, 8.0), Arrays.asList(chart.a().get(0).a().values().toArray()));
        // The series extension list must survive saving, with uniqueId still the first child of
        // its ext.
        assertEquals("uniqueId", ((XPOISeries) chart.a().get(0)).getElement().getChild("extLst").getChildren().get(0)
            .getChildren().get(0).getName().getLocalName());
        reloaded.C_();
    }

    @Test
    public void shapeTextRunGivesItsCharacterProperties() throws Exception {
        XSSFWorkbook written = sales();
        XSSFSimpleShape shape = written.getSheet("Sales").createDrawingPatriarch().createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 1, 5, 3, 9));
        XSSFTextRun plain = shape.addNewTextParagraph().addNewTextRun();
        plain.setText("Note");
        // Without rPr the plain run has no properties, which the model must report as null.
        plain.getXmlObject().unsetRPr();
        XSSFTextRun styled = shape.addNewTextParagraph().addNewTextRun();
        styled.setText("Due");
        styled.setFontSize(14.0);
        styled.setBold(true);
        styled.setStrikethrough(true);
        styled.setUnderline(true);
        styled.setFontColor(new java.awt.Color(200, 0, 10));

        p workbook = WorkbookFiles.load(bytes(written), true, new WorkbookFiles.Progress());
        // The added paragraphs are the last two, so counting from the end ignores any paragraph
        // the new shape already held.
        List<XPOIParagraph> paragraphs = ((XPOIShape) workbook.a(0).d().get(0)).b();
        assertNull(paragraphs.get(paragraphs.size() - 2).b().get(0).a());
        XPOITextRunProperties read = paragraphs.get(paragraphs.size() - 1).b().get(0).a();
        // The colour 200, 0, 10 comes back as four shorts, with 255 ahead of the three components.
        assertArrayEquals(new short[] {255, 200, 0, 10}, read.a().b());
        assertEquals(14.0, read.getFontSize(), 0);
        // Bold, strike and underline were set and italic was not; strike and underline are
        // compared with the model's own Strike.b and UnderLine.n.
        assertEquals(Arrays.asList(true, false, XPOITextRunProperties.Strike.b, XPOITextRunProperties.UnderLine.n),
            Arrays.asList(read.b(), read.isItalic(), read.getStrike(), read.getUnderline()));
        workbook.C_();
    }

    @Test
    public void movedPictureKeepsItsAnchorAndDataAfterSave() throws Exception {
        XSSFWorkbook written = sales();
        XSSFSheet sheet = written.getSheet("Sales");
        int index = written.addPicture(PNG, XSSFWorkbook.PICTURE_TYPE_PNG);
        sheet.createDrawingPatriarch().createPicture(new XSSFClientAnchor(0, 0, 0, 0, 1, 5, 3, 9), index);

        p workbook = WorkbookFiles.load(bytes(written), true, new WorkbookFiles.Progress());
        org.apache.poi.ssf.l picture = workbook.a(0).c().get(0);
        assertEquals(Arrays.asList(1, 5, 3, 9), Arrays.asList(picture.d(), picture.e(), picture.f(), picture.g()));
        // Setters and getters do not pair by letter: the expected values show c sets what e reads
        // (7), d what d reads (2), e what g reads (11) and f what f reads (4).
        picture.c(7);
        picture.d(2);
        picture.e(11);
        picture.f(4);
        picture.a(12700L);
        picture.b(25400L);

        p reloaded = WorkbookFiles.load(bytes(workbook), true, new WorkbookFiles.Progress());
        org.apache.poi.ssf.l moved = reloaded.a(0).c().get(0);
        assertEquals(Arrays.asList(2, 7, 4, 11), Arrays.asList(moved.d(), moved.e(), moved.f(), moved.g()));
        // The two long values come back from a() and b(), and the data must still equal PNG.
        assertEquals(Arrays.asList(12700, 25400), Arrays.asList(moved.a(), moved.b()));
        assertArrayEquals(PNG, moved.getData());
        reloaded.C_();
    }

    private static List<org.apache.poi.hssf.util.CellReference> cells(String... references) {
        List<org.apache.poi.hssf.util.CellReference> cells = new java.util.ArrayList<org.apache.poi.hssf.util.CellReference>();
        for (String reference : references) {
            cells.add(new org.apache.poi.hssf.util.CellReference(reference));
        }
        return cells;
    }

    @Test
    public void seriesAndTitleReferencesGiveTheCellsChartRangesFollow() throws Exception {
        p workbook = WorkbookFiles.load(bytes(salesWithColumns()), true, new WorkbookFiles.Progress());
        g chart = workbook.a(0).e().get(0);
        v cake = chart.a().get(1);
        // Each reference expands to one CellReference per cell, keeping the sheet name and the
        // dollar signs. The series and chart titles were set as plain text, so d() and the title
        // give no cells.
        assertEquals(cells("Sales!$C$2", "Sales!$C$3", "Sales!$C$4"), cake.getValueCells());
        assertEquals(cells("Sales!$A$2", "Sales!$A$3", "Sales!$A$4"), cake.c());
        assertEquals(cells(), cake.d());
        assertEquals(cells(), chart.getTitle().getCells());
        // The range covering rows 1..2 of column 0 on Sales narrows the categories to A2 and A3.
        cake.b("Sales", new org.apache.poi.ss.util.b(1, 0, 2, 0, 0));
        assertEquals(cells("Sales!$A$2", "Sales!$A$3"), cake.c());
        workbook.C_();
    }

    @Test
    public void shapesGiveTheObjectTypeOfTheirGeometry() throws Exception {
        XSSFWorkbook written = sales();
        XSSFDrawing drawing = written.getSheet("Sales").createDrawingPatriarch();
        int[] presets = {realpoi.org.apache.poi.ss.usermodel.ShapeTypes.LINE, realpoi.org.apache.poi.ss.usermodel.ShapeTypes.ELLIPSE,
            realpoi.org.apache.poi.ss.usermodel.ShapeTypes.FOLDED_CORNER, realpoi.org.apache.poi.ss.usermodel.ShapeTypes.ROUND_RECT};
        for (int preset : presets) {
            // Four preset shapes, then a text box, all at the same anchor; the model must list
            // them in this order and give 1, 3, 65, 30 and 6 as their shape types.
            drawing.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 1, 5, 3, 9)).setShapeType(preset);
        }
        XSSFSimpleShape box = drawing.createTextbox(new XSSFClientAnchor(0, 0, 0, 0, 1, 5, 3, 9));
        box.setText("Note");
        // The text-box flag is set straight on the shape's XML, and the model must still give the
        // box's text as Note.
        box.getCTShape().getNvSpPr().getCNvSpPr().setTxBox(true);

        p workbook = WorkbookFiles.load(bytes(written), true, new WorkbookFiles.Progress());
        List<org.apache.poi.ssf.n> shapes = workbook.a(0).d();
        List<Short> types = new java.util.ArrayList<Short>();
        for (org.apache.poi.ssf.n shape : shapes) {
            types.add(shape.getShapeType());
        }
        assertEquals(Arrays.asList((short) 1, (short) 3, (short) 65, (short) 30, (short) 6), types);
        assertEquals("Note", shapes.get(4).getText());
        workbook.C_();
    }
}
