// Replacement of the fork's .xlsx plot area element (c:plotArea), with its manual layout (fractions of the chart).
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOIChartPlotArea extends XPOIStubObject {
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

    /** Left, top, width and height, as fractions of the chart; all 0 when the chart lays it out. */
    public float[] getLayout() {
        return new float[] {x, y, width, height};
    }
}
