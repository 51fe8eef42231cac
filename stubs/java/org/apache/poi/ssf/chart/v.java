// Replacement of the fork's chart series: its name, the cell ranges of its values and categories and the values and
// category labels cached for them, by point index.
package org.apache.poi.ssf.chart;

import java.util.Map;
import java.util.TreeMap;

public class v {
    protected String name;
    protected String nameRef;
    protected String valuesRef;
    protected String categoriesRef;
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
}
