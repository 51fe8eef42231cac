// Replacement of the fork's chart series: its name, the cell ranges of its values and categories and the values and
// category labels cached for them, by point index.
package org.apache.poi.ssf.chart;

import java.util.Map;
import java.util.TreeMap;

import realpoi.org.apache.poi.ss.util.CellRangeAddress;

public class v {
    protected String name;
    protected String nameRef;
    protected String valuesRef;
    protected String categoriesRef;
    protected int index = -1;
    protected int pointCount;
    protected final Map<Integer, Double> values = new TreeMap<Integer, Double>();
    protected final Map<Integer, String> categories = new TreeMap<Integer, String>();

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

    public int getPointCount() {
        return pointCount;
    }

    /** Index of the series in its chart (which picks its colour), -1 if it has none. */
    public int h_() {
        return index;
    }

    public void b(int index) {
        this.index = index;
    }
}
