// Replacement of the fork's chart series: its name, the cell ranges of its values and categories and the values and
// category labels cached for them, by point index.
package org.apache.poi.ssf.chart;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.hssf.util.CellReference;

import realpoi.org.apache.poi.ss.SpreadsheetVersion;
import realpoi.org.apache.poi.ss.util.AreaReference;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;

public class v {
    protected String name;
    protected String nameRef;
    protected String valuesRef;
    protected String categoriesRef;
    protected int index = -1;
    protected short pointCount;
    protected l dataLabels;
    protected String numberFormat;
    protected final Map<Integer, Double> values = new TreeMap<Integer, Double>();
    protected final Map<Integer, String> categories = new TreeMap<Integer, String>();
    protected o lineFormat = new o(null);
    protected b fillFormat = new b(null);
    protected final Map<Integer, b> pointFormats = new TreeMap<Integer, b>();
    protected final Map<Integer, Integer> pointExplosions = new TreeMap<Integer, Integer>();
    /** The chart colours that series and points take in turn, as the Office theme's accents give them. */
    protected int[][] palette = {{68, 114, 196}, {237, 125, 49}, {165, 165, 165}, {255, 192, 0}, {91, 155, 213},
        {112, 173, 71}};

    /** The values by point index. */
    public Map<Integer, Double> a() {
        return values;
    }

    /** The category labels by point index. */
    public Map<Integer, String> b() {
        return categories;
    }

    public String getName() {
        return name;
    }

    public void a(String name) {
        this.name = name;
    }

    /** Reference of the cell that holds the name, e.g. Sheet1!$B$1; null if the name is typed in. */
    public String getNameRef() {
        return nameRef;
    }

    /** Reference of the values, e.g. Sheet1!$B$2:$B$4. */
    public String getValuesRef() {
        return valuesRef;
    }

    /** Sets the values of the points, by point index. */
    public void a(Map<Integer, Double> values) {
        this.values.clear();
        this.values.putAll(values);
    }

    /** Sets the category labels of the points, by point index. */
    public void b(Map<Integer, String> categories) {
        this.categories.clear();
        this.categories.putAll(categories);
    }

    /** Sets the reference of the values to this range of the named sheet. */
    public void a(String sheetName, org.apache.poi.ss.util.b range) {
        valuesRef = new CellRangeAddress(range.a(), range.c(), range.b(), range.f()).formatAsString(sheetName, true);
    }

    public void b(short pointCount) {
        this.pointCount = pointCount;
    }

    public short getPointCount() {
        return pointCount;
    }

    /** Whether the series draws a marker at each point. */
    public boolean hasMarkers() {
        return false;
    }

    /** Whether the series draws a line through its points. */
    public boolean hasLine() {
        return true;
    }

    /** What the series' data labels show, null if it has none. */
    public l getDataLabels() {
        return dataLabels;
    }

    /** The number format of the cached values, null for the general one. */
    public String a_() {
        return numberFormat;
    }

    /** Index of the series in its chart (which picks its colour), -1 if it has none. */
    public int h_() {
        return index;
    }

    public void b(int index) {
        this.index = index;
    }

    /** The colour that the series or point with this index takes when it has none of its own. */
    public int[] a(int index) {
        return palette[index % palette.length].clone();
    }

    public o getLineFormat() {
        return lineFormat;
    }

    public b getFillFormat() {
        return fillFormat;
    }

    /** How far the point with this index stands out of its pie, in percent of the radius; -1 if it has no value of its own. */
    public int getPointExplosion(int index) {
        Integer explosion = pointExplosions.get(index);
        return explosion == null ? -1 : explosion;
    }

    /** The fill format of the point with this index, null if it has none of its own. */
    public b getPointFormat(int index) {
        return pointFormats.get(index);
    }

    /** Reference of the x values of a scatter series' numbers, e.g. 'Sheet 1'!$A$2:$A$4. */
    protected String xValuesRef;
    protected final Map<Integer, Double> xValues = new TreeMap<Integer, Double>();
    private boolean removed;

    /** The cells of a reference such as Sheet1!$B$2:$B$4, corners first and last once sorted; none for no reference. */
    public static ArrayList<CellReference> cellsOf(String ref) {
        ArrayList<CellReference> cells = new ArrayList<CellReference>();
        if (ref == null) {
            return cells;
        }
        try {
            for (realpoi.org.apache.poi.ss.util.CellReference cell : new AreaReference(ref, SpreadsheetVersion.EXCEL2007)
                    .getAllReferencedCells()) {
                cells.add(new CellReference(cell.getSheetName(), cell.getRow(), cell.getCol(), true, true));
            }
        } catch (IllegalArgumentException e) {
            // a typed in text or a name is no reference to cells
        }
        return cells;
    }

    /** The cells of the values' reference. */
    public ArrayList<CellReference> getValueCells() {
        return cellsOf(valuesRef);
    }

    /** The cells of the x values' reference. */
    public ArrayList<CellReference> getXValueCells() {
        return cellsOf(xValuesRef);
    }

    /** The cells of the categories' reference. */
    public ArrayList<CellReference> c() {
        return cellsOf(categoriesRef);
    }

    /** The cells of the name's reference. */
    public ArrayList<CellReference> d() {
        return cellsOf(nameRef);
    }

    /** Sets the reference of the values. */
    public void b(String ref) {
        valuesRef = ref;
    }

    /** Sets the reference of the cell that holds the name. */
    public void f(String ref) {
        nameRef = ref;
    }

    /** Sets the reference of the categories to this range of the named sheet. */
    public void b(String sheetName, org.apache.poi.ss.util.b range) {
        categoriesRef = new CellRangeAddress(range.a(), range.c(), range.b(), range.f()).formatAsString(sheetName, true);
    }

    /** Sets the reference of the x values to this range of the sheet, whose name comes quoted where it must be. */
    public void c(String quotedSheetName, org.apache.poi.ss.util.b range) {
        xValuesRef = quotedSheetName + "!" + new CellRangeAddress(range.a(), range.c(), range.b(), range.f()).formatAsString(null, true);
    }

    /** Sets the reference of the name to this range of the named sheet. */
    public void d(String sheetName, org.apache.poi.ss.util.b range) {
        nameRef = new CellRangeAddress(range.a(), range.c(), range.b(), range.f()).formatAsString(sheetName, true);
    }

    /** Sets the x values, by point index. */
    public void c(Map<Integer, Double> xValues) {
        this.xValues.clear();
        this.xValues.putAll(xValues);
    }

    /** Notes that the series was taken out of its chart (its cells were removed), for an undo to put it back. */
    public void markRemoved() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Notes that the series is back in its chart. */
    public void e() {
        removed = false;
    }
}
