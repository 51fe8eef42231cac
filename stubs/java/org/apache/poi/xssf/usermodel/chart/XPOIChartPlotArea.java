// Replacement of the fork's .xlsx plot area element (c:plotArea), with its manual layout (fractions of the chart).
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOIChartPlotArea extends XPOIStubObject implements org.apache.poi.ssf.chart.s {
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public XPOIChartPlotArea(float x, float y, float width, float height) {
        super(org.apache.poi.xssf.c.U);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public float a() {
        return layout("x", x);
    }

    @Override
    public float b() {
        return layout("y", y);
    }

    @Override
    public float c() {
        return layout("w", width);
    }

    @Override
    public float d() {
        return layout("h", height);
    }

    /** A value the area was made with, else that of its manual layout (c:layout/c:manualLayout) in the tree. */
    private float layout(String name, float given) {
        XPOIStubObject layout = getChild("layout");
        XPOIStubObject manual = layout == null ? null : layout.getChild("manualLayout");
        XPOIStubObject value = manual == null ? null : manual.getChild(name);
        return given != 0 || value == null ? given : Float.parseFloat(value.getAttribute("val"));
    }

    /** Left, top, width and height, as fractions of the chart; all 0 when the chart lays it out. */
    public float[] getLayout() {
        return new float[] {x, y, width, height};
    }
}
