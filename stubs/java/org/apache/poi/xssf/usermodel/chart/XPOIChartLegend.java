// Replacement of the fork's .xlsx legend element (c:legend), with its manual layout (fractions of the chart).
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOIChartLegend extends XPOIStubObject {
    private final float[] layout;

    /** Left, top, width and height, as fractions of the chart; all 0 when the chart lays it out. */
    public XPOIChartLegend(float x, float y, float width, float height) {
        super(org.apache.poi.xssf.c.aE);
        layout = new float[] {x, y, width, height};
    }

    public float[] getLayout() {
        return layout.clone();
    }
}
