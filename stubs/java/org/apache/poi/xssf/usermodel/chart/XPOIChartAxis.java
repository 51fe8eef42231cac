// Replacement of the fork's .xlsx chart axis element (c:catAx, c:valAx, c:serAx) with its id and visibility.
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOIChartAxis extends XPOIStubObject {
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
}
