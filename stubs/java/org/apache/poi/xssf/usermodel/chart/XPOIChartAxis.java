// Replacement of the fork's .xlsx chart axis element (c:catAx, c:valAx, c:dateAx, c:serAx): the axis model read
// from its children, with the id and visibility the app gives a new one.
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;

/**
 * Reads the axis model from the element's children (title, scaling bounds, major unit with 0 when
 * absent, gridlines, left position, c:delete, number format); the id and visibility live only in
 * fields set by the two b setters.
 */
public class XPOIChartAxis extends XPOIStubObject implements org.apache.poi.ssf.chart.c {
    private String id;
    private boolean visible;

    public XPOIChartAxis() {
        super(org.apache.poi.xssf.c.j);
    }

    public void b(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void b(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Puts the title into the axis, after its position (c:axPos) as the schema orders them. */
    public void a(XPOIChartTitle title) {
        b(title.getName());
        int index = 0;
        while (index < getChildren().size() && !"axPos".equals(getChildren().get(index).getName().getLocalName())) {
            index++;
        }
        insertChild(Math.min(index + 1, getChildren().size()), title);
    }

    @Override
    public XPOIChartTitle a() {
        return (XPOIChartTitle) getChild("title");
    }

    @Override
    public boolean b() {
        return a() != null;
    }

    @Override
    public Double getMinimum() {
        return bound("min");
    }

    @Override
    public Double getMaximum() {
        return bound("max");
    }

    @Override
    public org.apache.poi.ssf.chart.y getScaling() {
        XPOIStubObject unit = getChild("majorUnit");
        Double min = getMinimum();
        Double max = getMaximum();
        return new org.apache.poi.ssf.chart.y(min == null ? 0 : min.intValue(), max == null ? 0 : max.intValue(),
            unit == null ? 0 : (int) Double.parseDouble(unit.getAttribute("val")));
    }

    @Override
    public boolean hasMajorGridlines() {
        return getChild("majorGridlines") != null;
    }

    @Override
    public boolean c() {
        XPOIStubObject position = getChild(org.apache.poi.xssf.c.p);
        return position != null && "l".equals(position.getAttribute("val"));
    }

    /** Shown unless its c:delete says so. */
    @Override
    public boolean d() {
        XPOIStubObject delete = getChild("delete");
        return delete == null || "0".equals(delete.getAttribute("val")) || "false".equals(delete.getAttribute("val"));
    }

    private Double bound(String name) {
        XPOIStubObject scaling = getChild(org.apache.poi.xssf.c.aU);
        XPOIStubObject bound = scaling == null ? null : scaling.getChild(name);
        return bound == null ? null : Double.valueOf(bound.getAttribute("val"));
    }

    @Override
    public String getNumberFormat() {
        XPOIStubObject format = getChild(org.apache.poi.xssf.c.aB);
        return format == null ? null : format.getAttribute("formatCode");
    }
}
