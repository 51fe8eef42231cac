// Replacement of the fork's .xlsx chart series: the series model (ssf.chart.v) over its c:ser element, from which
// it reads its name, references and cached values, and whose caches it fills from the sheet before it is written.
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.c;
import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.XPOISheet;

import realpoi.org.apache.poi.ss.SpreadsheetVersion;
import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.CellType;
import realpoi.org.apache.poi.ss.usermodel.DataFormatter;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.util.AreaReference;
import realpoi.org.apache.poi.ss.util.CellReference;
import realpoi.org.apache.poi.xssf.model.ThemesTable;
import realpoi.org.apache.poi.xssf.usermodel.XSSFColor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XPOISeries extends org.apache.poi.ssf.chart.v {
    private final XPOIChart chart;
    private final XPOIStubObject element;
    private byte nameSource;
    private String symbol;
    private XPOIChartLine line;

    public XPOISeries(XPOIChart chart) {
        this(chart, new XPOIStubObject(c.w));
    }

    public XPOISeries(XPOIChart chart, XPOIStubObject element) {
        this.chart = chart;
        this.element = element;
    }

    public XPOIChart getChart() {
        return chart;
    }

    public XPOIStubObject getElement() {
        return element;
    }

    /** Renames the series element. */
    public void a(XPOIFullName name) {
        element.a(name);
    }

    public XPOIStubObject getChild(XPOIFullName name) {
        return element.getChild(name);
    }

    public void b(XPOIStubObject child) {
        element.b(child);
    }

    public void b(XPOIFullName childName) {
        element.b(childName);
    }

    /** Sets the reference of the categories (the x values). */
    public void c(String ref) {
        categoriesRef = ref;
    }

    /** The reference of the categories (the x values), null if there are none. */
    public String g() {
        return categoriesRef;
    }

    /** Sets the reference of the categories, in the tree too. */
    public void h(String ref) {
        categoriesRef = ref;
        XPOIStubObject formula = formula(categories());
        if (formula != null) {
            formula.a("text", ref);
        }
    }

    private XPOIStubObject categories() {
        return element.getChild(c.x) != null ? element.getChild(c.x) : element.getChild(c.A);
    }

    private XPOIStubObject values() {
        return element.getChild(c.z) != null ? element.getChild(c.z) : element.getChild(c.B);
    }

    private static XPOIStubObject source(XPOIStubObject parent) {
        if (parent == null) {
            return null;
        }
        for (XPOIStubObject child : parent.getChildren()) {
            String local = child.getName().getLocalName();
            if (local.endsWith("Ref") || local.endsWith("Lit")) {
                return child;
            }
        }
        return null;
    }

    private static XPOIStubObject formula(XPOIStubObject parent) {
        XPOIStubObject source = source(parent);
        return source == null ? null : source.getChild(c.C);
    }

    private static XPOIStubObject cache(XPOIStubObject parent) {
        XPOIStubObject source = source(parent);
        if (source == null || source.getName().getLocalName().endsWith("Lit")) {
            return source;
        }
        return source.getChild(c.aO) != null ? source.getChild(c.aO) : source.getChild(c.aP);
    }

    /** Sets where the name comes from: 0 a cell (c:strRef), 1 typed in (c:v). */
    public void a(byte nameSource) {
        this.nameSource = nameSource;
    }

    public byte getNameSource() {
        return nameSource;
    }

    /** Sets the marker symbol: "none", "diamond", "square", ...; null for the chart's default. */
    public void g(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Sets the series' own line; null for the chart's default. */
    public void a(XPOIChartLine line) {
        this.line = line;
    }

    public XPOIChartLine getLine() {
        return line;
    }

    /** A symbol of its own other than "none", else the chart's type: lines with markers (39-41), scatter but lines only. */
    @Override
    public boolean hasMarkers() {
        if (symbol != null) {
            return !"none".equals(symbol);
        }
        int type = chart.c();
        return type >= 39 && type <= 41 || type == 55 || type == 56 || type == 58;
    }

    /** A line of its own, else the chart's type: all but scatter of markers only (55). */
    @Override
    public boolean hasLine() {
        return line != null ? line.isDrawn() : chart.c() != 55;
    }

    /** Reads name, index, marker, line, references and cached points from the series element. */
    public void readModel() {
        XPOIStubObject tx = element.getChild(c.y);
        nameSource = (byte) (tx != null && tx.getChild(c.aN) == null ? 1 : 0);
        index = element.getChild(c.G) == null ? -1 : Integer.parseInt(element.getChild(c.G).getAttribute("val"));
        // a series without a name shows as "Series" and its number, as the app names one over cells without a header
        name = tx == null ? "Series" + (index + 1) : XPOIChart.text(tx);
        XPOIStubObject marker = element.getChild(c.s);
        symbol = marker == null || marker.getChild(c.t) == null ? null : marker.getChild(c.t).getAttribute("val");
        XPOIStubObject shape = element.getChild(c.I);
        XPOIStubObject outline = shape == null ? null : shape.getChild(c.P);
        line = outline == null ? null : new XPOIChartLine(outline.getChild(c.K) == null);
        readColors(shape);
        nameRef = ref(tx);
        categoriesRef = ref(categories());
        valuesRef = ref(values());
        this.categories.clear();
        XPOIStubObject categoryCache = cache(categories());
        for (XPOIStubObject point : categoryCache == null ? new XPOIStubObject(c.aP).getChildren() : categoryCache.getChildren()) {
            if (point.getName() == c.F) {
                this.categories.put(Integer.valueOf(point.getAttribute("idx")), point.getChild(c.D).getAttribute("text"));
            }
        }
        this.values.clear();
        XPOIStubObject valueCache = cache(values());
        XPOIStubObject count = valueCache == null ? null : valueCache.getChild(c.E);
        pointCount = count == null ? 0 : Short.parseShort(count.getAttribute("val"));
        XPOIStubObject format = valueCache == null ? null : valueCache.getChild(XPOIFullName.a(c.c.getNamespace(), "formatCode"));
        numberFormat = format == null ? null : format.getAttribute("text");
        XPOIStubObject labels = element.getChild(c.v) != null ? element.getChild(c.v) : chart.getChartTypeElement().getChild(c.v);
        dataLabels = labels == null ? null : new org.apache.poi.ssf.chart.l(labels);
        for (XPOIStubObject point : valueCache == null ? new XPOIStubObject(c.aO).getChildren() : valueCache.getChildren()) {
            if (point.getName() == c.F) {
                this.values.put(Integer.valueOf(point.getAttribute("idx")), Double.valueOf(point.getChild(c.D).getAttribute("text")));
            }
        }
    }

    private static String ref(XPOIStubObject parent) {
        XPOIStubObject formula = formula(parent);
        return formula == null ? null : formula.getAttribute("text");
    }

    /** Fills the caches of the name, categories and values with what their cells now hold. */
    public void fillCaches(XPOISheet sheet) {
        fill(element.getChild(c.y), sheet.getPoiSheet());
        fill(categories(), sheet.getPoiSheet());
        fill(values(), sheet.getPoiSheet());
    }

    /** Fills the cache under a reference to cells; one to a name or a literal keeps the cache it has. */
    private static void fill(XPOIStubObject parent, Sheet chartSheet) {
        XPOIStubObject source = source(parent);
        XPOIStubObject formula = formula(parent);
        if (source == null || formula == null || formula.getAttribute("text") == null) {
            return;
        }
        AreaReference area;
        try {
            area = new AreaReference(formula.getAttribute("text"), SpreadsheetVersion.EXCEL2007);
        } catch (IllegalArgumentException e) {
            return;
        }
        boolean numbers = source.getName() == c.aM;
        XPOIStubObject cache = numbers ? source.getChild(c.aO) : source.getChild(c.aP);
        if (cache == null) {
            cache = new XPOIStubObject(numbers ? c.aO : c.aP);
            source.b(cache);
        }
        cache.b(c.E);
        cache.b(c.F);
        CellReference first = area.getFirstCell();
        CellReference last = area.getLastCell();
        Sheet sheet = first.getSheetName() == null ? chartSheet : chartSheet.getWorkbook().getSheet(first.getSheetName());
        int lastRow = sheet == null ? first.getRow() - 1 : Math.min(last.getRow(), sheet.getLastRowNum());
        int columns = last.getCol() - first.getCol() + 1;
        XPOIStubObject count = new XPOIStubObject(c.E);
        count.a("val", String.valueOf(Math.max(0, lastRow - first.getRow() + 1) * columns));
        cache.b(count);
        DataFormatter formatter = new DataFormatter();
        for (int r = first.getRow(); r <= lastRow; r++) {
            Row row = sheet.getRow(r);
            for (int column = first.getCol(); column <= last.getCol(); column++) {
                Cell cell = row == null ? null : row.getCell(column);
                if (cell == null || numbers && cell.getCellType() != CellType.NUMERIC
                    && !(cell.getCellType() == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC)) {
                    continue;
                }
                XPOIStubObject point = new XPOIStubObject(c.F);
                point.a("idx", String.valueOf((r - first.getRow()) * columns + column - first.getCol()));
                XPOIStubObject value = new XPOIStubObject(c.D);
                value.a("text", numbers ? String.valueOf(cell.getNumericCellValue()) : formatter.formatCellValue(cell));
                point.b(value);
                cache.b(point);
            }
        }
    }

    /** Reads the theme's accent colours and the colours the series and its points give themselves. */
    private void readColors(XPOIStubObject shape) {
        ThemesTable theme = ((XSSFWorkbook) chart.getSheet().getPoiSheet().getWorkbook()).getTheme();
        for (int i = 0; theme != null && i < palette.length; i++) {
            XSSFColor accent = theme.getThemeColor(4 + i);
            if (accent != null && accent.getRGB() != null) {
                byte[] rgb = accent.getRGB();
                palette[i] = new int[] {rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
            }
        }
        XPOIStubObject outline = shape == null ? null : shape.getChild(c.P);
        lineFormat = new org.apache.poi.ssf.chart.o(colorOf(outline), outline != null && outline.getChild(c.K) != null ? 5 : 0);
        fillFormat = new org.apache.poi.ssf.chart.b(colorOf(shape));
        pointFormats.clear();
        pointExplosions.clear();
        for (XPOIStubObject point : element.getChildren()) {
            if ("dPt".equals(point.getName().getLocalName()) && point.getChild(c.G) != null) {
                pointFormats.put(Integer.valueOf(point.getChild(c.G).getAttribute("val")),
                    new org.apache.poi.ssf.chart.b(colorOf(point.getChild(c.I))));
                if (point.getChild("explosion") != null) {
                    pointExplosions.put(Integer.valueOf(point.getChild(c.G).getAttribute("val")),
                        Integer.valueOf(point.getChild("explosion").getAttribute("val")));
                }
            }
        }
    }

    /** The solid fill colour under this element: an RGB value or a theme accent; null for none or another kind. */
    public int[] colorOf(XPOIStubObject parent) {
        XPOIStubObject fill = parent == null ? null : parent.getChild("solidFill");
        XPOIStubObject rgb = fill == null ? null : fill.getChild("srgbClr");
        XPOIStubObject scheme = fill == null ? null : fill.getChild("schemeClr");
        if (rgb != null) {
            int value = Integer.parseInt(rgb.getAttribute("val"), 16);
            return new int[] {value >> 16 & 0xff, value >> 8 & 0xff, value & 0xff};
        }
        if (scheme != null && scheme.getAttribute("val").matches("accent[1-6]")) {
            return a(scheme.getAttribute("val").charAt(6) - '1');
        }
        return null;
    }

    /** Drops the values (their cells were removed): their reference, cached values and element. */
    public void f() {
        valuesRef = null;
        values.clear();
        element.b(c.z);
        element.b(c.B);
    }

    /** Drops the categories: their reference, cached labels and element. */
    public void removeCategories() {
        categoriesRef = null;
        categories.clear();
        element.b(c.x);
        element.b(c.A);
    }

    /** Drops the x values: their reference and cached values. */
    public void removeXValues() {
        xValuesRef = null;
        xValues.clear();
    }
}
